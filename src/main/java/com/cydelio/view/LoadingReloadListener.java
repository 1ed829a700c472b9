/*
 * Retry-button handler for LoadingBar: it switches the bar back to LOADING before forwarding the
 * click, so the indicator shows even when the listener is null.
 */
package com.cydelio.view;

import android.view.View;

class LoadingReloadListener implements View.OnClickListener {

	final LoadingBar loadingBar;
	private final View.OnClickListener listener;

	LoadingReloadListener(LoadingBar loadingBar,View.OnClickListener listener) {
		this.loadingBar = loadingBar;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		loadingBar.setStatus(LoadingBar.Status.LOADING);
		if (listener != null) {
			listener.onClick(v);
		}
	}

}
