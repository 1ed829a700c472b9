/*
 * Adapter that binds each cleaning order to a row with a type title, order number, creation time,
 * a status label and a fixed cleaning icon. The status text comes from
 * ZalvanexUtil.getCleanOrderStatus, and the label colour is chosen from the status code in the
 * same bind.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.ZalvanexUtil;
import com.cydelio.model.CleanOrderBean;

import java.util.ArrayList;

public class CleanOrderListAdapter extends AbsListViewAdapter<CleanOrderBean> {

	public CleanOrderListAdapter(Context context, ArrayList<CleanOrderBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		CleanViewHolder holder;
		CleanOrderBean bean = this.mList.get(pos);
		if (convertView == null) {

			holder = new CleanViewHolder();

			convertView = mInflater
					.inflate(R.layout.activity_clean_list_item, null);

			holder.textview_title = (TextView) convertView
					.findViewById(R.id.textview_title);

			holder.textview_summary = (TextView) convertView
					.findViewById(R.id.textview_summary);

			holder.textview_radio = (TextView) convertView
					.findViewById(R.id.textview_radio);

			holder.textview_status = (TextView) convertView
					.findViewById(R.id.textview_status);
			holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
			// setTag keeps the holder on the row, so later binds of a recycled row skip
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (CleanViewHolder) convertView.getTag();
		}
		holder.textview_title.setText(bean.type_name);
		// The labels read order number and creation time and are joined to whatever the bean
		// holds, so a null field shows as the text null.
		holder.textview_summary.setText("订 单 号:  " + bean.no);
		holder.textview_radio.setText("创建时间:  " + bean.create_time);
		holder.textview_status.setText(ZalvanexUtil.getCleanOrderStatus(bean.status));
		// status colour: 1 red, 6 green, 99 grey, others orange
		String colorStr = "#ff9a16";
		switch (bean.getStatus()) {
		case 6:
			colorStr = "#02a740";
			break;
		case 99:
			colorStr = "#999999";
			break;
		case 1:
			colorStr = "#ff2121";
			break;

		default:
			break;
		}
		// The colour is set on every bind, because a recycled row would otherwise keep the colour
		// of the order it showed before. For example, status 3 matches no case and keeps the
		// orange default.
		holder.textview_status.setTextColor(Color.parseColor(colorStr));
		holder.img_type.setImageResource(R.drawable.icon_cleaning);
		return convertView;
	}

	private static class CleanViewHolder {
		ImageView img_type;
		TextView textview_title;
		TextView textview_summary;
		TextView textview_radio;
		TextView textview_status;
	}

}
