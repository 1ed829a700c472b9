/*
 * Grid adapter that shows each cleaning type as an icon above its name. The icon is chosen by
 * building a drawable name from the type id and resolving that name through getDrawableid.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.CleanTypeBean;

import java.util.ArrayList;

public class CleanTypeGridViewAdapter extends
		AbsListViewAdapter<CleanTypeBean> {

	public CleanTypeGridViewAdapter(Context context, ArrayList<CleanTypeBean> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With no parent passed, the layout parameters declared on the row's root element are
			// not applied, and the grid supplies its own.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_type_layout, null);
			holder = new ViewHolder();
			holder.iconimage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CleanTypeBean bean = this.mList.get(position);
		// icon resource is named "cleantype" + type id, falling back to type0
		StringBuilder sbpngfile = new StringBuilder();
		// For id 7 the lookup name is cleantype7, and a missing field comes back as -1, which
		// selects the else branch. The reflective lookup runs again on every bind.
		sbpngfile.append("cleantype").append(bean.id);
		int drawTypeId =  this.getDrawableid(sbpngfile.toString());
		if (drawTypeId != -1) {
			Drawable typeIcon = mContext.getResources().getDrawable(drawTypeId);
			holder.iconimage.setImageDrawable(typeIcon);
		} else {
			holder.iconimage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.type0));
		}
		holder.txtTitle.setText(bean.name);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconimage;
		TextView txtTitle;
	}

}
