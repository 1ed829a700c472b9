package com.zalvanex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A layer over a screen's content: a spinning progress bar while loading, or a message when there
 * is nothing to show. It is put into the container when first shown, so it lies above whatever
 * content the screen has set by then.
 */
public class ProgressOverlay {

	private final ViewGroup container;
	private final FrameLayout layer;
	private final ProgressBar progressBar;
	private final TextView emptyText;

	public ProgressOverlay(Activity activity, ViewGroup container) {
		this.container = container;
		layer = new FrameLayout(activity);
		// Swallows taps so the content under the layer cannot be used while it shows.
		layer.setClickable(true);
		layer.setBackgroundColor(Color.parseColor("#80FFFFFF"));
		progressBar = new ProgressBar(activity);
		layer.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		emptyText = new TextView(activity);
		emptyText.setTextColor(Color.GRAY);
		emptyText.setTextSize(16);
		emptyText.setGravity(Gravity.CENTER);
		layer.addView(emptyText, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		layer.setVisibility(View.GONE);
	}

	private void showLayer() {
		if (layer.getParent() != container) {
			if (layer.getParent() != null) {
				((ViewGroup) layer.getParent()).removeView(layer);
			}
			container.addView(layer, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		layer.bringToFront();
		layer.setVisibility(View.VISIBLE);
	}

	/** Shows the progress bar over the content. */
	public void showProgress() {
		emptyText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		showLayer();
	}

	/** Hides the layer, whatever it was showing. */
	public void hideProgress() {
		layer.setVisibility(View.GONE);
	}

	/** Shows message in place of the content. */
	public void showEmpty(String message) {
		progressBar.setVisibility(View.GONE);
		emptyText.setText(message);
		emptyText.setVisibility(View.VISIBLE);
		showLayer();
	}
}
