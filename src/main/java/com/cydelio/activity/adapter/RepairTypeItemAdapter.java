/*
 * Lists the child types of a maintenance class in item_cleaningtype rows, showing each child's
 * name and price. The layout's value and memo views are hidden on every bind, so only name and
 * price are visible. Views are cached in a ViewHolder stored as the row's tag.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOMaintainClassChild;

import java.util.ArrayList;

public class RepairTypeItemAdapter extends AbsListViewAdapter<VOMaintainClassChild> {
	public RepairTypeItemAdapter(Context context, ArrayList<VOMaintainClassChild> list) {
		super(context,list);
	}
	@Override
	public View getView(int pos, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView == null){
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_cleaningtype, null);
			holder.title = (TextView)converView.findViewById(R.id.txt_clean_name);
			holder.price = (TextView)converView.findViewById(R.id.txt_clean_price);
			holder.value = (TextView)converView.findViewById(R.id.txt_clean_value);
			holder.memo = (TextView)converView.findViewById(R.id.txt_clean_memo);
			converView.setTag(holder);
		}else{
			holder = (ViewHolder)converView.getTag();
		}
		VOMaintainClassChild bean = mList.get(pos);
		holder.title.setText(bean.name);
		holder.price.setText(bean.price);
		// Set on each bind, not only at inflation, so recycled rows keep the same visibility.
		holder.value.setVisibility(View.GONE);
		holder.memo.setVisibility(View.GONE);
		return converView;
	}

	private static class ViewHolder {
		public TextView title;
		public TextView price;
		public TextView value;
		public TextView memo;
	}

}
