/*
 * Shows the user's messages in a list. onCreate builds a MessageListView, uses its view as the
 * content and sends request 19. OnCompleteNew takes the returned list when error is "0" and binds
 * a MessageAdapter over it only when it holds at least one item. An error reply or an empty list
 * leaves the view as it was created.
 */
package com.cydelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.cydelio.activity.adapter.MessageAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.MessageItemBean;
import com.cydelio.model.MessageResBean;
import com.cydelio.view.MessageListView;

import java.util.ArrayList;

public class Activity_Message extends ActionBaseActivity implements
		AdapterView.OnItemClickListener {

	private ArrayList<MessageItemBean> messages;
	private MessageAdapter messageAdapter;
	private MessageListView messageView;
	private ListView messageList;

	private void initViews() {
		messageList = (ListView) findViewById(R.id.msglist);
	}

	private void loadMessages() {
		Bundle params = new Bundle();
		mHttpReq.execute(this, 19,
				params);
	}

	private void bindAdapter() {
		messageAdapter = new MessageAdapter(mContext, messages);
		messageView.bindAdapter(messageAdapter);
	}

	@Override
	public void OnCompleteNew(int requestCode, Bean obj) {
		switch (requestCode) {
		case 19:
			if (obj.error.equals("0")) {
				MessageResBean messageRes = (MessageResBean) obj;
				messages = messageRes.data.list;
				// An empty list is not bound, so the view shows whatever MessageListView shows
				// before an adapter is set.
				if (messages.size() > 0) {
					bindAdapter();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageItemBean msgBean = messages.get(position);
	}

	@Override
	protected void backToPreviousActivity() {
		super.backToPreviousActivity();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageView = new MessageListView(Activity_Message.this, null);
		// The content view comes from MessageListView, so initViews finds msglist in that view's
		// tree; it must run after this line.
		this.setContentView(messageView.getView());

		initViews();

		loadMessages();

	}
}
