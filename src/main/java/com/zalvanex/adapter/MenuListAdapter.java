/*
 * ListView adapter for the side menu: each VOMenu fills a row layout with its icon resource, name
 * and phone, and the phone line is hidden when the entry has none.
 */
package com.zalvanex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.model.VOMenu;
import com.zalvanex.zalvanex.R;

import java.util.List;

/**
 * Side menu rows (layout row): icon, name and, where the entry has one, the phone below it.
 */
public class MenuListAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<VOMenu> menus;

	public MenuListAdapter(Activity activity, List<VOMenu> menus) {
		this.activity = activity;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public VOMenu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused without a holder, so the three findViewById lookups run on
			// every call.
			convertView = activity.getLayoutInflater().inflate(R.layout.row, parent, false);
		}
		VOMenu item = getItem(position);
		((ImageView) convertView.findViewById(R.id.row_icon)).setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.row_title)).setText(item.name);
		TextView subtitle = (TextView) convertView.findViewById(R.id.row_subtitle);
		subtitle.setText(item.phone);
		// Visibility is set on every call because a recycled row may still show another entry's
		// phone; null and "" both hide the line.
		subtitle.setVisibility(item.phone == null || item.phone.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
