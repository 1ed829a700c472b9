/*
 * Wraps a ScrollView for pull-to-refresh by telling the base class when the scroll view is at its
 * top or bottom, so that a drag there can become a pull.
 */
package com.cydelio.widget.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the owner adds the content with
 * getRefreshableView().addView(...).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// The top is reached exactly when no vertical scroll offset remains.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		// With no child there is nothing to scroll, so a pull up may start at once.
		if (content == null) {
			return true;
		}
		// For example, content 1500 px high in a 1000 px view needs scrollY of at least 500.
		// Content shorter than the view clamps the threshold to 0, so any position counts as the
		// bottom.
		return scrollView.getScrollY() >= Math.max(0, content.getHeight() - scrollView.getHeight());
	}
}
