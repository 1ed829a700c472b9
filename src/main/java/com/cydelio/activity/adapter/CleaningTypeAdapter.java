/*
 * Binds maintenance-class child items into list rows. getView inflates item_cleaningtype only for
 * a new row and keeps its four TextViews in a holder stored as the view tag. On every call, for a
 * new or a recycled row, it writes the item's name and price. The value and memo views are hidden
 * on each bind, so only two of the four fields ever show.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOMaintainClassChild;

import java.util.ArrayList;

public class CleaningTypeAdapter extends BaseImageAdapter<VOMaintainClassChild> {

	public CleaningTypeAdapter(Context context, ArrayList<VOMaintainClassChild> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CleaningTypeViewHolder holder;
		if (convertView == null) {
			holder = new CleaningTypeViewHolder();

			convertView = inflater.inflate(R.layout.item_cleaningtype, null);
			holder.name = (TextView) convertView.findViewById(R.id.txt_clean_name);
			holder.price = (TextView) convertView.findViewById(R.id.txt_clean_price);
			holder.value = (TextView) convertView.findViewById(R.id.txt_clean_value);
			holder.memo = (TextView) convertView.findViewById(R.id.txt_clean_memo);
			convertView.setTag(holder);
		} else {
			holder = (CleaningTypeViewHolder) convertView.getTag();
		}

		// Position indexes the items list held by the base adapter, so it must lie within that
		// list's bounds.
		VOMaintainClassChild item = items.get(position);
		holder.name.setText(item.name);
		holder.price.setText(item.price);
		// Hiding runs on every bind rather than once at inflation, so a recycled row is hidden as
		// well.
		holder.value.setVisibility(View.GONE);
		holder.memo.setVisibility(View.GONE);

		return convertView;
	}

	private static class CleaningTypeViewHolder {
		public TextView name;

		public TextView price;

		public TextView value;

		public TextView memo;
	}
}
