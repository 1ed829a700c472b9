/*
 * Turns orders into list rows showing the class name, order number, creation time and status.
 * OrderStatusFormatter formats the status string for the text. The same field is parsed separately
 * as an integer to pick the text color. Views are inflated once per new row and reached later
 * through a holder kept in the tag.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.OrderStatusFormatter;
import com.zalvanex.model.VOOrder;

import java.util.ArrayList;

public class OrderAdapter extends BaseImageAdapter<VOOrder> {

	public OrderAdapter(Context context, ArrayList<VOOrder> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;

		VOOrder item = items.get(position);

		if (convertView == null) {
			holder = new OrderViewHolder();

			convertView = inflater.inflate(R.layout.activity_clean_list_item,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.summary = (TextView) convertView
					.findViewById(R.id.textview_summary);
			holder.createTime = (TextView) convertView.findViewById(R.id.textview_radio);
			holder.status = (TextView) convertView
					.findViewById(R.id.textview_status);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.img_type);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		holder.title.setText(item.maintain_class_name);
		holder.summary.setText("订 单 号:  " + item.no);
		holder.createTime.setText("创建时间:  " + item.create_time);
		holder.status.setText(OrderStatusFormatter.format(item.status));
		String status = item.status;
		
		// 按状态码选择状态文字颜色
		int value = 0;
		// A null or empty status stays 0 and falls to the default color. A non-numeric status
		// makes parseInt throw NumberFormatException out of getView.
		if(status!=null&&!"".equals(status)){
			value = Integer.parseInt(status);
		}
		String color = "#000000";
		// Codes that share a case share a color, so "12" is colored the same as "1". Unlisted
		// codes keep "#000000".
		switch(value){
		case 1:
		case 12:
			color = "#ff2121";
			break;
		case 2:
		case 3:
		case 13:
			color = "#ff9a16";
			break;
		case 99:
			color = "#999999";
			break;
		case 5:
		case 6:
		case 11:
			color = "#00a963";
			break;
		case 10:
			color = "#a5a5a5";
			break;
		default:
			break;
		}
		holder.status.setTextColor(Color.parseColor(color));
		// Every row gets the same icon, whatever the order's class.
		holder.typeImage.setImageResource(R.drawable.icon_repair);

		return convertView;
	}

	private static class OrderViewHolder {
		TextView title;

		TextView summary;

		TextView createTime;

		TextView status;

		ImageView typeImage;
	}
}
