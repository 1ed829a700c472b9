/*
 * Shows a paged list of cleaning orders with pull-down refresh and scroll loading. queryData sends
 * request id 11 with page and per_page through the inherited HttpReq, and OnCompleteNew handles
 * the reply. mIsStart decides whether a reply replaces mList or is appended to it, and
 * initOrderListView then binds or refreshes the adapter, advances mCurPage and closes the pull
 * indicators. Every trigger (selection, pull down, reload, update, a returned detail screen) sets
 * mIsStart before calling queryData, and that order matters.
 */
package com.cydelio.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.Activity_CleaningTypeList;
import com.cydelio.activity.Activity_Cleaning_detail;
import com.cydelio.activity.adapter.CleanOrderListAdapter;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.CleanOrderListResBean;
import com.cydelio.view.LoadingBar;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshBase;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 保洁订单列表
 * 
 */
public class CleanOrderFragment extends BaseFragment {
	/**
	 * Request code for the detail screen; onActivityResult reloads from page 1 when that screen
	 * returns RESULT_OK.
	 */
	final int REQUEST_REDO_CLEANORDER = 13001;

	/**
	 * True when the next reply should start a new list at page 1, false when it should be appended
	 * as the next page.
	 */
	private boolean mIsStart = true;
	/**
	 * Next page to request: queryData resets it to 1 on a fresh load, and initOrderListView
	 * increments it after each reply that leaves mList non-empty.
	 */
	private int mCurPage = 1;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private CleanOrderListAdapter mAdapter;
	private ArrayList<CleanOrderBean> mList;

	@Override
	protected int getLayoutId() {
		return R.layout.clean_order_fragment;
	}

	@Override
	protected void onFragmentSelected() {
		// Every selection reloads from page 1, not only the first one.
		mIsStart = true;
		queryData();
	}

	@Override
	protected void onFragmentUnselected() {

	}

	@Override
	protected void initViews(LayoutInflater layout) {
		mLoadingBar = (LoadingBar) findViewById(R.id.pb);
		mPullListView = (PullToRefreshListView) findViewById(R.id.clean_list);
		// Pull-up loading is off; loading more happens by scrolling to the end instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions past the data, such as a footer row, only refresh the adapter.
				// initOrderListView replaces this listener once data arrives.
				if (pos >= mList.size()) {
					mAdapter.notifyDataSetChanged();
					return;
				}
				CleanOrderBean base = mList.get(pos);
				Log.i("TAG",base.no);
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						queryData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						queryData();
					}
				});

		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 500);
		// 重载加载数据事件
		mLoadingBar.setReLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from page 1 and clears the old rows first.
				mIsStart = true;
				if (mList != null)
					mList.clear();
				queryData();
			}
		});
		// 创建订单入口点击事件
		mLoadingBar.setActionBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						Activity_CleaningTypeList.class);
				startActivity(intent);
			}
		}, "3", "保洁");
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_REDO_CLEANORDER:
			if (resultCode == Activity.RESULT_OK) {
				mIsStart = true;
				queryData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void OnCompleteNew(int reqid, Bean reqbean) {
		switch(reqid){
		case 11:
			// Only a reply whose error field is "0" is handled; any other reply to id 11 leaves
			// the list and the loading bar untouched.
			if(reqbean.error.equals("0")){
				CleanOrderListResBean orderList = (CleanOrderListResBean)reqbean;
				ArrayList<CleanOrderBean> newlist = orderList.data;
				// If page 3 returns 20 orders this is true. If it returns none it is false, and as
				// long as earlier pages filled mList, initOrderListView is still called and turns
				// scroll loading off.
				boolean hasMoreOrder = newlist.size() > 0 ? true : false;
				// A fresh load replaces the list object, so initOrderListView rebuilds the adapter
				// on it. An append reuses mList, which the existing adapter already holds.
				if (mIsStart)
					mList = new ArrayList<CleanOrderBean>();
				mList.addAll(newlist);
				if (mList.size() > 0) {
					initOrderListView(hasMoreOrder);
					mLoadingBar.setStatus(LoadingBar.Status.SUCCESS);
				} else {
					// initOrderListView normally closes the pull indicators, but it is not called
					// here, so they are closed directly.
					if (mPullListView != null) {
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
					mLoadingBar.setStatus(LoadingBar.Status.EMPTY);
				}
			}
			break;
		}
		
	}
	
	
	@Override
	public void OnComplete(int actionCode, VOBase base) {
		// Any reply to this callback whose resultCode is not "200" resets the list view to an
		// adapter with no data and shows the failure state; reqid is not checked.
		if(!base.resultCode.equals("200")){
			if(mList != null)
				mList = new ArrayList<CleanOrderBean>();
			CleanOrderListAdapter adapter = new CleanOrderListAdapter(mContext,null);
			mListView.setAdapter(adapter);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mLoadingBar.setStatus(LoadingBar.Status.FAIL);
		}
	}

	@Override
	public void update() {
		mLoadingBar.setStatus(LoadingBar.Status.LOADING);
		mIsStart = true;
		queryData();
	}

	// 查询数据
	private void queryData() {
		// Example: after pages 1 and 2 have loaded, mCurPage is 3. A scroll load asks for page 3,
		// while a pull down resets it to 1. The page size is fixed at 20.
		if (mIsStart)
			mCurPage = 1;
		Bundle bundle = new Bundle();
		bundle.putString("page", String.valueOf(mCurPage));
		bundle.putString("per_page", String.valueOf(20));
		mHttpReq.execute(mContext,11,bundle);
	}

	// 订单列表
	private void initOrderListView(boolean hasMoreOrder) {
		boolean hasMoreData = (!hasMoreOrder ? false : true);
		if (mIsStart) {
			if (mList != null) {
				// The adapter is created only on a fresh load; for appended pages mAdapter already
				// wraps the same mList, so notifyDataSetChanged is enough.
				mAdapter = new CleanOrderListAdapter(mContext, mList);
				mListView.setAdapter(mAdapter);
			}
		}
		// Marks this page as consumed, so the next scroll load asks for the following one.
		mCurPage++;
		mListView.setEnabled(true);
		// Replaces the listener set in initViews: from now on a tap opens the detail screen with
		// the tapped order's id and waits for its result.
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 项目事件
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						CleanOrderBean bean = mList.get(pos);
						if (bean != null) {
							Intent intent = new Intent(mContext,
									Activity_Cleaning_detail.class);
							Bundle b = new Bundle();
							b.putString("order_id", bean.id);
							intent.putExtras(b);
							startActivityForResult(intent,
									REQUEST_REDO_CLEANORDER);
						}
					}
				});

		mAdapter.notifyDataSetChanged();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
		// Stamps the pull header with the time of this successful load.
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
}
