/*
 * Inflates the message list page and exposes its ListView through bindAdapter, which sets the
 * adapter and makes the hosting activity the item-click handler. The activity must be an
 * Activity_Message, or that cast fails.
 */
package com.cydelio.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.cydelio.activity.Activity_Message;
import com.cydelio.activity.adapter.MessageAdapter;
import com.cydelio.base.ActionBaseActivity;

public class MessageListView extends PageView {

	ListView messageList;

	public MessageListView(ActionBaseActivity activity, ViewGroup viewGroup) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.activity_messagelist, viewGroup);
		messageList = (ListView) view.findViewById(R.id.msglist);
		// Blocking focus on row children keeps focusable widgets inside rows from taking the row's
		// item clicks.
		messageList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public Bundle getArguments() {
		return null;
	}
	
	public void bindAdapter(MessageAdapter adapter){
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener((Activity_Message) this.activity);
	}

}
