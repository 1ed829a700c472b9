/*
 * Binds cleaning orders to list rows showing the type name as title, the order number, the
 * creation time and a status label. OrderStatusFormatter supplies the label text, and the numeric
 * status picks its colour. Every row uses the same cleaning icon.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.OrderStatusFormatter;
import com.cydelio.model.CleanOrderBean;

import java.util.ArrayList;

public class CleanOrderAdapter extends BaseImageAdapter<CleanOrderBean> {

    public CleanOrderAdapter(Context context, ArrayList<CleanOrderBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        CleanOrderViewHolder viewHolder;
        CleanOrderBean orderItem = items.get(i);

        // Child views are looked up once per inflated row and reused through the tag.
        if (itemView == null) {
            viewHolder = new CleanOrderViewHolder();
            itemView = inflater.inflate(R.layout.activity_clean_list_item, null);
            viewHolder.titleText = (TextView) itemView.findViewById(R.id.textview_title);
            viewHolder.summaryText = (TextView) itemView.findViewById(R.id.textview_summary);
            viewHolder.radioText = (TextView) itemView.findViewById(R.id.textview_radio);
            viewHolder.statusText = (TextView) itemView.findViewById(R.id.textview_status);
            viewHolder.typeIcon = (ImageView) itemView.findViewById(R.id.img_type);
            itemView.setTag(viewHolder);

        } else {
            viewHolder = (CleanOrderViewHolder) itemView.getTag();
        }

        viewHolder.titleText.setText(orderItem.type_name);
        // 订单编号
        viewHolder.summaryText.setText("订 单 号:  " + orderItem.no);

        // 创建时间
        viewHolder.radioText.setText("创建时间:  " + orderItem.create_time);

        // 获取订单状态
        String statusText = OrderStatusFormatter.getStatusText(orderItem.status);
        viewHolder.statusText.setText(statusText);

        // 根据不同订单状态区分颜色
        String color;
        // Statuses 1, 6 and 99 each get their own colour (red, green, grey), and any other value
        // falls to orange. The label text is formatted from the status field while the colour
        // switches on getStatus().
        switch (orderItem.getStatus()) {
            case 1:
                color = "#ff2121";
                break;
            case 6:
                color = "#02a740";
                break;
            case 99:
                color = "#999999";
                break;
            default:
                color = "#ff9a16";
                break;
        }
        // Color.parseColor accepts these #RRGGBB strings; a malformed one would throw
        // IllegalArgumentException.
        viewHolder.statusText.setTextColor(Color.parseColor(color));
        viewHolder.typeIcon.setImageResource(R.drawable.icon_cleaning);

        return itemView;
    }

    /**
     * Caches the five child views of an inflated row.
     */
    private static class CleanOrderViewHolder {
        TextView titleText;
        TextView summaryText;
        TextView radioText;
        TextView statusText;
        ImageView typeIcon;
    }

}
