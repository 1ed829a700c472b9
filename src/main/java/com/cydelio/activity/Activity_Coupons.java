/*
 * Lists the user's coupons and lets the user redeem a new coupon code. onCreate reads an optional
 * order from the intent extras into typeId, parentTypeId, orderPrice and orderType, then requests
 * the list with code 22. Adding a coupon sends code 23, and a success reloads the list.
 * isCouponUsable checks a chosen coupon against the stored order fields and explains any rejection
 * in a dialog.
 */
package com.cydelio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOCoupon;
import com.zalvanex.model.VOCouponList;
import com.zalvanex.model.VOOrder;
import com.zalvanex.util.NetworkUtils;
import com.cydelio.activity.adapter.CouponAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Activity_Coupons extends ActionBaseActivity {

    private ListView listView;
    private CouponAdapter adapter;
    private EditText codeEdit;
    private Button addButton;
    ArrayList<VOCoupon> coupons;
    boolean hasExtras = false;
    /**
     * Filled from the order passed in the extras. They stay empty when no order bean is present.
     */
    private String typeId = "";
    private String parentTypeId = "";
    private int orderPrice;
    /**
     * "1" for a maintain order and "2" for a clean order. It is assigned only in onCreate and is
     * read unguarded by isCouponUsable.
     */
    private String orderType;

    private CleanOrderBean cleanOrder;
    private VOOrder order;

    private void initViews() {
        listView  = (ListView)findViewById(R.id.couponlist);

        codeEdit = (EditText)findViewById(R.id.ed_coupon_code);
        addButton = (Button)findViewById(R.id.btn_add_coupon);

        addButton.setOnClickListener(this);
    }

    /**
     * vo.type is a comma list: element 0 is an order type (or "3", which passes for either), and
     * the rest are category ids, where "-1" in slot 1 means any category. For example, "2,15,16"
     * on a clean order whose typeId or parentTypeId is "16" passes both checks, while "1,-1" on a
     * clean order fails the first. A single-element type such as "2" skips both checks.
     */
    final boolean isCouponUsable(VOCoupon vo) {
        //check coupon type
        boolean isUsable = true;
        String[] couponTypes = vo.type.split(",");
        if(couponTypes.length > 1) {
            if(!orderType.equals(couponTypes[0]) && !"3".equals(couponTypes[0])) {
                //disabled
                isUsable = false;
                showDialog("提示", "订单类型不符，无法使用该优惠券。");

                return false;
            }
        }

        if(couponTypes.length > 1) {
            if(!couponTypes[1].equals("-1")) {
                List<String> typeList = new ArrayList<>();
                for(int i = 1; i < couponTypes.length; i++) {
                    typeList.add(couponTypes[i]);
                }

                //disabled
                if(!typeList.contains(typeId) && !typeList.contains(parentTypeId)) {
                    isUsable = false;
                    showDialog("提示", "订单类型不符，无法使用该优惠券。");
                    return false;
                }
            }
        }

        // The amount check applies only when content holds more than one comma part. The order
        // price must then reach getBaseAmount(), otherwise a dialog explains the rejection.
        String[] couponAmounts = vo.content.split(",");
        if(couponAmounts.length > 1) {
            if(orderPrice < vo.getBaseAmount()) {
                //disabled
                isUsable = false;
                showDialog("提示", "订单金额没有达到优惠金额，无法获得优惠。");

                return false;
            }
        }

        return isUsable;
    }

    private void loadCoupons() {

        VOCoupon vo = new VOCoupon();
        // "-1" is sent as the type filter for the list request.
        vo.type = "-1";
        vo.token = ParamUtils.getToken();
        String params = new Gson().toJson(vo);

        mHttpReq.execute(this, 22, params);

    }

    private void bindCouponList() {
        adapter = new CouponAdapter(mContext, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CouponItemClickListener(this));
        // Header and footer dividers are turned off for the list.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    @Override
    public void OnComplete(int requestCode, VOBase baseVO) {
        switch(requestCode) {
            case 22: //get coupon list
                if(baseVO.resultCode.equals("200")) {
                    VOCouponList vo = (VOCouponList)baseVO;
                    coupons = vo.data;
                    bindCouponList();
                }

                break;
            case 23: //add coupon
                // On success a dialog is shown, the code field is cleared and the list is
                // reloaded. Any other result shows the server message as a toast.
                if(baseVO.resultCode.equals("200")) {
                    showDialog("提示", "添加优惠券成功！");
                    codeEdit.setText("");
                    loadCoupons();
                } else {
                    showToast(baseVO.resultMessage);
                }
                break;
        }
    }

    @Override
    public void OnLoginError(int statusCode, VOBase baseVO)  {
        //handle login errors etc.
        showToast(baseVO.resultMessage);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_add_coupon:
                String code = codeEdit.getText().toString();

                // An empty code stops here before the network check, and the return also skips
                // super.onClick.
                if(code == null || TextUtils.isEmpty(code)) {
                    showDialog("提示", "请输入优惠券");
                    return;
                }

                // The check happens before any request is built, so an offline tap only shows a
                // toast.
                if(!NetworkUtils.isNetworkAvailable(this)) {
                    showToast("网络请求失败，请检查您的网络设置");
                    return;
                }

                VOCoupon vo = new VOCoupon();
                vo.code = code;
                vo.token = ParamUtils.getToken();
                String params = new Gson().toJson(vo);

                mHttpReq.execute(this, 23, params);

                break;
        }

        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons);

        Bundle extras = getIntent().getExtras();
        hasExtras = false;
        if(extras != null) {
            hasExtras = true;

            //order type: 1 - maintain order, 2 - clean order
            cleanOrder = (CleanOrderBean) extras.getSerializable(CleanOrderBean.class.getName());
            if(cleanOrder != null) {
                typeId = cleanOrder.type_id;
                parentTypeId = cleanOrder.type_parent_id;
                orderPrice = cleanOrder.getOrderPrice();
                orderType = "2";
            }

            // Read after cleanOrder, so if both beans are present the VOOrder values overwrite the
            // clean-order ones and orderType ends as "1".
            order = (VOOrder)extras.getSerializable(VOOrder.class.getName());
            if(order != null) {
                typeId = order.maintain_class_id;
                // Assumes the maintain order carries a maintain_class_object.
                parentTypeId = order.maintain_class_object.parent_id;
                orderPrice = order.order_pay_price;
                orderType = "1";
            }
        }

        initViews();
        loadCoupons();
    }
}
