/*
 * Shows a paged list of repair orders, using the same layout and paging scheme as the cleaning
 * list but going through the VOBase callback. queryData serialises a VOOrderSearchReq holding
 * token, page and per_page to JSON with Gson and sends it as request id 12, which OnComplete
 * handles. The first load runs only on the first selection after initViews has finished, which the
 * inherited isInitEnd and isStart flags track. mIsStart chooses between replacing and appending
 * mList, and initOrderListView rebinds the adapter, advances mCurPage and closes the pull
 * indicators.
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

import com.zalvanex.zalvanex.Activity_OrderDetail;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOOrderList;
import com.zalvanex.model.VOOrderSearchReq;
import com.cydelio.activity.Activity_RepairTypeList;
import com.cydelio.activity.adapter.RepairOrderListAdapter;
import com.cydelio.model.Bean;
import com.cydelio.util.ParamUtils;
import com.cydelio.view.LoadingBar;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshBase;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 维修订单列表
 * 
 */
public class RepairOrderFragment extends BaseFragment {
	/**
	 * Request code for the order detail screen; a RESULT_OK return reloads from page 1.
	 */
	final int REQUEST_REDOORDER = 12001;

	/**
	 * True when the next reply replaces the list at page 1, false when it is appended.
	 */
	private boolean mIsStart = true;
	private int mCurPage = 1;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private RepairOrderListAdapter mAdapter;
	private ArrayList<VOOrder> mList;

	@Override
	protected int getLayoutId() {
		return R.layout.clean_order_fragment;
	}

	@Override
	protected void onFragmentSelected() {
		// isInitEnd is set at the end of initViews, so a selection that arrives before the views
		// exist does nothing. isStart then blocks later selections, which makes this a one-time
		// first load.
		if (isInitEnd && !isStart) {
			isStart = true;
			mIsStart = true;
			queryData();
		}
	}

	@Override
	protected void onFragmentUnselected() {

	}

	@Override
	protected void initViews(LayoutInflater layout) {
		mLoadingBar = (LoadingBar) findViewById(R.id.pb);
		mPullListView = (PullToRefreshListView) findViewById(R.id.clean_list);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions past the data only refresh the adapter. Other rows open the order
				// detail with the order's _id and reload when it returns RESULT_OK.
				if (pos >= mList.size()) {
					mAdapter.notifyDataSetChanged();
					return;
				}
				VOOrder base = mList.get(pos);
				Log.i("TAG", base.no);

				Intent intent = new Intent(mContext, Activity_OrderDetail.class);
				Bundle b = new Bundle();
				b.putString("order_id", base._id);
				intent.putExtras(b);
				startActivityForResult(intent, REQUEST_REDOORDER);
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
						Activity_RepairTypeList.class);
				startActivity(intent);
			}
		}, "1", "维修");
		
		// Set last, so onFragmentSelected queries only once mLoadingBar, mPullListView and
		// mListView are assigned.
		isInitEnd = true;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_REDOORDER:
			if (resultCode == Activity.RESULT_OK) {
				mIsStart = true;
				queryData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnComplete(int reqid, VOBase reqbase) {
		switch (reqid) {
		case 12:
			// Success means resultCode "200". The reply is then cast to VOOrderList, so request id
			// 12 must return that type.
			if (reqbase.resultCode.equals("200")) {
				VOOrderList orderList = (VOOrderList) reqbase;
				ArrayList<VOOrder> newlist = orderList.data;
				// Example: if page 2 returns 20 orders this is true and scroll loading stays on.
				// If it returns none, the earlier rows remain and setHasMoreData(false) stops
				// further scroll loads.
				boolean hasMoreOrder = newlist.size() > 0 ? true : false;
				// A fresh load starts a new list object, which initOrderListView wraps in a new
				// adapter; appends extend the list the adapter already holds.
				if (mIsStart)
					mList = new ArrayList<VOOrder>();
				mList.addAll(newlist);
				if (mList.size() > 0) {
					initOrderListView(hasMoreOrder);
					mLoadingBar.setStatus(LoadingBar.Status.SUCCESS);
				} else {
					if (mPullListView != null) {
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
					mLoadingBar.setStatus(LoadingBar.Status.EMPTY);
				}
			} else {
				// On failure the list view gets an adapter with no data, the pull indicators are
				// closed and the loading bar shows the failure state.
				if (mList != null)
					mList = new ArrayList<VOOrder>();
				RepairOrderListAdapter adapter = new RepairOrderListAdapter(
						mContext, null);
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				mLoadingBar.setStatus(LoadingBar.Status.FAIL);
			}
			break;
		}
	}

	@Override
	public void OnCompleteNew(int reqid, Bean reqbean) {
		
	}

	@Override
	public void update() {
		mLoadingBar.setStatus(LoadingBar.Status.LOADING);
		mIsStart = true;
		queryData();
	}

	// 查询数据
	private void queryData() {
		// As in the cleaning list, a fresh load asks for page 1 and later scroll loads ask for
		// mCurPage, which initOrderListView advances; 20 orders are requested per page.
		if (mIsStart)
			mCurPage = 1;
		VOOrderSearchReq base = new VOOrderSearchReq();
		base.token = ParamUtils.getToken();
		// 未登录时不请求
		if (!base.token.equals("")) {
			base.page = mCurPage;
			base.per_page = 20;
			// The request body is the JSON of the whole VOOrderSearchReq, so its field names
			// become the JSON keys.
			String requestJson = new Gson().toJson(base);
			mHttpReq.execute(mContext,12,requestJson);
		}

	}

	// 订单列表
	private void initOrderListView(boolean hasMoreOrder) {
		boolean hasMoreData = (!hasMoreOrder ? false : true);
		if (mIsStart) {
			if (mList != null) {
				// The adapter is rebuilt only on a fresh load; appended pages reuse mAdapter over
				// the same mList.
				mAdapter = new RepairOrderListAdapter(mContext, mList);
				mListView.setAdapter(mAdapter);
			}
		}
		// Advances past the page just shown, so the next scroll load requests the following page.
		mCurPage++;
		mListView.setEnabled(true);

		mAdapter.notifyDataSetChanged();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		// False once a page comes back empty, which stops further scroll loads until a fresh load.
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
}
