/*
 * Lets the user add, delete and pick a default saved contact, each a token-signed JSON request
 * through mHttpReq whose numeric code comes back to OnComplete. onCreate binds the views and asks
 * for the list with code 5. Each reply handled there with result "200" rebuilds the list. A
 * successful add (code 6) either refreshes the screen or, when the activity was started with any
 * extras, returns the added contact to the caller and finishes. pendingContact carries the contact
 * from onClick to that reply.
 */
package com.cydelio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOContacts;
import com.zalvanex.model.VOContactsList;
import com.zalvanex.model.VOMobileRes;
import com.zalvanex.model.VOUser;
import com.zalvanex.util.DialogUtils;
import com.cydelio.activity.adapter.ContactAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.velbelio.utils.RegExpUtil;

import java.util.ArrayList;

public class Activity_Contacts extends ActionBaseActivity {

    private ListView listView;
    private ContactAdapter adapter;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText mobileConfirmEdit;
    private Button addButton;
    /**
     * Replaced wholesale by each list reply; the adapter is rebuilt around the new list rather
     * than updated.
     */
    ArrayList<VOContacts> contacts;
    private VOUser user;
    /**
     * True when the starting intent had any extras at all, which switches a successful add into
     * "return to caller" mode.
     */
    boolean hasExtras = false;
    private String codeKey = "";
    /**
     * Set just before the add request so the code-6 reply can hand the contact back. The returned
     * object is the one built locally, not data from the server reply.
     */
    private VOContacts pendingContact;

    private void initViews() {
        listView  = (ListView)findViewById(R.id.contactlist);

        nameEdit = (EditText)findViewById(R.id.ed_contacts_name);
        mobileEdit = (EditText)findViewById(R.id.ed_contacts_mobile);
        mobileConfirmEdit = (EditText)findViewById(R.id.ed_contacts_mobile_confirm);

        addButton = (Button)findViewById(R.id.btn_contacts_add);

        addButton.setOnClickListener(this);
    }

    /**
     * Called with the id of a list entry. The body carries only the id and the token. The code-7
     * reply shows a toast and reloads the list.
     */
    final void deleteContact(String contactId) {
        VOContacts vo = new VOContacts();
        vo._id = contactId;
        vo.token = ParamUtils.getToken();
        String params = new Gson().toJson(vo);

        mHttpReq.execute(this, 7, params);
    }

    /**
     * Also resets the user field to a token-only VOUser on every call, since it reloads after each
     * add, delete or default change.
     */
    private void loadContacts() {
        user = new VOUser();
        user.token = ParamUtils.getToken();
        String params = new Gson().toJson(user);

        mHttpReq.execute(this, 5, params);
    }

    /**
     * Same shape as deleteContact but sends code 8, so the reply handler shows the default-set
     * message instead.
     */
    final void setDefaultContact(String contactId) {
        VOContacts vo = new VOContacts();
        vo._id = contactId;
        vo.token = ParamUtils.getToken();
        String params = new Gson().toJson(vo);

        mHttpReq.execute(this, 8, params);
    }

    /**
     * A new adapter and click listener are attached on every list reply, so item handlers always
     * see the current contacts list.
     */
    private void bindContactList() {
        adapter = new ContactAdapter(mContext,contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactsItemClickListener(this));
    }

	@Override
	public void OnComplete(int requestCode, VOBase baseVO) {
		switch(requestCode) {
            case 5:
            if(baseVO.resultCode.equals("200")) {
                // The cast relies on the code-5 reply being a VOContactsList.
                VOContactsList vo = (VOContactsList)baseVO;
                contacts = vo.data;
                bindContactList();
            }

            break;
        case 6: //add contact
            if(baseVO.resultCode.equals("200")) {
                // The break inside this branch leaves the switch, so the toast, field clearing and
                // reload below are skipped while the activity finishes.
                if(pendingContact != null && hasExtras) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(VOContacts.class.getName(), pendingContact);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }

                showToast("添加常用联系人成功！");
                mobileEdit.setText("");
                mobileConfirmEdit.setText("");
                nameEdit.setText("");
                loadContacts();
            } else {
                // Only the add path reports a server message on failure. Non-200 replies for codes
                // 5, 7 and 8 fall through silently.
                showToast(baseVO.resultMessage);
            }
            break;
        case 7: //delete contact
            if(baseVO.resultCode.equals("200")) {
                showToast("删除常用联系人成功！");
                loadContacts();
            }

            break;
        case 8: //set default contact
            if(baseVO.resultCode.equals("200")) {
                showToast("默认常用联系人设置成功！");
                loadContacts();
            }

            break;
            case 9:
                if (baseVO.resultCode.equals("200")) {
                    VOMobileRes mobileRes = (VOMobileRes) baseVO;
                    codeKey = mobileRes.data.code_key;
                }
                break;
        }
	}

	@Override
	public void OnLoginError(int statusCode, VOBase baseVO)  {
        //handle login errors etc.
		showToast(baseVO.resultMessage);
	}

    @SuppressLint("NewApi")
	public void showConfirmDialog(String title, String message, String contactId) {
		AlertDialog.Builder builder;
		// The themed two-argument Builder constructor exists only from API 11, so older devices
		// get the default look.
		if (Build.VERSION.SDK_INT >= 11) { 
			builder = new AlertDialog.Builder(mContext,R.style.Dialog);
		} else {
			builder = new AlertDialog.Builder(mContext);
		}
		
		builder.setMessage(message);
		builder.setTitle(title);
		// Confirming hands the contact id to ContactsDeleteListener. Cancelling only dismisses.
		builder.setPositiveButton("确定", new ContactsDeleteListener(this,contactId));
		builder.setNegativeButton("取消", new ContactsDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		// The tint is applied after show().
		DialogUtils.tintDialog(dialog, getResources().getColor(com.velbelio.updater.R.color.text_orange));
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_contacts_add:
                String name = nameEdit.getText().toString();
                String mobile = mobileEdit.getText().toString();
                String confirm = mobileConfirmEdit.getText().toString();

                // Checks run in order: name, mobile present, mobile format, confirmation present,
                // confirmation equal. The first failure shows its dialog and returns, which also
                // skips super.onClick below.
                if(name == null || TextUtils.isEmpty(name)) {
                    showDialog("提示", "请输入联系人姓名");
                    return;
                }

                if(mobile == null || TextUtils.isEmpty(mobile)) {
                    showDialog("提示", "请输入联系人手机号码");
                    return;
                }

                if(!RegExpUtil.isMobilePhoneNumber(mobile)) {
                    showDialog("提示", "请填写正确的手机号码");
                    return;
                }

                if(confirm == null || TextUtils.isEmpty(confirm)) {
                    showDialog("提示", "请再输入手机号");
                    return;
                }

                // An exact string match is required, so input differing only in spaces or
                // formatting is rejected here even after passing the format check.
                if(!mobile.equals(confirm)) {
                    showDialog("提示", "输入的手机号不正确，请重新输入");
                    return;
                }

                VOContacts contact = new VOContacts();
                contact.contact_name = name;
                contact.contact_mobile = mobile;
                contact.token = ParamUtils.getToken();
                pendingContact = contact;

                String params = new Gson().toJson(contact);
                mHttpReq.execute(this, 6, params);

                break;
        }
        // Reached for the add button after a request is sent and for any other view, letting the
        // base class handle its own ids.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);

        // hasExtras must be set before any add can complete, so it is done before loadContacts.
        if(getIntent().getExtras() != null) {
            hasExtras = true;
        }

        initViews();
        loadContacts();
    }
}
