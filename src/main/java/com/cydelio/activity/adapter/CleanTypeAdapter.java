/*
 * Lists cleaning types with name, price and an optional memo. The price shown is the value price
 * when amount_flag is "1" and the base price otherwise. When that differs from the original price,
 * the row shows the original struck through plus a separate sale line.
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

public class CleanTypeAdapter extends BaseImageAdapter<CleanTypeBean> {

    public CleanTypeAdapter(Context context, ArrayList<CleanTypeBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        CleanTypeViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new CleanTypeViewHolder();
            itemView = inflater.inflate(R.layout.item_cleaningtype, null);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_clean_name);
            viewHolder.priceText = (TextView) itemView.findViewById(R.id.txt_clean_price);
            viewHolder.valueText = (TextView) itemView.findViewById(R.id.txt_clean_value);
            viewHolder.memoText = (TextView) itemView.findViewById(R.id.txt_clean_memo);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CleanTypeViewHolder) itemView.getTag();
        }

        CleanTypeBean cleanItem = items.get(i);

        viewHolder.nameText.setText(cleanItem.name);
        int origin = cleanItem.getPriceOrigin();
        // Example: origin 100, amount_flag "1" and value 80 give price 80, so the row shows the
        // struck-through original price text and "限时特价：80元". With value 100 only the plain price
        // shows.
        int price = cleanItem.amount_flag.equals("1") ? cleanItem.getPriceValue() : cleanItem.getPriceBase();
        if (price != origin) {
            viewHolder.priceText.setText("原价：" + cleanItem.price);
            viewHolder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.valueText.setText("限时特价：" + price + "元");
            viewHolder.valueText.setVisibility(View.VISIBLE);
        } else {
            // The strike-through and the sale line are undone here because a recycled row may
            // still carry them from a discounted item.
            viewHolder.priceText.setText(cleanItem.price);
            viewHolder.priceText.getPaint().setStrikeThruText(false);
            viewHolder.valueText.setVisibility(View.GONE);
        }
        viewHolder.memoText.setText(cleanItem.memo);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the memo.
        if (TextUtils.isEmpty(cleanItem.memo)) {
            viewHolder.memoText.setVisibility(View.GONE);
        } else {
            viewHolder.memoText.setVisibility(View.VISIBLE);
        }


        return itemView;
    }

    private static class CleanTypeViewHolder {
        public TextView nameText;
        public TextView memoText;
        public TextView priceText;
        public TextView valueText;
    }
}
