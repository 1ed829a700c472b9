/*
 * Base for page views: subclasses set activity and view in their constructors and override getView
 * and getArguments, whose defaults return null, while showAlert gives every subclass a one-button
 * styled alert.
 */
package com.cydelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;

public abstract class PageView {

	protected Activity activity;

	protected View view;

	public View getView() {
		return null;
	}

	/**
	 * 包装信息成参数
	 */
	public Bundle getArguments() {
		return null;
	}
	
	/**
	 * 系统信息对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            信息
	 */
	public void showAlert(String title, String msg) {
		AlertDialog.Builder alertBuilder;
		// The themed builder constructor needs API 11 or later, so older systems get the default
		// look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alertBuilder = new AlertDialog.Builder(activity, R.style.Dialog);
		} else {
			alertBuilder = new AlertDialog.Builder(activity);
		}
		alertBuilder.setMessage(msg);
		alertBuilder.setTitle(title);
		// Tapping the button dismisses the dialog through DismissClickListener.
		alertBuilder.setPositiveButton("确定", new DismissClickListener(this));
		AlertDialog dialog = alertBuilder.create();
		dialog.show();
		// The color comes from com.velbelio.updater's resources, not this app's R.
		DialogUtils.tintDialog(dialog, activity.getResources().getColor(com.velbelio.updater.R.color.text_orange));
	}
}
