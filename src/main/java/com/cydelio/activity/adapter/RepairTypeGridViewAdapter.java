/*
 * Fills grid cells with a maintenance class's name and an icon chosen by its id. The icon name is
 * built as "type" plus the id and resolved through the inherited getDrawableid. A result of -1
 * falls back to the type0 drawable.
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
import com.zalvanex.model.VOMaintainClass;

import java.util.ArrayList;

public class RepairTypeGridViewAdapter extends AbsListViewAdapter<VOMaintainClass> {

	public RepairTypeGridViewAdapter(Context context, ArrayList<VOMaintainClass> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_type_layout, null);
			holder = new ViewHolder();
			holder.iconimage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VOMaintainClass bean = mList.get(position);
		// For an _id of 7 the name looked up is "type7".
		StringBuilder sbpngfile = new StringBuilder();
		sbpngfile.append("type").append(bean._id);
		int drawTypeId = getDrawableid(sbpngfile.toString());
		if(drawTypeId!=-1){
			Drawable typeIcon = mContext.getResources().getDrawable(drawTypeId);
			holder.iconimage.setImageDrawable(typeIcon);
		}else{
			// A drawable is set on both branches, which also replaces the icon a recycled cell
			// showed for its previous class.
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
