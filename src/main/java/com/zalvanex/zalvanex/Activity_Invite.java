/*
 * Screen with two tab-like buttons that switch a shared image between the network and wechat
 * drawables. Clicking either button calls chanageImageView. That method sets the chosen button's
 * text to opaque black and the other's to the abs__background_holo_dark colour.
 */
package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cydelio.base.ActionBaseActivity;

public class Activity_Invite extends ActionBaseActivity {

	Button button1;
	Button button2;
	ImageView imageview;

	private void initViews() {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		imageview = (ImageView) findViewById(R.id.imageview);
		// Passing this compiles only because ActionBaseActivity implements View.OnClickListener;
		// the onClick override below receives these clicks.
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		// The screen starts with the first button selected.
		chanageImageView(R.id.button1);
	}

	private void chanageImageView(int resId) {
		// Any id other than button1 selects the wechat state.
		if (R.id.button1 == resId) {
			button1.setTextColor(0xff000000);
			button2.setTextColor(getResources().getColor(R.color.abs__background_holo_dark));
			imageview.setImageResource(R.drawable.network);
		} else {
			button2.setTextColor(0xff000000);
			button1.setTextColor(getResources().getColor(R.color.abs__background_holo_dark));
			imageview.setImageResource(R.drawable.wechat);
		}
		imageview.setImageResource(R.id.button1 == resId ? R.drawable.network : R.drawable.wechat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				chanageImageView(R.id.button1);
				break;
			case R.id.button2:
				chanageImageView(R.id.button2);
				break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite);
		super.onCreate(savedInstanceState);
		initViews();
	}
}
