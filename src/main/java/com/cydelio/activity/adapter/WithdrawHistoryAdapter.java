/*
 * Binds withdrawal history records through CommonAdapter's convert hook, which receives a
 * ViewHolder helper and one record. The amount and the time are copied as text. The status code
 * chooses the state label and its color.
 */
package com.cydelio.activity.adapter;

import android.content.Context;

import com.common.adapter.base.CommonAdapter;
import com.common.adapter.base.ViewHolder;
import com.zalvanex.zalvanex.R;
import com.cydelio.model.RecommendHistory;

import java.util.List;

public class WithdrawHistoryAdapter extends CommonAdapter<RecommendHistory> {

    public WithdrawHistoryAdapter(Context context, List<RecommendHistory> list, int itemLayoutRes) {
        super(context, list, itemLayoutRes);
    }

    @Override
    public void convert(ViewHolder helper, RecommendHistory item) {
        helper.setText(R.id.txt_rec_his_money, item.change_fee);
        helper.setText(R.id.txt_rec_his_create_time, item.create_time);

        // 2正在提现；3提现完成；4 提现失败
        if (item.status.equals("2")) {
            helper.setText(R.id.txt_rec_his_state, "正在提现");
            helper.setTextColor(R.id.txt_rec_his_state, mContext.getResources().getColor(R.color.yellow_f4ba00));
        } else if (item.status.equals("3")) {
            helper.setText(R.id.txt_rec_his_state, "提现完成");
            // The colors for codes 3 and 4 come from the com.velbelio.updater R class, while the
            // pending color comes from the app's own R.
            helper.setTextColor(R.id.txt_rec_his_state, mContext.getResources().getColor(com.velbelio.updater.R.color.green));
        } else if (item.status.equals("4")) {
            helper.setText(R.id.txt_rec_his_state, "提现失败");
            helper.setTextColor(R.id.txt_rec_his_state, mContext.getResources().getColor(com.velbelio.updater.R.color.red));
        }
    }
}
