/*
 * Builds grid cells for recommended items, each with a title and an image handed to the inherited
 * loadImage. Before binding, the image view's height is set from the screen width, so every cell's
 * image has the same height. Views are cached in a ViewHolder stored as the cell's tag.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.HardWare;
import com.cydelio.model.RecommendBean;

import java.util.ArrayList;

public class TopPageGridViewAdapter extends AbsListViewAdapter<RecommendBean> {

	public TopPageGridViewAdapter(Context context, ArrayList<RecommendBean> list) {
		super(context,list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RECViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_main_layout, null);
			holder = new RECViewHolder();
			holder.iconimage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (RECViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams rParams = holder.iconimage.getLayoutParams();
		int width = HardWare.getScreenWidth(mContext);
		// A quarter of the screen width, rounded: a 1080-pixel screen gives 1080 * 0.25 + 0.5 =
		// 270.5, which truncates to 270.
		int height = (int)(width * 0.5 * 0.5 + 0.5);
		rParams.height = height;
		holder.iconimage.setLayoutParams(rParams);
		RecommendBean bean  =mList.get(position);
		loadImage(holder.iconimage, bean.image); 
		holder.txtTitle.setText(bean.title);
		return convertView;
	}

	private static  class RECViewHolder {
		 ImageView iconimage;
		 TextView txtTitle;
	}
}
