package com.cydelio.widget.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container holding a header, the refreshable view V and a footer. Pulling V down while
 * it is scrolled to its top shows the header; releasing it after the header is fully shown calls
 * {@link OnRefreshListener#onPullDownToRefresh}. With pull-load enabled, pulling up at the bottom
 * works the same way with the footer and {@link OnRefreshListener#onPullUpToRefresh}. Subclasses
 * may also load on reaching the bottom by scrolling (scroll-load). The owner ends a refresh with
 * {@link #onPullDownRefreshComplete()} / {@link #onPullUpRefreshComplete()}.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	/**
	 * Called when the user asks for fresh data (pull down) or for more data (pull up or
	 * scroll-load).
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The finger travels this many times farther than the header grows. */
	private static final float OFFSET_RADIO = 2.0f;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final V refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private OnRefreshListener<V> refreshListener;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	private boolean hasMoreData = true;
	private final int touchSlop;
	private float lastMotionY = -1;
	private int pullDirection = PULL_NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);

		addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	/** Builds the view that scrolls inside this container. */
	protected abstract V createRefreshableView(Context context, AttributeSet attrs);

	/** True when V shows its very top, so a downward pull belongs to the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when V shows its very bottom. */
	protected abstract boolean isReadyForPullUp();

	public V getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<V> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Enables loading more by pulling up at the bottom. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** Enables loading more when scrolling reaches the bottom (see subclasses). */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	boolean isPullRefreshing() {
		return headerLayout.getState() == LoadingLayout.State.REFRESHING;
	}

	boolean isPullLoading() {
		return footerLayout.getState() == LoadingLayout.State.REFRESHING;
	}

	/** Shows the label, e.g. the time of the last refresh, in the header and the footer. */
	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
		footerLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Starts a pull-down refresh from code: after delayMillis the header is shown in its
	 * refreshing state and the listener's pull-down method is called. smoothScroll is accepted
	 * for callers; the header is shown at once.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullRefreshing();
			}
		}, delayMillis);
	}

	/** Ends a pull-down refresh: the header is hidden again. */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			headerLayout.setState(LoadingLayout.State.RESET);
			headerLayout.setVisibleHeight(0);
		}
	}

	/** Ends a pull-up load: the footer is hidden again. */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			footerLayout.setState(LoadingLayout.State.RESET);
			footerLayout.setVisibleHeight(0);
		}
	}

	/** Whether more data exists; without it, pulling up or scrolling to the bottom loads nothing. */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	protected boolean hasMoreData() {
		return hasMoreData;
	}

	private void startPullRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		headerLayout.setState(LoadingLayout.State.REFRESHING);
		headerLayout.setVisibleHeight(headerLayout.getContentHeight());
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Shows the footer as loading and asks the listener for more data. */
	private void startPullLoading() {
		if (isPullLoading()) {
			return;
		}
		footerLayout.setState(LoadingLayout.State.REFRESHING);
		footerLayout.setVisibleHeight(footerLayout.getContentHeight());
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	/** Calls the listener's pull-up method; subclasses use it for scroll-load. */
	protected void notifyPullUp() {
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isPullRefreshing() || isPullLoading()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			pullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			decidePullDirection(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullDirection = PULL_NONE;
			break;
		}
		return pullDirection != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isPullRefreshing() || isPullLoading()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when V did not take the touch; keep the gesture if a pull can start.
			lastMotionY = ev.getY();
			pullDirection = PULL_NONE;
			return isReadyForPullDown() || (pullLoadEnabled && isReadyForPullUp());
		case MotionEvent.ACTION_MOVE: {
			if (pullDirection == PULL_NONE) {
				decidePullDirection(ev);
				return true;
			}
			float deltaY = (ev.getY() - lastMotionY) / OFFSET_RADIO;
			lastMotionY = ev.getY();
			if (pullDirection == PULL_DOWN) {
				pullTo(headerLayout, headerLayout.getVisibleHeight() + (int) deltaY);
			} else {
				pullTo(footerLayout, footerLayout.getVisibleHeight() - (int) deltaY);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (pullDirection == PULL_NONE) {
				return false;
			}
			LoadingLayout layout = pullDirection == PULL_DOWN ? headerLayout : footerLayout;
			boolean release = layout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH;
			int direction = pullDirection;
			pullDirection = PULL_NONE;
			if (release && direction == PULL_DOWN) {
				startPullRefreshing();
			} else if (release && hasMoreData) {
				startPullLoading();
			} else {
				layout.setState(LoadingLayout.State.RESET);
				layout.setVisibleHeight(0);
			}
			return true;
		}
		default:
			return pullDirection != PULL_NONE;
		}
	}

	// A move past the touch slop starts a pull: down at V's top, or up at its bottom when
	// pull-load is on.
	private void decidePullDirection(MotionEvent ev) {
		if (pullDirection != PULL_NONE) {
			return;
		}
		float deltaY = ev.getY() - lastMotionY;
		if (Math.abs(deltaY) > touchSlop) {
			if (deltaY > 0 && isReadyForPullDown()) {
				pullDirection = PULL_DOWN;
			} else if (deltaY < 0 && pullLoadEnabled && isReadyForPullUp()) {
				pullDirection = PULL_UP;
			}
			lastMotionY = ev.getY();
		}
	}

	// Shows height pixels of the layout and says whether releasing now would refresh.
	private void pullTo(LoadingLayout layout, int height) {
		layout.setVisibleHeight(height);
		layout.setState(height >= layout.getContentHeight() ? LoadingLayout.State.RELEASE_TO_REFRESH
				: LoadingLayout.State.PULL_TO_REFRESH);
	}
}
