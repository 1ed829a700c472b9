package com.cydelio.widget.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled, a footer row is added to the list,
 * and when scrolling stops (or flings) with the last row in view the listener's pull-up method
 * is called while the footer shows "正在加载...". After setHasMoreData(false) the footer shows
 * "没有更多数据了" and nothing more is loaded.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private LoadingLayout loadMoreFooter;
	private boolean scrollLoading = false;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled) {
			if (loadMoreFooter == null) {
				loadMoreFooter = new LoadingLayout(getContext(), false);
				showFooterState();
				// Not selectable, so a tap on the footer is no item click.
				listView.addFooterView(loadMoreFooter, null, false);
			}
		} else if (loadMoreFooter != null) {
			listView.removeFooterView(loadMoreFooter);
			loadMoreFooter = null;
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
		showFooterState();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (scrollLoading) {
			scrollLoading = false;
			showFooterState();
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last data row, before any footer rows.
		int lastItem = adapter.getCount() - 1 - listView.getFooterViewsCount();
		int lastVisible = listView.getLastVisiblePosition();
		if (lastVisible < lastItem) {
			return false;
		}
		View last = listView.getChildAt(lastItem - listView.getFirstVisiblePosition());
		return last == null || last.getBottom() <= listView.getHeight() - listView.getListPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && hasMoreData() && !scrollLoading
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			scrollLoading = true;
			showFooterState();
			notifyPullUp();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// Loading shows the spinner, no more data shows the notice, otherwise the footer takes no room.
	private void showFooterState() {
		if (loadMoreFooter == null) {
			return;
		}
		if (scrollLoading) {
			loadMoreFooter.setState(LoadingLayout.State.REFRESHING);
			loadMoreFooter.setContentVisible(true);
		} else if (!hasMoreData()) {
			loadMoreFooter.setState(LoadingLayout.State.NO_MORE_DATA);
			loadMoreFooter.setContentVisible(true);
		} else {
			loadMoreFooter.setState(LoadingLayout.State.RESET);
			loadMoreFooter.setContentVisible(false);
		}
	}
}
