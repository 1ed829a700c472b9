/*
 * Shows a member's balance history split into recharge and consumption tabs. onCreate finds the
 * views, shows the balance passed under the "yueall" extra, and sends request 48 with the member
 * id. OnCompleteNew sorts each returned record by its type into rechargeRecords or consumeRecords
 * and shows the recharge list first. The two tab layouts switch the list adapter between those
 * lists and swap their backgrounds, showing an empty-state message when the chosen list has no
 * entries.
 */
package com.cydelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.RechargeAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.RechargeBean;
import com.cydelio.model.RechargeResBean;
import com.cydelio.util.ParamUtils;

import java.util.ArrayList;

public class Activity_recharge_record extends ActionBaseActivity {
	private ListView listView;
	private RechargeAdapter adapter;
	private ArrayList<RechargeBean> records;
	/**
	 * Records of type "1" go here and every other type goes to consumeRecords; both lists are
	 * created in findViews before the request is sent.
	 */
	private ArrayList<RechargeBean> rechargeRecords;
	private ArrayList<RechargeBean> consumeRecords;
	private TextView balanceText;
	private TextView emptyText;
	
	private LinearLayout rechargeTab;
	private LinearLayout consumeTab;
	
	@Override
	public void OnComplete(int iReqCode, VOBase res) {
		super.OnComplete(iReqCode, res);
		switch (iReqCode) {
		case 48:
			// The loading dialog is hidden on each completion path for request 48: here, in
			// OnCompleteNew and in OnLoginError.
			dismissLoading();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnCompleteNew(int iReqCode, Bean res) {
		super.OnCompleteNew(iReqCode, res);
		switch (iReqCode) {
		case 48:
			if (res.error.equals("0")) {
				records = ((RechargeResBean)res).data;
				// Each record lands in exactly one list, and the lists are appended to without
				// being cleared first; types "1", "2", "1" put two records in rechargeRecords and
				// one in consumeRecords.
				for (int i = 0; i < records.size(); i++) {
					String type = records.get(i).type;
					if (type.equals("1")) {
						rechargeRecords.add(records.get(i));
					}else {
						consumeRecords.add(records.get(i));
					}
				}
				// After loading, the recharge records are shown without changing the tab
				// backgrounds or the empty-state text.
				adapter = new RechargeAdapter(mContext, rechargeRecords);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				showToast(res.errorMsg);
			}
			dismissLoading();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnLoginError(int iReqCode, VOBase res) {
		super.OnLoginError(iReqCode, res);
		switch (iReqCode) {
		case 48:
			dismissLoading();
			break;
		default:
			break;
		}
	}
	
	private void loadRecords(){
		showLoading("加载中。。。");
		Bundle b = new Bundle();
		 b.putString("member_id",ParamUtils.getUsermemberId());
		mHttpReq.execute(mContext, 48, b);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		findViews();
		loadRecords();
	}
	
	private void findViews(){
		balanceText = (TextView)findViewById(R.id.txt_balance);
		rechargeTab = (LinearLayout)findViewById(R.id.ll_re);
		consumeTab = (LinearLayout)findViewById(R.id.ll_pay);
		emptyText = (TextView)findViewById(R.id.txt_no_data);
		
		// The lists must exist before loadRecords runs, because the reply handler only appends to
		// them.
		records = new ArrayList<RechargeBean>();
		rechargeRecords = new ArrayList<RechargeBean>();
		consumeRecords = new ArrayList<RechargeBean>();
		
		listView = (ListView) findViewById(R.id.lv_record);
		
		rechargeTab.setOnClickListener(this);
		consumeTab.setOnClickListener(this);
		
		// The balance is taken from the caller's intent and is not fetched or recomputed here.
		balanceText.setText(getIntent().getStringExtra("yueall"));
	}

	@Override
	public void onClick(View v) {
		// Here the base click handling runs before the tab switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_re:
			consumeTab.setBackgroundResource(R.drawable.corners_bg_right_normal);
			rechargeTab.setBackgroundResource(R.drawable.corners_bg_left_focus);
			
			// The empty message is hidden first and shown again only when the chosen list is
			// empty; the adapter is rebuilt either way, so an empty list clears the rows.
			emptyText.setVisibility(View.GONE);
			if (rechargeRecords.size()==0||rechargeRecords==null) {
				showToast("当前无数据");
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("暂无充值记录");
			}
			
			adapter = new RechargeAdapter(mContext, rechargeRecords);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.ll_pay:
			rechargeTab.setBackgroundResource(R.drawable.corners_bg_left_normal);
			consumeTab.setBackgroundResource(R.drawable.corners_bg_right_focus);
			
			emptyText.setVisibility(View.GONE);
			// The consumption tab mirrors the recharge tab with the backgrounds swapped and its
			// own empty-state text.
			if (consumeRecords.size()==0||consumeRecords==null) {
				showToast("当前无数据");
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("暂无消费记录");
			}
			
			adapter = new RechargeAdapter(mContext, consumeRecords);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}
}
