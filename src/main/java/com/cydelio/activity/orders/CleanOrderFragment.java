/*
 * Shows clean orders in a pull-to-refresh list with paging. fetchOrders sends page and per_page
 * (20) with request code 11. OnCompleteNew gets the result and either replaces or extends orders,
 * depending on refreshing. It then calls showList, which rebuilds or refreshes the adapter and
 * advances page. Pull-down, reload, becoming visible and a RESULT_OK from the detail screen set
 * refreshing, so the fetch starts again at page 1; pull-up clears it to append the next page. The
 * listener classes read and write refreshing, orders and adapter directly.
 */
package com.cydelio.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.CleanOrderAdapter;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.CleanOrderListResBean;
import com.cydelio.view.LoadingBar;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;

public class CleanOrderFragment extends BaseFragment
{
    public CleanOrderFragment() 
    {
        // Starts in refresh mode at page 1, so the first response replaces the list.
        refreshing = true;
        page = 1;
    }

    private void showList(boolean hasMore) 
    {
        // A refresh builds a new adapter over the new orders list; an append keeps the adapter
        // from the last refresh and only notifies it.
        if (refreshing && orders != null)
        {
            adapter = new CleanOrderAdapter(context, orders);
            listView.setAdapter(adapter);
        }
        // page holds the next page to request: after page 1 loads it becomes 2, so a pull-up asks
        // for page 2.
        page += 1;
        listView.setEnabled(true);
        // Replaces the CleanItemClickListener set in initViews, so taps now open the detail
        // screen.
        listView.setOnItemClickListener(new CleanDetailOpenListener(this));
        adapter.notifyDataSetChanged();
        // Both completions are called because the response does not record whether a pull-down or
        // a pull-up started the load.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // hasMore is true whenever this batch was non-empty, so paging stops only after a page
        // comes back with no rows.
        refreshView.setHasMoreData(hasMore);
        updateLastRefreshTime();
    }
    
    /**
     * Fetch clean order from REST API
     */
    final void fetchOrders()
    {
        // A refresh always restarts at page 1, however far paging has gone.
        if (refreshing) page = 1;
        Bundle params = new Bundle();
        params.putString("page", String.valueOf(page));
        params.putString("per_page", String.valueOf(20));
        // 11 is the request code that OnCompleteNew switches on.
        request.execute(context, 11, params);
    }
    
    private void updateLastRefreshTime()
    {
        String lastRefreshTime = formatTime(System.currentTimeMillis());
        refreshView.setLastUpdatedLabel(lastRefreshTime);
    }

    
    /**
     * Response for V1 REST API
     */
    @Override
    public void OnComplete(int requestCode, VOBase vo)
    {
        // Only failures are handled here; success data is read only in OnCompleteNew.
        if (!vo.resultCode.equals("200"))
        {
            if (orders != null)
                orders = new ArrayList<CleanOrderBean>();
            // An adapter with no data blanks the list on screen, and the loading bar shows the
            // failure state.
            CleanOrderAdapter emptyAdapter = new CleanOrderAdapter(context, null);
            listView.setAdapter(emptyAdapter);
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            loadingBar.setStatus(LoadingBar.Status.FAIL);
        }
    }

    /**
     * Response for V2 REST API
     */
    @Override
    public void OnCompleteNew(int requestCode, Bean bean)
    {
        switch (requestCode) 
        {
        case 11:
            // An error value of "0" means success; any other value leaves the list and the loading
            // state unchanged.
            if(bean.error.equals("0"))
            {
                ArrayList<CleanOrderBean> datas = ((CleanOrderListResBean) bean).data;
                // hasMore looks only at this page: appending 0 rows to 40 existing ones shows 40
                // rows and reports no more data.
                boolean hasMore = datas.size() > 0;
                // A refresh replaces the list; otherwise the rows are appended to the list built
                // by the last refresh.
                if (refreshing)
                {
                    orders = new ArrayList<CleanOrderBean>();
                }
                orders.addAll(datas);
                if (orders.size() > 0)
                {
                    showList(hasMore);
                    loadingBar.setStatus(LoadingBar.Status.SUCCESS);
                }
                else
                {
                    // showList is skipped when there are no rows, so the pull spinners are stopped
                    // here before the EMPTY state is shown.
                    if (refreshView != null)
                    {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                    }
                    loadingBar.setStatus(LoadingBar.Status.EMPTY);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.clean_order_fragment;
    }
    
    @Override
    protected void initViews(LayoutInflater inflater)
    {
        loadingBar = (LoadingBar)findView(R.id.pb);
        
        refreshView = (PullToRefreshListView) findView(R.id.clean_list);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        
        listView = refreshView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new CleanItemClickListener(this));
        // The refresh listener is registered before doPullRefreshing, so the first pull-down can
        // fetch page 1 through it.
        refreshView.setOnRefreshListener(new CleanRefreshListener(this));
        updateLastRefreshTime();
        refreshView.doPullRefreshing(true, 500);
        
        loadingBar.setReLoadListener(new CleanReloadListener(this));
        loadingBar.setActionBtnListener(new CleanTypeOpenListener(this), "3", "保洁"); // Button for clean order creation
    }
    
    @Override
    protected void onVisible() 
    {
        // Refetches from page 1 every time the tab becomes visible. The pager may show the page
        // before onCreate made the request; initViews' pull-refresh then loads it.
        if (request == null)
            return;
        refreshing = true;
        fetchOrders();
    }
    
    @Override
    protected void onHidden() 
    {
        
    }
    
    @Override
    public void reload()
    {
        // Shows the loading state before fetching page 1; orders is replaced when the response
        // arrives.
        loadingBar.setStatus(LoadingBar.Status.LOADING);
        refreshing = true;
        fetchOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        switch (requestCode) 
        {
        // Only the detail screen's request code is handled; on RESULT_OK page 1 is fetched again,
        // so the list shows the state after the detail screen.
        case detailRequestCode:
            if (resultCode == Activity.RESULT_OK)
            {
                refreshing = true;
                fetchOrders();
            }
            break;
        default:
            break;
        }
        // super is called for every code, so the Fragment's default handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Variables
     */
    final int detailRequestCode = 13001;
    
    private ListView listView;
    private PullToRefreshListView refreshView;
    CleanOrderAdapter adapter;
    /**
     * Shared with the listeners, which index it by list position and clear it on reload; null
     * until the first successful response.
     */
    ArrayList<CleanOrderBean> orders;
    /**
     * Chooses replace or append in OnCompleteNew and resets page in fetchOrders; each caller sets
     * it just before calling fetchOrders.
     */
    boolean refreshing;
    /**
     * Next page number to request, starting at 1.
     */
    private int page;
}
