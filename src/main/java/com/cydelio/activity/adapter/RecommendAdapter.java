/*
 * Fills the main grid with recommendation cards. Each card shows an image loaded from the item's
 * image value through the base adapter's displayImage, plus the item's title. Holders are reused
 * through the view tag. The image height, though, is recomputed and applied on every call, so it
 * follows the current screen width.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.NetworkUtils;
import com.cydelio.model.RecommendBean;

import java.util.ArrayList;

public class RecommendAdapter extends BaseImageAdapter<RecommendBean> {

	public RecommendAdapter(Context context, ArrayList<RecommendBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_main_layout, null);
			holder = new RecommendViewHolder();

			holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		// 图片高度取屏幕宽度的四分之一
		ViewGroup.LayoutParams para = holder.itemImage.getLayoutParams();
		int width = NetworkUtils.getScreenWidth(context);
		// This is width * 0.25 rounded half up. A width of 1080 gives 270, and 1082 gives 271,
		// because 270.5 + 0.5 is truncated to 271.
		int hight = (int) (width * 0.5 * 0.5 + 0.5);
		para.height = hight;
		holder.itemImage.setLayoutParams(para);

		RecommendBean item = items.get(position);
		displayImage(holder.itemImage, item.image);
		holder.itemText.setText(item.title);

		return convertView;
	}

	private static class RecommendViewHolder {
		ImageView itemImage;

		TextView itemText;
	}
}
