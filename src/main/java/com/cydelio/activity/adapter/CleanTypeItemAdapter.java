/*
 * List adapter for cleaning types that shows each type's name, price and memo. When the current
 * price differs from the original, it shows the original struck through plus a special price line.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.CleanTypeBean;

import java.util.ArrayList;

public class CleanTypeItemAdapter extends AbsListViewAdapter<CleanTypeBean> {

	public CleanTypeItemAdapter(Context context, ArrayList<CleanTypeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int pos, View converView, final ViewGroup parent) {

		ViewHolder holder;

		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_cleaningtype, null);
			holder.title = (TextView) converView
					.findViewById(R.id.txt_clean_name);
			holder.price = (TextView) converView
					.findViewById(R.id.txt_clean_price);
			holder.value = (TextView) converView
					.findViewById(R.id.txt_clean_value);
			holder.memo = (TextView) converView
					.findViewById(R.id.txt_clean_memo);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		CleanTypeBean bean = this.mList.get(pos);
		holder.title.setText(bean.name);
		int price = bean.getPriceOrigin();
		int price_now;
		// amount_flag equal to "1" selects getPriceValue as the current price, and any other value
		// selects getPriceBase.
		if (bean.amount_flag.equals("1")) {
			price_now = bean.getPriceValue();
		} else {
			price_now = bean.getPriceBase();
		}

		// For an original of 100 and a current price of 80, the row shows 原价： with the bean's
		// price text struck through, plus 限时特价：80元. Equal prices show the price text alone. Both
		// branches set the strike state and the visibility of value because rows are recycled.
		if (price_now != price) {
			holder.price.setText("原价："+bean.price);
			// setFlags replaces the paint's whole flag set with the strike-through flag alone.
			holder.price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.value.setText("限时特价："+ price_now + "元");
			holder.value.setVisibility(View.VISIBLE);
		} else {
			holder.price.setText(bean.price);
			holder.price.getPaint().setStrikeThruText(false);
			holder.value.setVisibility(View.GONE);
		}

		holder.memo.setText(bean.memo);
		// TextUtils.isEmpty treats null and empty alike, so either one hides the memo line.
		if (TextUtils.isEmpty(bean.memo)) {
			holder.memo.setVisibility(View.GONE);
		} else {
			holder.memo.setVisibility(View.VISIBLE);
		}
		return converView;
	}

	private static class ViewHolder {
		public TextView title;
		public TextView price;
		public TextView value;
		public TextView memo;
	}
}
