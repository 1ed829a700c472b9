/*
 * Shows repair orders in a pull-to-refresh list with paging. fetchOrders sends a search request
 * with token, page and per_page 20 as JSON, using request code 12. OnComplete reads the result and
 * either replaces or extends orders, depending on refreshing; showList then rebuilds or refreshes
 * the adapter and advances page. Pull-down, reload, the first visibility and a RESULT_OK from the
 * detail screen start again at page 1; pull-up appends the next page. A failure empties the list
 * on screen and shows the FAIL state.
 */
package com.cydelio.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOOrderList;
import com.zalvanex.model.VOOrderSearchReq;
import com.cydelio.activity.adapter.OrderAdapter;
import com.cydelio.model.Bean;
import com.cydelio.util.ParamUtils;
import com.cydelio.view.LoadingBar;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class RepairOrderFragment extends BaseFragment
{
    public RepairOrderFragment() 
    {
        // Starts in refresh mode at page 1, so the first response replaces the list.
        refreshing = true;
        page = 1;
    }
    
    private void showList(boolean hasMore) 
    {
        // A refresh builds a new adapter over the new list; an append keeps the current adapter
        // and only notifies it.
        if (refreshing && orders != null)
        {
            adapter = new OrderAdapter(context, orders);
            listView.setAdapter(adapter);
        }
        // Advances to the next page to request: after page 1 loads, a pull-up asks for page 2.
        page += 1;
        // Unlike the clean list, the item listener stays the one set in initViews, which already
        // opens details.
        listView.setEnabled(true);
        adapter.notifyDataSetChanged();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        refreshView.setHasMoreData(hasMore);
        updateLastRefreshTime();
    }
    
    /**
     * Fetch repair order from REST API
     */
    final void fetchOrders()
    {
        // A refresh always restarts at page 1.
        if (refreshing) page = 1;
        VOOrderSearchReq req = new VOOrderSearchReq();
        req.token = ParamUtils.getToken();
        // With an empty token this returns before request.execute, so nothing is sent and no list
        // state changes.
        if (req.token.equals("")){
            return;
        }
        req.page = page;
        req.per_page = 20;
        // The request travels as a JSON string built by Gson, not as a Bundle as in the clean
        // list.
        String params = new Gson().toJson(req);
        request.execute(context, 12, params);
    }
    
    private void updateLastRefreshTime()
    {
        String lastRefreshTime = formatTime(System.currentTimeMillis());
        refreshView.setLastUpdatedLabel(lastRefreshTime);
    }
    
    @Override
    public void OnComplete(int requestCode, VOBase vo)
    {
        switch (requestCode) 
        {
        case 12:
            // A resultCode of "200" means success; any other code takes the failure branch below.
            if (vo.resultCode.equals("200"))
            {
                ArrayList<VOOrder> datas = ((VOOrderList)vo).data;
                // hasMore looks only at this page: an empty page after 40 rows keeps the 40 and
                // stops further loading.
                boolean hasMore = datas.size() > 0;
                // A refresh replaces the list; otherwise rows are appended to the list from the
                // last refresh.
                if (refreshing)
                {
                    orders = new ArrayList<VOOrder>();
                }
                orders.addAll(datas);
                if (orders.size() > 0)
                {
                    showList(hasMore);
                    loadingBar.setStatus(LoadingBar.Status.SUCCESS);
                }
                else
                {
                    // showList is skipped when there are no rows, so the spinners are stopped here
                    // before the EMPTY state is shown.
                    if (refreshView != null)
                    {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                    }
                    loadingBar.setStatus(LoadingBar.Status.EMPTY);
                }
            }
            else
            {
                if (orders != null)
                {
                    orders = new ArrayList<VOOrder>();
                }
                // An adapter with no data blanks the list on screen, and the loading bar shows
                // FAIL.
                OrderAdapter emptyAdapter = new OrderAdapter(context, null);
                listView.setAdapter(emptyAdapter);
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
                loadingBar.setStatus(LoadingBar.Status.FAIL);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void OnCompleteNew(int requestCode, Bean b)
    {
        
    }
    
    @Override
    protected int getLayoutId()
    {
        // Uses the same layout as the clean list, so both fragments look up the pb and clean_list
        // ids.
        return R.layout.clean_order_fragment;
    }
    
    @Override
    protected void initViews(LayoutInflater inflater)
    {
        loadingBar = (LoadingBar)findView(R.id.pb);
        
        refreshView = (PullToRefreshListView)findView(R.id.clean_list);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        
        listView = refreshView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new RepairItemClickListener(this));
        refreshView.setOnRefreshListener(new RepairRefreshListener(this));
        updateLastRefreshTime();
        refreshView.doPullRefreshing(true, 500);
        
        loadingBar.setReLoadListener(new RepairReloadListener(this));
        loadingBar.setActionBtnListener(new RepairTypeOpenListener(this), "1", "维修");
        // Set last, so onVisible does not fetch until the list and loading bar exist.
        viewCreated = true;
    }
    
    @Override
    protected void onVisible() 
    {
        // Loads at most once per fragment: dataLoaded is never reset, and a call before initViews
        // has run is ignored.
        if (viewCreated && !dataLoaded)
        {
            dataLoaded = true;
            refreshing = true;
            fetchOrders();
        }
    }
    
    @Override
    protected void onHidden() 
    {
        
    }
    
    @Override
    public void reload()
    {
        // Shows the loading state, then fetches page 1 again as a refresh.
        loadingBar.setStatus(LoadingBar.Status.LOADING);
        refreshing = true;
        fetchOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        switch (requestCode) 
        {
        // Only the detail screen's code is handled; on RESULT_OK page 1 is fetched again.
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
        // super still runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Variables
     */
    final int detailRequestCode = 12001;
    
    private ListView listView;
    private PullToRefreshListView refreshView;
    OrderAdapter adapter;
    /**
     * Shared with the listeners, which index it by position and clear it on reload; null until the
     * first successful response.
     */
    ArrayList<VOOrder> orders;
    /**
     * Chooses replace or append in OnComplete and resets page in fetchOrders.
     */
    boolean refreshing;
    private int page;
}
