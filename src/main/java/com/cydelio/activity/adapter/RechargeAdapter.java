/*
 * Lists balance records as numbered rows of kind, time, source and amount. Type "1" rows are
 * recharges whose source comes from recharge_type. All other rows are spending whose source comes
 * from order_type.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.RechargeBean;

import java.util.ArrayList;

public class RechargeAdapter extends BaseImageAdapter<RechargeBean> {

    public RechargeAdapter(Context context, ArrayList<RechargeBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        RechargeViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new RechargeViewHolder();
            itemView = inflater.inflate(R.layout.activity_recharge_item, null);
            viewHolder.indexText = (TextView) itemView.findViewById(R.id.tv_number);
            viewHolder.typeText = (TextView) itemView.findViewById(R.id.tv_type);
            viewHolder.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            viewHolder.sourceText = (TextView) itemView.findViewById(R.id.tv_source);
            viewHolder.moneyText = (TextView) itemView.findViewById(R.id.tv_money);

            itemView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) itemView.getTag();
        }

        // The row number is the position plus one, so position 0 shows "1". type, recharge_type
        // and order_type are compared by calling equals on the field, so each one that is reached
        // must be non-null.
        RechargeBean rechargeItem = items.get(i);

        // 序号
        viewHolder.indexText.setText(String.valueOf(i + 1) + "");
        // 类别1 充值 其他消费
        if (rechargeItem.type.equals("1")) {
            viewHolder.typeText.setText("充值");
        } else {
            viewHolder.typeText.setText("消费");
        }
        // 时间
        viewHolder.timeText.setText(rechargeItem.create_time);
        //来源
        if (rechargeItem.type.equals("1")) {

            //充值来源：1在线充值、2尊享卡兑换
            if (rechargeItem.recharge_type.equals("1")) {
                // Recharge sources 1 to 4 are online top-up, premium card exchange, referred-user
                // order reward and referred-worker order reward.
                viewHolder.sourceText.setText("在线充值");
            } else if (rechargeItem.recharge_type.equals("2")) {
                viewHolder.sourceText.setText("尊享卡兑换");
            } else if (rechargeItem.recharge_type.equals("3")) {
                viewHolder.sourceText.setText("推荐用户订单奖励");
            } else if (rechargeItem.recharge_type.equals("4")) {
                viewHolder.sourceText.setText("推荐师傅订单奖励");
            }
        } else {
            if (rechargeItem.order_type.equals("1")) {
                // For spending, order_type 1 is labelled repair and 3 cleaning.
                viewHolder.sourceText.setText("维修");
            } else if (rechargeItem.order_type.equals("3")) {
                viewHolder.sourceText.setText("保洁");
            }
        }
        // 金额
        viewHolder.moneyText.setText(rechargeItem.amount);

        return itemView;
    }

    /**
     * Caches the five child views of an inflated row.
     */
    private class RechargeViewHolder {
        public TextView indexText;
        public TextView typeText;
        public TextView timeText;
        public TextView sourceText;
        public TextView moneyText;
    }
}
