/*
 * Abstract base for activities with a sliding left menu and a custom action-bar view. onCreate
 * places a LeftMenuFragment behind the content, tunes the SlidingMenu, and swaps the platform
 * title for the actionbar_title layout, whose title button shows the activity title. The home item
 * toggles the menu, while the custom back image finishes the activity. Pause and resume are
 * reported to MobclickAgent.
 */
package com.zalvanex.zalvanex;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalvanex.exception.CrashHandler;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class CommonSlideFragmentActivity extends
		SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * Written by setActionBarTitle; it is null until onCreate inflates the custom view.
	 */
	protected Button actionbar_title;

	View actionbar_view;

	LayoutAnimationController alphaController;

	ImageView button_back;
	Button button_right;

	protected ListFragment mFrag;

	ActionBar.LayoutParams params;

	private void backToPreviousActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			backToPreviousActivity();
			break;
		case R.id.button_back:
			backToPreviousActivity();
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// A new menu fragment is added only on first creation; after a restore the fragment
		// manager has already brought it back, so it is looked up instead of being added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new LeftMenuFragment(getSlidingMenu());
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 0.35 sets how much the behind view fades while the menu slides.
		sm.setFadeDegree(0.35f);
		// With TOUCHMODE_NONE the content cannot be swiped to open the menu; only toggle() opens
		// it.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		this.getSupportActionBar().setHomeButtonEnabled(true);

		actionbar_view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_title, null);
		actionbar_title = (Button) actionbar_view.findViewById(R.id.title);
		button_back = (ImageView) actionbar_view.findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		button_right = (Button) actionbar_view.findViewById(R.id.button_right);
		params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		// MATCH_PARENT in both directions with centre gravity lets the custom view fill the bar.
		this.getSupportActionBar().setCustomView(actionbar_view, params);

		this.getSupportActionBar().setDisplayShowCustomEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setDisplayUseLogoEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		// Concatenating with "" turns the CharSequence title into a String.
		this.setActionBarTitle("" + getTitle());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Every subclass gets the service_list menu unless it overrides this.
		getSupportMenuInflater().inflate(R.menu.service_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 友盟统计代码
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 友盟统计代码
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void setActionBarTitle(String title) {
		actionbar_title.setText(title);

	}

	/**
	 * Inflates toast_z, writes content into TextViewInfo and shows it for the default short
	 * duration.
	 */
	public void showToast(String content) {
		LayoutInflater lay = this.getLayoutInflater();
		View layout = lay.inflate(R.layout.toast_z, null);
		Toast toast = new Toast(this.getApplicationContext());
		toast.setView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.TextViewInfo);
		tv.setText(content);
		toast.show();
	}

}
