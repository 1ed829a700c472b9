/*
 * Shows the user's withdrawable balance and withdrawal history. Two requests, code 52 for the
 * balance and code 54 for the history, are sent on create, on a new intent and on pull-to-refresh.
 * OnCompleteNew routes typed responses by code: 52 fills the balance text, and 54 rebuilds the
 * history list or shows the empty hint. OnComplete and OnLoginError stop the refresh spinner and
 * dismiss the loading dialog. The withdraw button opens the cash-out screen.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.WithdrawHistoryAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.RecommendHistory;
import com.cydelio.model.RecommendHistoryRes;
import com.cydelio.model.UserMember;
import com.cydelio.model.UserMemberRes;

import java.util.ArrayList;

public class Activity_BalanceCanUse extends ActionBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    

    /**
     * Last member data received from request 52.
     */
    private UserMember userMember;
    private TextView canUseBalanceText;
    
    private Button withdrawButton;
    
    private ListView historyListView;
    private SwipeRefreshLayout swipeRefresh;
    
    WithdrawHistoryAdapter historyAdapter;
    private TextView emptyHintText;
    
    private ArrayList<RecommendHistory> historyItems;
    
    private void initViews(){
    	
    	canUseBalanceText = (TextView)findViewById(R.id.txt_money_canuse);
    	
    	withdrawButton = (Button)findViewById(R.id.btn_getmoney);
    	
    	historyListView = (ListView)findViewById(R.id.list_balance_history);
    	
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        emptyHintText = (TextView)findViewById(R.id.txt_list_nodata);

        withdrawButton.setOnClickListener(this);
        
    	swipeRefresh.setOnRefreshListener(this);
        // Colours of the pull-to-refresh spinner; onRefresh sends both requests again.
        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    	
    }
    
  //显示可用余额
    private void showBalance(UserMember um) {
        this.userMember = um;
        
        //可用余额
        String balance_canwithdraw = this.userMember.balance_canwithdraw;
        // Shows the raw balance string with the yuan unit appended.
        canUseBalanceText.setText(balance_canwithdraw+"元");
    }
    
    /**
     * Shows the loading dialog and then calls requestHistory, which shows it again; each response
     * code dismisses it.
     */
    private void requestBalance() {
        showLoading("正在加载");
        Bundle bundle = new Bundle();
        mHttpReq.execute(this, 52, bundle);
       
        requestHistory();
    }
    
    private void requestHistory() {
    	showLoading("正在加载");
    	Bundle bundle = new Bundle();
        mHttpReq.execute(this, 54, bundle);
    }
    
    private void setupHistoryList() {
    	// A new adapter is built on every successful history response.
    	historyAdapter = new WithdrawHistoryAdapter(this, historyItems, R.layout.activity_recommand_history_adapter);
        historyListView.setAdapter(historyAdapter);
    }
    
    @Override
    public void OnComplete(int requestCode, VOBase data) {
        super.OnComplete(requestCode, data);
        // The spinner is cleared for any response code before the per-code handling.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        switch (requestCode) {
            case 52:
                dismissLoading();
                break;
           case 54:
        	   dismissLoading();
        	   break;
           default:
               break;
        }
    }

    @Override
	public void OnCompleteNew(int requestCode, Bean bean) {
		dismissLoading();
		switch (requestCode) {
		case 52: 
				// "0" is the success code; the cast relies on request 52 returning a
				// UserMemberRes.
				if (bean.error.equals("0")) {
					showBalance(((UserMemberRes) bean).data);
				} else {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			break;
		
		case 54:
			if (swipeRefresh.isRefreshing()) {
	            swipeRefresh.setRefreshing(false);
	        }
			if (bean.error.equals("0")) {
				historyItems = ((RecommendHistoryRes)bean).data;
				// On a null or empty list only the hint is shown; the list keeps whatever adapter
				// it already had.
				if (null != historyItems && historyItems.size() > 0) {
					emptyHintText.setVisibility(View.GONE);
					setupHistoryList();
				}else {
					emptyHintText.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

    @Override
    public void OnLoginError(int requestCode, VOBase data) {
        super.OnLoginError(requestCode, data);
        // Login errors release the same UI state as completions, so neither the spinner nor the
        // dialog stays on screen.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        switch (requestCode) {
            case 52:
                dismissLoading();
                break;
            case 54:
            	dismissLoading();
           	   break;
            default:
                break;
        }
    }
    
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_getmoney: //提现。
				startActivity(new Intent(this, DoGetCashActivity.class));
				
				break;
	
			default :
				break;
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_can_use);
        initViews();
        requestBalance();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
    	// Reloads both balance and history whenever the activity is brought back with a new
    	// intent.
    	requestBalance();
		super.onNewIntent(intent);
	}

	@Override
    public void onRefresh() {
        // Sends the same empty Bundle for both requests and no loading dialog, because the refresh
        // spinner serves as the indicator.
        Bundle bundle = new Bundle();
        mHttpReq.execute(this, 52, bundle);
        mHttpReq.execute(this, 54, bundle);
    }

}
