/*
 * Routes taps on rows of the address list held by Activity_Address. The id of the tapped view
 * picks the action: one icon makes the row's address the default, another asks to confirm
 * deletion, and any other tap returns the chosen VOAddress to the caller and closes the screen,
 * but only while the activity is in edit mode.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Address activity;

    AddressItemClickListener(Activity_Address activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into activity.addresses, so that list must stay in step with
        // the adapter; a null entry makes the tap do nothing.
        VOAddress addressModel = activity.addresses.get(position);
        if (addressModel != null) {
            switch (view.getId()) {
                case R.id.img_default:
                    activity.setDefaultAddress(addressModel._id);
                    break;
                case R.id.img_del:
                    activity.showConfirmDialog("提示", "确认删除常用地址？", addressModel._id);
                    break;
                default:
                    if (activity.isEditMode) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The address is stored under its class name, so the receiving screen must
                        // read it back with the same key.
                        bundle.putSerializable(VOAddress.class.getName(), addressModel);
                        intent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                    break;
            }
        }
    }
}
