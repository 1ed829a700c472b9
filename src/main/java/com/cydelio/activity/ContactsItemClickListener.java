/*
 * Dispatches taps on contact rows by the id of the clicked view: the default icon marks the
 * contact as default, the delete icon asks for confirmation, and any other view returns the
 * contact to the caller.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOContacts;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Contacts activity;

    ContactsItemClickListener(Activity_Contacts activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        VOContacts contact = this.activity.contacts.get(pos);
        // A null entry at this position is ignored entirely.
        if (contact != null) {
            switch (view.getId()) {
                case R.id.img_default: {
                    this.activity.setDefaultContact(contact._id);
                    break;
                }
                case R.id.img_del: {
                    // Deletion happens only after the user confirms, through the dialog that
                    // carries the contact id.
                    this.activity.showConfirmDialog("提示", "确认删除联系人?", contact._id);
                    break;
                }
                default: {
                    // Without hasExtras set, a tap elsewhere on the row does nothing.
                    if (contact == null || !this.activity.hasExtras) {
                        break;
                    }

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The contact goes back as a Serializable under its class name, so the caller
                    // must read it with the same key.
                    bundle.putSerializable(VOContacts.class.getName(), contact);
                    intent.putExtras(bundle);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                    break;
                }
            }
        }
    }
}
