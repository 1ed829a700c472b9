/*
 * Layout-inflated status overlay with three panels: a loading indicator, a reload panel with a
 * retry button, and an empty-data panel with an action button. Callers attach their handlers
 * through the two setter methods, which wrap them in LoadingActionListener and
 * LoadingReloadListener, and then switch panels with setStatus.
 */
package com.cydelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;

public class LoadingBar extends RelativeLayout {

	private LinearLayout loadingLayout;
	private LinearLayout realoadLayout;
	private Button btnReload;
	private LinearLayout emptyLayout;
	private Button btnAction;
	private TextView nodataActInfo;
	private TextView nodataInfo;

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		realoadLayout = (LinearLayout) findViewById(R.id.reload);
		btnReload = (Button) findViewById(R.id.retry);
		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		btnAction = (Button) emptyLayout.findViewById(R.id.btnaction);
		nodataActInfo = (TextView) emptyLayout.findViewById(R.id.nodataActInfo);
		nodataInfo = (TextView) emptyLayout.findViewById(R.id.nodataInfo);
	}

	/**
	 * A null orderTypeDesc leaves the layout's empty text as it is, and orderType "3" also puts a
	 * drawable above that text. Calling this again replaces the earlier button listener.
	 */
	public void setActionBtnListener(View.OnClickListener listener, String orderType, String orderTypeDesc) {
		if(orderTypeDesc != null){
			this.nodataInfo.setText("您还没有" + orderTypeDesc + "订单");
		}
		if("3".equals(orderType)){
			nodataInfo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nodata_cleaning), null, null);  
		}
		btnAction.setOnClickListener(new LoadingActionListener(this, listener));
	}

	/**
	 * A retry tap first returns the bar to LOADING; see LoadingReloadListener.
	 */
	public void setReLoadListener(View.OnClickListener listener) {
		btnReload.setOnClickListener(new LoadingReloadListener(this, listener));
	}

	/**
	 * Each code is exposed through getCode and follows declaration order: LOADING is 0 and FAIL is
	 * 3.
	 */
	public enum Status {
		LOADING("LOADING", 0), EMPTY("EMPTY", 1), SUCCESS("SUCCESS", 2), FAIL("FAIL", 3);

		private Status(String name, int code) {
			this.name = name;
			this.code = code;
		}

		private String name;
		private int code;

		public int getCode() {
			return code;
		}

	}

	/**
	 * At most one panel is visible after any call; SUCCESS hides all three, so whatever the bar
	 * covers shows through.
	 */
	public void setStatus(Status status) {
		switch (status) {
		case LOADING:
			loadingLayout.setVisibility(View.VISIBLE);
			realoadLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingLayout.setVisibility(View.GONE);
			realoadLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case FAIL:
			loadingLayout.setVisibility(View.GONE);
			realoadLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case SUCCESS:
			loadingLayout.setVisibility(View.GONE);
			realoadLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		}
	}

}
