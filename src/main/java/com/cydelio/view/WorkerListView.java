/*
 * Inflates the worker list page, whose three buttons report to the hosting activity, and
 * bindAdapter then attaches the list's adapter and item-click handler. Both the constructor and
 * bindAdapter cast the activity to Activity_WorkerList, so any other activity fails with a
 * ClassCastException.
 */
package com.cydelio.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.cydelio.activity.Activity_WorkerList;
import com.cydelio.activity.adapter.WorkerAdapter;
import com.cydelio.base.ActionBaseActivity;

public class WorkerListView extends PageView {

	ListView listView;
	Button addOrderButton;
	Button decButton;
	Button cleanButton;

	public WorkerListView(ActionBaseActivity activity, ViewGroup viewGroup) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.activity_workerlist, viewGroup);
		listView = (ListView) view.findViewById(R.id.msglist);

		addOrderButton = (Button) view.findViewById(R.id.button_addOrder);
		decButton = (Button) view.findViewById(R.id.btn_dec);
		cleanButton = (Button) view.findViewById(R.id.btn_clean);

		// The activity receives clicks from all three buttons through one onClick.
		addOrderButton.setOnClickListener((Activity_WorkerList) this.activity);
		decButton.setOnClickListener((Activity_WorkerList) this.activity);
		cleanButton.setOnClickListener((Activity_WorkerList) this.activity);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public Bundle getArguments() {
		return null;
	}

	public void bindAdapter(WorkerAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((Activity_WorkerList) this.activity);
	}

}
