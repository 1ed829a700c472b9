/*
 * Renders repair orders as list rows: class name, order number, creation time, a status label, a
 * status-dependent text color and a fixed repair icon. Views come from a ViewHolder cached in the
 * row's tag. The status string is parsed to an integer to choose the color.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOOrder;
import com.zalvanex.util.ZalvanexUtil;

import java.util.ArrayList;

public class RepairOrderListAdapter extends AbsListViewAdapter<VOOrder> {
	public RepairOrderListAdapter(Context context,ArrayList<VOOrder> list) {
		super(context,list);
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		VOOrder bean = mList.get(pos);
		OrderViewHolder holder;
		if(convertView==null){
			holder = new OrderViewHolder();
			convertView = mInflater.inflate(R.layout.activity_clean_list_item, null);
			holder.textview_title = (TextView)convertView.findViewById(R.id.textview_title);
			holder.textview_summary = (TextView)convertView.findViewById(R.id.textview_summary);
			holder.textview_radio = (TextView)convertView.findViewById(R.id.textview_radio);
			holder.textview_status = (TextView)convertView.findViewById(R.id.textview_status);
			holder.img_type = (ImageView)convertView.findViewById(R.id.img_type);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder)convertView.getTag();
		}
	    holder.textview_title.setText(bean.maintain_class_name);
		holder.textview_summary.setText("订 单 号:  "+bean.no);
		holder.textview_radio.setText("创建时间:  "+bean.create_time);
		holder.textview_status.setText(ZalvanexUtil.getOrderStatus(bean.status));
		String colorStr = "#000000";
		int status;
		// A null or empty status is treated as 0, which matches no case below and leaves the text
		// black.
		if(bean.status ==null || "".equals(bean.status)){
			status = 0;
		}else{
			status = Integer.parseInt(bean.status);
		}
		// Status 1 or 12 is red, 2 or 3 orange, 5, 6 or 11 green, 10 light gray and 99 gray; for
		// example "12" gives #ff2121, while an unlisted 4 stays #000000.
		switch (status) {
		case 1:
		case 12:
			colorStr = "#ff2121";
			break;
		case 2:
		case 3:
			colorStr = "#ff9a16";
			break;
		case 5:
		case 6:
		case 11:
			colorStr = "#00a963";
			break;
		case 10:
			colorStr = "#a5a5a5";
			break;
		case 99:
			colorStr = "#999999";
			break;
		}
		holder.textview_status.setTextColor(Color.parseColor(colorStr)); 
        // Set on every bind, so every row shows icon_repair whatever the order.
        holder.img_type.setImageResource(R.drawable.icon_repair);
        return convertView;
	}
	
	private static class OrderViewHolder {
		TextView textview_title;
		TextView textview_summary;
		TextView textview_radio;
		TextView textview_status;
		ImageView img_type;
	}

}
