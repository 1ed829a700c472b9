/*
 * Lays out the online shop's top-up options so that all rows together fill one fixed height. Each
 * row's height is the static Activity_online_shop.listHeight divided evenly over the item count,
 * so that value must be set before the list binds. The first four positions get fixed background
 * drawables, and the background image is stretched to the screen width. The text shows amount plus
 * award as the total value. Row views are cached in a holder kept as the tag.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.NetworkUtils;
import com.cydelio.activity.Activity_online_shop;
import com.cydelio.model.ShopBean;

import java.util.ArrayList;

public class ShopAdapter extends BaseImageAdapter<ShopBean> {

    public ShopAdapter(Context context, ArrayList<ShopBean> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder = null;

        if (convertView == null) {
            holder = new ShopViewHolder();

            convertView = inflater.inflate(R.layout.activity_shopitem, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.innerLayout = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.background = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.priceReturn = (TextView) convertView.findViewById(R.id.tv_price_return);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rootLayout
                .getLayoutParams();
        // 总高度
        int allHeight = Activity_online_shop.listHeight;
        // 每一个item占的高度
        int height = allHeight / items.size() - 2;

        params.height = height;
        holder.rootLayout.setLayoutParams(params);

        ViewGroup.LayoutParams params_bg = holder.background
                .getLayoutParams();
        params_bg.width = NetworkUtils.getScreenWidth(context);
        holder.background.setLayoutParams(params_bg);

        ShopBean bean = items.get(position);
        // The background depends on the position, not on the bean. Positions 4 and above set none,
        // so they keep the layout's background or the one a recycled row already had.
        switch (position) {
            case 0:
                holder.rootLayout.setBackgroundResource(R.drawable.onehundred);
                break;
            case 1:
                holder.rootLayout.setBackgroundResource(R.drawable.twohundred);
                break;
            case 2:
                holder.rootLayout.setBackgroundResource(R.drawable.fivehundred);
                break;
            case 3:
                holder.rootLayout.setBackgroundResource(R.drawable.onethousand);
                break;
        }

        // 返还金额 + 实际金额 = 价值
        int priceInt = Integer.valueOf(bean.amount);
        int priceReturnInt = Integer.valueOf(bean.award);
        int value = priceInt + priceReturnInt;
        holder.price.setText("价值" + value + "元");
        holder.priceReturn.setText("(包含返值" + bean.award + "元)");

        Log.e("getWidth", params_bg.width + "");
        return convertView;
    }

    private class ShopViewHolder {

        public RelativeLayout rootLayout;
        public LinearLayout innerLayout;
        public ImageView background;
        public TextView price;
        public TextView priceReturn;

    }
}
