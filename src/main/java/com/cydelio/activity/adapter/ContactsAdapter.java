/*
 * Adapter for a contact list where each row shows a name and mobile number, marks the default
 * contact and offers delete and edit icons. Taps on those icons are passed to the parent ListView
 * as item clicks carrying the tapped view and the row position. The list's item click listener can
 * therefore tell the actions apart by the view it receives.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOContacts;

import java.util.ArrayList;

public class ContactsAdapter extends AbsListViewAdapter<VOContacts> {
	public ContactsAdapter(Context context, ArrayList<VOContacts> list) {
		super(context, list);
	}

	@Override
	public View getView(final int pos, View converView, final ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_contacts, null);
			holder.isdefault = (TextView) converView
					.findViewById(R.id.txt_default);
			holder.name = (TextView) converView
					.findViewById(R.id.txt_contact_name);
			holder.mobile = (TextView) converView
					.findViewById(R.id.txt_contact_mobile);
			holder.img_default = (ImageView) converView
					.findViewById(R.id.img_default);
			holder.img_del = (ImageView) converView.findViewById(R.id.img_del);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		VOContacts bean = this.mList.get(pos);
		holder.name.setText(bean.contact_name);
		holder.mobile.setText(bean.contact_mobile);
		// "1".equals tolerates a null is_default, which counts as not default. The default row
		// gets the label and the icon_edit_click image, and other rows hide the label and use
		// btn_edit_selector.
		if ("1".equals(bean.is_default)) {
			holder.isdefault.setVisibility(View.VISIBLE);
			holder.img_del.setVisibility(View.VISIBLE);
			holder.img_default.setVisibility(View.VISIBLE);
			holder.img_default.setImageResource(R.drawable.icon_edit_click);
		} else {
			holder.isdefault.setVisibility(View.GONE);
			holder.img_del.setVisibility(View.VISIBLE);
			holder.img_default.setVisibility(View.VISIBLE);
			holder.img_default.setImageResource(R.drawable.btn_edit_selector);
		}
		// New listeners are set on every bind, so a recycled row reports its current pos. The cast
		// requires the parent to be a ListView, and the id passed is always 0.
		holder.img_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView) parent).performItemClick(v, pos, 0);
			}
		});
		holder.img_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView) parent).performItemClick(v, pos, 0);
			}
		});
		return converView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView mobile;
		public TextView isdefault;
		public ImageView img_del;
		public ImageView img_default;
		public ImageView img;
	}
}
