package com.cydelio.widget.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (and footer) of a pull-to-refresh view, built in code: a hint line, an optional
 * "last updated" line and a small spinner shown while refreshing. Its content keeps a fixed height
 * and sits at the bottom of the layout (at the top for a footer), so a layout shorter than the
 * content reveals it gradually while the user pulls.
 */
class LoadingLayout extends FrameLayout {

	enum State {
		/** Hidden or at rest. */
		RESET,
		/** Pulled, but not far enough to refresh on release. */
		PULL_TO_REFRESH,
		/** Pulled far enough: releasing starts the refresh. */
		RELEASE_TO_REFRESH,
		/** Refreshing or loading. */
		REFRESHING,
		/** Footer only: the list has nothing more to load. */
		NO_MORE_DATA
	}

	private static final int CONTENT_HEIGHT_DP = 60;

	private final boolean isHeader;
	private final LinearLayout content;
	private final ProgressBar progressBar;
	private final TextView hintText;
	private final TextView labelText;
	private final int contentHeight;
	private State state = State.RESET;

	LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		contentHeight = (int) (CONTENT_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = contentHeight / 6;
		content.addView(progressBar, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		hintText = new TextView(context);
		hintText.setTextColor(Color.parseColor("#666666"));
		hintText.setTextSize(15);
		texts.addView(hintText);
		labelText = new TextView(context);
		labelText.setTextColor(Color.parseColor("#999999"));
		labelText.setTextSize(12);
		labelText.setVisibility(View.GONE);
		texts.addView(labelText);
		content.addView(texts);

		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight,
				isHeader ? Gravity.BOTTOM : Gravity.TOP));
		setState(State.RESET);
	}

	/** The height of the content, which is also how far a pull must go to refresh. */
	int getContentHeight() {
		return contentHeight;
	}

	State getState() {
		return state;
	}

	void setState(State state) {
		this.state = state;
		progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			hintText.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		case RELEASE_TO_REFRESH:
			hintText.setText(isHeader ? "松开后刷新" : "松开后加载更多");
			break;
		case REFRESHING:
			hintText.setText(isHeader ? "正在刷新..." : "正在加载...");
			break;
		case NO_MORE_DATA:
			hintText.setText("没有更多数据了");
			break;
		default:
			hintText.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		}
	}

	/** Shows "最后更新：label" under the hint; an empty label hides the line. */
	void setLastUpdatedLabel(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			labelText.setVisibility(View.GONE);
		} else {
			labelText.setText("最后更新：" + label);
			labelText.setVisibility(View.VISIBLE);
		}
	}

	/** Sets the visible height of this layout; 0 hides it. */
	void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = Math.max(0, height);
		setLayoutParams(params);
	}

	/** Shows or hides the content; a hidden content makes a wrap_content layout 0 high. */
	void setContentVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	int getVisibleHeight() {
		return getLayoutParams() == null ? 0 : getLayoutParams().height;
	}
}
