/*
 * Lists coupons, each with its name and a small badge for its main type. Below that comes a
 * three-line info block of code, validity dates and description. A type image is loaded from the
 * coupon's URL through the base class's image loader.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DateFormatter;
import com.zalvanex.model.VOCoupon;

import java.util.ArrayList;

public class CouponAdapter extends BaseImageAdapter<VOCoupon> {
    /**
     * Badge drawables indexed by main type minus one, so main types 1 to 3 map to these in order.
     */
    private int[] couponImages = {
            R.drawable.cp_type_1,
            R.drawable.cp_type_2,
            R.drawable.cp_type_3
    };

    public CouponAdapter(Context context, ArrayList<VOCoupon> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        CouponViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new CouponViewHolder();
            itemView = inflater.inflate(R.layout.item_coupons, null);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_coupon_name);
            viewHolder.infoText = (TextView) itemView.findViewById(R.id.txt_coupon_info);
            viewHolder.typeIcon = (ImageView) itemView.findViewById(R.id.img_type);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) itemView.getTag();
        }

        VOCoupon couponItem = items.get(i);

        viewHolder.nameText.setText(couponItem.name);
        // A main type of -1 means no badge; any other value must lie in 1..3 or the array index
        // throws. setCompoundDrawables draws with the drawable's own bounds, so they are set to 26
        // by 13 pixels first. The null branch clears any badge left on a recycled row.
        if (couponItem.getMainType() != -1) {
            Drawable drawable = context.getResources().getDrawable(couponImages[couponItem.getMainType() - 1]);
            drawable.setBounds(0, 0, 26, 13);
            viewHolder.nameText.setCompoundDrawables(drawable, null, null, null);
        } else {
            viewHolder.nameText.setCompoundDrawables(null, null, null, null);
        }

        // show more info in coupon page
        StringBuilder strb = new StringBuilder();
        // Every line, the description included, ends with a newline, so the text always ends with
        // one.
        strb.append(" • 优惠券编码：").append(couponItem.code).append("\n");
        strb.append(" • 有效期：").append(DateFormatter.formatDate(couponItem.start_time)).append("至")
                .append(DateFormatter.formatDate(couponItem.end_time)).append("\n");
        strb.append(" • ").append(couponItem.description).append("\n");

        viewHolder.infoText.setText(strb.toString());

        displayImage(viewHolder.typeIcon, couponItem.image);

        return itemView;
    }

    private class CouponViewHolder {
        public TextView nameText;
        public TextView infoText;
        public ImageView typeIcon;
    }
}
