/*
 * Wraps the listener for LoadingBar's empty-state action button, forwarding each click to it and
 * ignoring clicks when it is null.
 */
package com.cydelio.view;

import android.view.View;

class LoadingActionListener implements View.OnClickListener {

	final LoadingBar loadingBar;
	private final View.OnClickListener listener;

	LoadingActionListener(LoadingBar loadingBar, View.OnClickListener listener) {
		this.loadingBar = loadingBar;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}

}
