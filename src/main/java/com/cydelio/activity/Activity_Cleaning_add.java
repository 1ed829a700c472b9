/*
 * Lets the user book a cleaning order: it shows the chosen clean type's price, collects amount,
 * time, address, contact and memo, sends the order to the server and, when the type needs a
 * deposit, starts an Alipay, WeChat or balance payment for it. onCreate reads the type, or a whole
 * order to edit, from the intent before initViews binds it, so every price comes from cleanType.
 * Server answers arrive in OnCompleteNew under request code 10 for the saved contact, 4 for a new
 * order and 15 for an update. Picker screens return through onActivityResult, and a broadcast
 * receiver gated by payInProgress reacts to prepay results.
 */
package com.cydelio.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvanex.alipay.AlipayHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOContacts;
import com.zalvanex.pay.WeChatPayHelper;
import com.zalvanex.util.NumberUtils;
import com.zalvanex.util.OrderStatusFormatter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.callback.SwitchListener;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderBean;
import com.cydelio.model.CleanOrderResBean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.model.ContanctsBean;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.view.wheelview.DateFormatUtil;
import com.view.wheelview.WheelDataSource;
import com.view.wheelview.WheelDatePicker;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Activity_Cleaning_add extends ActionBaseActivity implements
        SwitchListener {

    /**
     * Comes from the intent extra, or in edit mode is rebuilt field by field from editOrder;
     * calcPrice, resetAmount, validateOrder and isPrepayRequired all read it, so they assume it is
     * set.
     */
    private CleanTypeBean cleanType;
    /**
     * Set only in edit mode; its id is sent as "oid" when the order is updated instead of created.
     */
    private CleanOrderBean editOrder;
    /**
     * Total in whole units: amount times item price for counted types, otherwise the base price.
     * It is sent as order_price.
     */
    private int orderPrice = 0;
    /**
     * Stays -1 until calcPrice runs for a type with amount_flag "1", and binding another type sets
     * it back. Other types therefore submit an amount of -1.
     */
    private int amount = -1;
    /**
     * Twenty percent of orderPrice, recomputed by calcPrice. It is sent as prepay_price and is
     * also the sum handed to Alipay.
     */
    private int prepayPrice = 0;
    /**
     * Lowest count that validateOrder accepts for counted types, computed by resetAmount.
     */
    private int minAmount = 0;
    /**
     * True when the edited order arrived with status "99"; submitOrder then creates a new order
     * instead of updating this one.
     */
    private boolean orderClosed = false;

    private Button payButton, cancelButton, successSureButton;
    private AlertDialog payDialog;
    private LoginHelper loginHelper;
    private TextView cleanNameView, priceView, unitView, numNameView,
            addressView, contactsView, memoView;
    TextView timeView;
    private VOAddress selectedAddress;

    private EditText numEdit, memoEdit;
    private ContanctsBean contacts;
    private RadioButton alipayButton, wxpayButton, balancePayButton;
    private Button addButton;
    private LinearLayout payLayout;
    private RadioGroup payTypeGroup;
    /**
     * Read from the "ORDER_EDIT" extra; it decides whether the saved contact may overwrite the
     * fields and whether submitOrder may update.
     */
    private boolean editMode;

    /**
     * Holds 8881 for Alipay, 8882 for WeChat or 8883 for balance, chosen from the radio buttons in
     * submitOrder. It keeps its old value, or 0, when no button is checked.
     */
    private int payType;
    AlertDialog successDialog;

    WeChatPayHelper payHelper;

    private PayResultReceiver payResultReceiver;

    /**
     * Static, so it is shared by every instance. It is true while PayActivity is open, and the
     * receiver ignores prepay results during that time.
     */
    public static boolean payInProgress = false;

    /**
     * Given to AlipayHelper so that the Alipay result is posted back to this activity.
     */
    Handler handler = new CleaningAddHandler(this);

    /**
     * Finds the views and resets them, then binds the type, puts the current time in the time
     * field, fills the edit-mode fields and finally requests the saved contact. This order
     * matters: fillOrderFields must run after bindCleanType, or resetAmount would overwrite the
     * edited amount.
     */
    private void initViews() {
        this.cleanNameView = ((TextView) findViewById(R.id.txt_clean_name));
        this.unitView = ((TextView) findViewById(R.id.txt_clean_unit));
        this.numNameView = ((TextView) findViewById(R.id.txt_num_name));
        this.numEdit = ((EditText) findViewById(R.id.ed_clean_num));
        this.priceView = ((TextView) findViewById(R.id.txt_clean_price));
        this.addressView = ((TextView) findViewById(R.id.txt_clean_addr));
        this.timeView = ((TextView) findViewById(R.id.txt_clean_time));
        this.contactsView = ((TextView) findViewById(R.id.txt_clean_contacts));
        this.memoEdit = ((EditText) findViewById(R.id.et_clean_memo));
        this.memoView = ((TextView) findViewById(R.id.txt_cleanType_memo));
        this.addressView.setOnClickListener(this);
        this.timeView.setOnClickListener(this);
        this.contactsView.setOnClickListener(this);
        this.cleanNameView.setOnClickListener(this);
        this.addButton = ((Button) findViewById(R.id.btn_clean_add));
        this.addButton.setOnClickListener(this);
        this.payLayout = ((LinearLayout) findViewById(R.id.linear_pay));
        this.payTypeGroup = ((RadioGroup) this.payLayout
                .findViewById(R.id.pay_type));
        this.alipayButton = ((RadioButton) this.payLayout
                .findViewById(R.id.alipay));
        this.wxpayButton = ((RadioButton) this.payLayout
                .findViewById(R.id.wxpay));
        this.balancePayButton = ((RadioButton) this.payLayout
                .findViewById(R.id.balpay));
        // The watcher is attached before the text is set, so the setText calls below and in
        // bindCleanType reach it as well.
        this.numEdit.addTextChangedListener(new NumEditTextWatcher(this));
        this.numEdit.setText("-1");
        this.addressView.setText("");
        this.timeView.setText("");
        this.contactsView.setText("");

        this.memoEdit.setText("");
        this.memoView.setText("");
        this.memoView.setVisibility(View.GONE);
        this.numNameView.setVisibility(View.GONE);
        this.numEdit.setVisibility(View.GONE);
        this.unitView.setVisibility(View.GONE);

        this.payLayout.setVisibility(View.GONE);
        bindCleanType();
        // The same "yyyy-MM-dd HH:mm" pattern is parsed back by showTimePicker, and submitOrder
        // adds ":00" to it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = simpleDateFormat.format(new Date());

        this.timeView.setText(dateStr);

        fillOrderFields();
        loadContacts();
    }

    /**
     * Creates the WeChat helper once and reuses it; a null response starts nothing. All signing
     * values come from the server response.
     */
    private void startWechatPay(CleanOrderResBean cor) {
        if (cor != null) {
            if (this.payHelper == null) {
                this.payHelper = new WeChatPayHelper(mContext);

            }
            payHelper.startPay(cor.data.prepay_id, cor.data.app_id,
                    cor.data.partner_id, cor.data.timestamp, cor.data.nonce,
                    cor.data.sign_type, cor.data.sign);
        }
    }

    /**
     * The confirm button gets the order data so that its listener can open the order. The dialog
     * is kept in successDialog.
     */
    private void showSuccessDialog(Serializable data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View myview = inflater.inflate(R.layout.success_pay, null);
        builder.setView(myview);

        successSureButton = (Button) myview.findViewById(R.id.btn_sure);
        successSureButton.setOnClickListener(new ViewOrderClickListener(this, data));

        successDialog = builder.create();
        successDialog.show();
    }

    /**
     * The pay and cancel buttons route to onClick under btn_pay and btn_cancle.
     */
    private void showPayDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View myview = inflater.inflate(R.layout.transferobjectdialog, null);
        builder.setView(myview);
        TextView msgTxt = (TextView) myview.findViewById(R.id.textView1);
        payButton = (Button) myview.findViewById(R.id.btn_pay);
        cancelButton = (Button) myview.findViewById(R.id.btn_cancle);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        msgTxt.setText(msg);
        payDialog = builder.create();
        payDialog.show();
    }

    /**
     * Shows or hides the count row according to amount_flag "1", then recomputes minAmount and the
     * price. The deposit pay options are shown only when the type requires a prepay. Nothing
     * happens while cleanType is null, for example after onNewIntent without the extra.
     */
    private void bindCleanType() {
        if (this.cleanType != null) {
            this.cleanNameView.setText(this.cleanType.name);

            boolean amountFlag = "1".equals(this.cleanType.amount_flag);
            if (amountFlag) {
                this.numEdit.setText("");
                this.numNameView.setVisibility(View.VISIBLE);
                this.numEdit.setVisibility(View.VISIBLE);
                this.unitView.setVisibility(View.VISIBLE);
            } else {
                this.numNameView.setVisibility(View.GONE);
                this.numEdit.setVisibility(View.GONE);
                this.unitView.setVisibility(View.GONE);
                this.amount = -1;
            }

            resetAmount();
            calcPrice();
            if (isPrepayRequired())
                this.payLayout.setVisibility(View.VISIBLE);
            else
                this.payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The amount passed is prepayPrice as a string, so calcPrice must already have run for the
     * current type. The trade number, notify URL, partner and seller come from the server.
     */
    private void startAlipay(CleanOrderResBean cor) {
        AlipayHelper alipayHelper = new AlipayHelper(mContext, handler);

        alipayHelper.pay("优洁服务费", "优洁订单" + cor.data.no,
                String.valueOf(this.prepayPrice), cor.data.out_trade_no,
                cor.data.notify_url, cor.data.partner, cor.data.seller_id);
    }

    /**
     * Non-numeric price strings count as 0. The result goes both into minAmount and into the count
     * field, so switching types starts the count at its minimum.
     */
    private void resetAmount() {
        int basePrice = 0;
        if (NumberUtils.isNumeric(this.cleanType.price_base)) {
            basePrice = Integer.parseInt(this.cleanType.price_base);
        }

        int itemPrice = 0;
        if (NumberUtils.isNumeric(this.cleanType.price_value)) {
            itemPrice = Integer.parseInt(this.cleanType.price_value);
        }

        // the minimum amount is the one that reaches the base price
        int amount = 0;
        if ("1".equals(this.cleanType.amount_flag) && itemPrice > 0) {
            // Rounds up. For example, base 100 and item price 30 give a minimum of 4. Without an
            // item price there is no minimum.
            amount = (basePrice + itemPrice - 1) / itemPrice;
        }

        this.minAmount = amount;
        // A type without a count also writes "0" here, but calcPrice ignores the field for such
        // types.
        this.numEdit.setText(String.valueOf(amount));
    }

    /**
     * Reads the count from the text field, so it reflects whatever is typed; text that is not
     * numeric counts as 0 and gives a price of 0. For example, a count of 4 at item price 30 gives
     * 120, and with a deposit the tip shows 24.
     */
    final void calcPrice() {
        String numString = this.numEdit.getText().toString();
        int amount = 0;
        if (NumberUtils.isNumeric(numString)) {
            amount = Integer.parseInt(numString);
        }

        int itemPrice = 0;
        if (NumberUtils.isNumeric(this.cleanType.price_value)) {
            itemPrice = Integer.parseInt(this.cleanType.price_value);
        }

        int basePrice = 0;
        if (NumberUtils.isNumeric(this.cleanType.price_base)) {
            basePrice = Integer.parseInt(this.cleanType.price_base);
        }

        boolean amountFlag = "1".equals(this.cleanType.amount_flag);
        if (amountFlag) {
            this.unitView.setText("x" + itemPrice + "元");

            // Only counted types copy the typed count into the field; for other types it stays as
            // bindCleanType left it.
            this.amount = amount;
            this.orderPrice = (this.amount * itemPrice);
        } else {
            this.orderPrice = basePrice;
        }

        this.priceView.setText(this.orderPrice + "元");
        if (isPrepayRequired()) {
            // the deposit is 20% of the order price
            this.prepayPrice = (this.orderPrice * 20 / 100);

            String prepayTip = "";
            prepayTip = prepayTip + "(需付定金：";
            prepayTip = prepayTip + this.prepayPrice;
            prepayTip = prepayTip + "元)";
            this.priceView.setText(this.priceView.getText() + prepayTip);
        }
    }

    /**
     * Used only for new orders, once the saved contact arrives. It copies both coordinate pairs
     * and the saved address id into selectedAddress, so submitOrder can send them.
     */
    private void fillSavedContact() {
        if (!this.editMode && this.contacts != null) {
            // The name and mobile are joined, so the contact line is skipped only when both are
            // empty.
            if (!"".equals(this.contacts.data.name + this.contacts.data.mobile)) {
                this.contactsView.setText(this.contacts.data.name + "   "
                        + this.contacts.data.mobile);
            }

            this.addressView.setText(this.contacts.data.address);

            this.selectedAddress = new VOAddress();
            this.selectedAddress._id = this.contacts.data.uua_id;
            this.selectedAddress.latitude = this.contacts.data.latitude;
            this.selectedAddress.longitude = this.contacts.data.longitude;
            this.selectedAddress.latitude_wgs84 = this.contacts.data.latitude_wgs84;
            this.selectedAddress.longitude_wgs84 = this.contacts.data.longitude_wgs84;
        }
    }

    /**
     * Unlike fillSavedContact, this touches only the contact line, so it is also used after the
     * contact picker and in edit mode.
     */
    private void updateContactText() {
        if ((this.contacts != null)
                && (!"".equals(this.contacts.data.name
                + this.contacts.data.mobile))) {
            this.contactsView.setText(this.contacts.data.name + "   "
                    + this.contacts.data.mobile);
        }
    }

    /**
     * In edit mode it puts back the stored amount, memo and address. The amount replaces the
     * minimum that bindCleanType wrote just before.
     */
    private void fillOrderFields() {
        updateContactText();

        if (this.editMode) {
            this.numEdit.setText(this.editOrder.amount);
            this.memoEdit.setText(this.editOrder.memo);
            this.addressView.setText(this.editOrder.address);
        }
    }

    /**
     * Opens the wheel picker at the time currently shown. The chosen value is applied by
     * DatePickConfirmListener.
     */
    private void showTimePicker() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View WheelDate = inflater.inflate(R.layout.timepicker, null);
        WheelDataSource dateSource = new WheelDataSource(this);
        final WheelDatePicker Picker = new WheelDatePicker(WheelDate, true);
        Picker.data = dateSource.getData();
        String time = this.timeView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (DateFormatUtil.isValidDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                Date date = formatter.parse(time);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // MONTH is zero-based. If the text is not a valid date, the picker starts at the
        // current time.
        Picker.setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        new AlertDialog.Builder(this).setTitle("选择时间").setView(WheelDate).setPositiveButton("确定", new DatePickConfirmListener(this, Picker)).setNegativeButton("取消", new NoOpClickListener(this)).show();
    }

    /**
     * Request 10 asks the server for the saved contact in the current city. OnCompleteNew applies
     * it only outside edit mode.
     */
    private void loadContacts() {
        Bundle bundle = new Bundle();
        bundle.putString("city", ParamUtils.getCityCode());
        mHttpReq.execute(this, 10, bundle);
    }

    /**
     * Does nothing unless validateOrder passes. It then builds the request from the visible fields
     * and the price fields from calcPrice.
     */
    private void submitOrder() {
        if (validateOrder()) {
            if (this.alipayButton.isChecked()) {
                this.payType = 8881;
            } else if (this.wxpayButton.isChecked()) {
                this.payType = 8882;
            } else if (this.balancePayButton.isChecked()) {
                this.payType = 8883;
            }

            Bundle bundle = new Bundle();
            bundle.putString("contact_person", this.contacts.data.name);
            bundle.putString("contact_mobile", this.contacts.data.mobile);
            bundle.putString("address", this.addressView.getText().toString());
            bundle.putString(
                    "subscribe_time",
                    OrderStatusFormatter.formatDateTime(this.timeView.getText()
                            .toString() + ":00"));
            bundle.putString("type_id", this.cleanType.id);

            // A typed or picked address without coordinates still sends empty latitude and
            // longitude keys. uua_id is sent only when an id is known.
            if (this.selectedAddress != null) {
                bundle.putString("latitude", this.selectedAddress.latitude);
                bundle.putString("longitude", this.selectedAddress.longitude);
                if (this.selectedAddress._id != null) {
                    bundle.putString("uua_id", this.selectedAddress._id);
                }
            } else {
                bundle.putString("latitude", "");
                bundle.putString("longitude", "");
            }

            bundle.putString("latitude_wgs84", "");
            bundle.putString("longitude_wgs84", "");
            bundle.putString("memo", this.memoEdit.getText().toString());
            bundle.putString("amount", String.valueOf(this.amount));
            bundle.putString("order_price", String.valueOf(this.orderPrice));
            bundle.putString("prepay_price", String.valueOf(this.prepayPrice));
            bundle.putString("openid", "NO");
            showLoading("正在加载");
            if (this.payType == 8881)
                bundle.putString("trade_type", "ALIPAY");
            else if (this.payType == 8882)
                bundle.putString("trade_type", "APP");
            else {
                bundle.putString("trade_type", "BALANCE");
            }
            // an edited order is updated unless it was closed, then a new one is created
            if ((this.editMode) && (!this.orderClosed)) {
                bundle.putString("oid", this.editOrder.id);
                this.mHttpReq.execute(this, 15, bundle);
            } else {
                this.mHttpReq.execute(this, 4, bundle);
            }
        }
    }

    private void openCleaningTypeList() {
        Intent intent = new Intent(this, Activity_CleaningTypeList.class);
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown in a dialog. The
     * count rules apply only to counted types. A pay method is required only when a deposit is
     * due.
     */
    private boolean validateOrder() {
        boolean valid = false;
        String numString = this.numEdit.getText().toString();
        String addressString = this.addressView.getText().toString();
        String memoString = this.memoEdit.getText().toString();

        if ("1".equals(this.cleanType.amount_flag)) {
            if ((TextUtils.isEmpty(numString))
                    || (!NumberUtils.isValidNumber(numString))) {
                showDialog("提示", "请输入正确数量");
                return valid;
            }
            // The message shows cleanType.price, which in edit mode holds the order's type_memo.
            if (Integer.parseInt(numString) < this.minAmount) {
                showDialog("提示", "该服务项目" + this.cleanType.price);
                return valid;
            }
        }
        if (TextUtils.isEmpty(addressString)) {
            showDialog("提示", "请选择常用地址");
        } else if (this.contacts == null) {
            showDialog("提示", "请选择常用联系人");
        } else if (memoString.length() > 500) {
            showDialog("提示", "备注内容请在500字以内");
        } else if ((isPrepayRequired())
                && (this.payTypeGroup.getCheckedRadioButtonId() == -1)) {
            showDialog("提示", "该订单需要支付定金，请选择支付方式！");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The decision belongs entirely to CleanTypeBean.needPrepay, so prepay_flag, copied there in
     * edit mode, drives it.
     */
    private boolean isPrepayRequired() {
        return this.cleanType.needPrepay();
    }

    /**
     * Registered in onCreate and removed in onDestroy. From API 33 on it is registered as not
     * exported, so only broadcasts sent from this app reach it.
     */
    private void registerPayReceiver() {
        this.payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("prepayresult");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.payResultReceiver, filter);
        }
    }

    /**
     * Codes 4 and 15 only close the loading indicator here; the order result is handled in
     * OnCompleteNew.
     */
    @Override
    public void OnComplete(int what, VOBase result) {
        super.OnComplete(what, result);
        switch (what) {
            case 4:
                dismissLoading();
                break;
            case 15:
                dismissLoading();
                break;
        }
    }

    /**
     * On success, a deposit order goes to its payment path and leaves the switch early. This skips
     * the success screen and the dismissLoading call below. Any other successful order broadcasts
     * "closeview", closes this screen and opens the success activity with the order data.
     */
    @Override
    public void OnCompleteNew(int what, Bean bean) {
        switch (what) {
            case 4:
            case 15:
                if (bean.error.equals("0")) {
                    CleanOrderResBean cor = (CleanOrderResBean) bean;
                    if (cor != null) {
                        if (isPrepayRequired()) {
                            // WeChat and Alipay get the order id stored first, so the later result
                            // handling can find the order.
                            if (this.payType == 8882) {
                                ParamUtils.SetCurActionCleaningOrderID(cor.data.id);
                                // WeChat's answer then comes back as "prepayresult"
                                ParamUtils.SetCurActionType("prepay");
                                startWechatPay(cor);
                                break;
                            } else if (this.payType == 8881) {
                                ParamUtils.SetCurActionCleaningOrderID(cor.data.id);
                                startAlipay(cor);
                                break;
                            } else if (this.payType == 8883) {

                                ParamUtils.SetCurActionCleaningOrderID(cor.data.id);
                                // A balance payment is settled by the server, so the new balance
                                // is stored and the success dialog opens straight away.
                                ParamUtils.setUserBalance(cor.data.balance);
                                showSuccessDialog(cor.data);
                                break;
                            }
                        }
                        sendBroadcast(new Intent("closeview"));
                        finish();
                        Intent intent = new Intent(this, Activity_Cleaningadd_succ.class);
                        intent.putExtra("cleanorder", cor.data);
                        startActivity(intent);
                    }
                } else {
                    // Any error code other than "0" shows the server message and keeps the form
                    // open for another try.
                    showToast(bean.errorMsg);
                }
                dismissLoading();
                break;
            case 10:
                // In edit mode the order keeps its own contact and address.
                if (bean.error.equals("0") && !this.editMode) {
                    this.contacts = ((ContanctsBean) bean);
                    fillSavedContact();
                }
                dismissLoading();
                break;
        }
    }


    /**
     * A login error on order creation opens the pay dialog with the server's message. All other
     * codes, including 15, go to the base class.
     */
    @Override
    public void OnLoginError(int what, VOBase result) {
        switch (what) {
            case 4:
                showPayDialog(result.resultMessage);
                dismissLoading();
                break;
            default:
                super.OnLoginError(what, result);
                break;
        }
    }

    /**
     * Runs after the login that onClick started. 12001 and 12002 reopen the address or contact
     * picker the user first tapped, with the same request codes as onClick.
     */
    @Override
    public void onSwitch(int loginCode, boolean login) {
        if (login) {
            switch (loginCode) {
                case 12001:
                    Intent address = new Intent(this, Activity_Address.class);
                    Bundle addressbundle = new Bundle();
                    addressbundle.putBoolean("FROM_ORDER", true);
                    address.putExtras(addressbundle);
                    startActivityForResult(address, 10031);
                    break;
                case 12002:
                    Intent contact = new Intent(this, Activity_Contacts.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FROM_ORDER", true);
                    contact.putExtras(bundle);
                    startActivityForResult(contact, 10032);
                    break;
            }
        }
    }

    /**
     * Each request code is handled separately: 10031 address, 10032 contact, 1002 time and 12003
     * the return from PayActivity. Any other code is passed to loginHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10031) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                VOAddress addr = (VOAddress) extras.getSerializable(VOAddress.class.getName());
                // The label joins city, district and address with no separator. The picked
                // VOAddress also replaces selectedAddress, including its coordinates.
                this.addressView.setText(addr.city + addr.district
                        + addr.address);
                this.selectedAddress = addr;

                // The picked address is also passed on as this activity's own result.
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(VOAddress.class.getName(), addr);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                this.timeView.setText(extras.getString("date_time"));
            }
        } else if (requestCode == 10032) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                VOContacts vo = (VOContacts) extras.getSerializable(VOContacts.class.getName());
                // Only the name and mobile are copied, so the picked contact does not change the
                // address or the coordinates.
                if (this.contacts == null) {
                    this.contacts = new ContanctsBean();
                }
                this.contacts.data.name = vo.contact_name;
                this.contacts.data.mobile = vo.contact_mobile;
            }
            // Runs even when the picker was cancelled, so it simply redraws the current contact.
            updateContactText();

        } else if (requestCode == 12003) {
            // Runs for any result code, so the receiver starts handling prepay results again once
            // PayActivity returns.
            payInProgress = false;
        } else {
            this.loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The super call runs first, then the view id decides the action. Address and contact pickers
     * need a bound mobile number; without one the login flow runs and onSwitch continues it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.txt_clean_name:
                openCleaningTypeList();
                break;
            case R.id.txt_clean_addr:
                if (!ParamUtils.isMobileBound()) {
                    this.loginHelper.login(12001);
                } else {
                    Intent address = new Intent(this, Activity_Address.class);
                    Bundle addressbundle = new Bundle();
                    addressbundle.putBoolean("FROM_ORDER", true);
                    address.putExtras(addressbundle);
                    startActivityForResult(address, 10031);
                }
                break;
            case R.id.txt_clean_time:
                showTimePicker();
                break;
            case R.id.txt_clean_contacts:
                if (!ParamUtils.isMobileBound()) {
                    this.loginHelper.login(12002);
                } else {
                    Intent contact = new Intent(this, Activity_Contacts.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FROM_ORDER", true);
                    contact.putExtras(bundle);
                    startActivityForResult(contact, 10032);
                }
                break;
            case R.id.btn_clean_add:
                submitOrder();
                break;
            case R.id.btn_pay:
                // Set before PayActivity starts, so prepay broadcasts are ignored until its result
                // clears the flag again.
                payInProgress = true;
                Intent intent = new Intent();
                intent.setClass(this, PayActivity.class);
                startActivityForResult(intent,12003);

                payDialog.dismiss();
                break;
            case R.id.btn_cancle:
                payDialog.dismiss();
        }
    }

    /**
     * The type and edit data must be read before initViews, because bindCleanType and
     * fillOrderFields use them. Without extras cleanType stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_add);
        setActionBarTitle("保洁预约");
        if (getIntent().getExtras() != null) {
            this.cleanType = ((CleanTypeBean) getIntent().getSerializableExtra(
                    CleanTypeBean.class.getName()));
            this.editMode = getIntent().getExtras().getBoolean("ORDER_EDIT");
            if (this.editMode) {
                this.editOrder = ((CleanOrderBean) getIntent().getExtras()
                        .getSerializable(CleanOrderBean.class.getName()));
                new Gson().toJson(this.editOrder);
                // Status "99" only marks the order as closed. submitOrder then sends request 4
                // instead of updating it.
                if (this.editOrder.status.equals("99")) {
                    this.orderClosed = true;
                }
                this.contacts = new ContanctsBean();
                this.contacts.data.name = this.editOrder.contact_person;
                this.contacts.data.mobile = this.editOrder.contact_mobile;
                // A stored mobile of "-1" is turned into an empty string, so the contact line is
                // not built from it.
                if (this.contacts.data.mobile.equals("-1")) {
                    this.contacts.data.mobile = "";
                }
                this.selectedAddress = new VOAddress();
                this.selectedAddress.latitude = this.editOrder.latitude;
                this.selectedAddress.longitude = this.editOrder.longitude;
                this.selectedAddress.address = this.editOrder.address;
                this.selectedAddress._id = this.editOrder.uua_id;
                // In edit mode the type is rebuilt from the order's copied price fields, not taken
                // from the extra, so the stored prices stay as they are.
                this.cleanType = new CleanTypeBean();
                this.cleanType.id = this.editOrder.type_id;
                this.cleanType.name = this.editOrder.type_name;

                this.cleanType.price = this.editOrder.type_memo;
                this.cleanType.amount_flag = this.editOrder.amount_flag;
                this.cleanType.price_value = this.editOrder.price_value;
                this.cleanType.price_base = this.editOrder.price_base;

                this.cleanType.prepay_flag = this.editOrder.prepay_flag;
            }
        }
        registerPayReceiver();
        this.loginHelper = new LoginHelper(this.mContext, this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.payResultReceiver);
    }

    /**
     * Replaces the type and rebinds it without touching editMode or the contact. This recalculates
     * the minimum and the price for the new type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.cleanType = ((CleanTypeBean) intent.getSerializableExtra(
                CleanTypeBean.class.getName()));

        bindCleanType();
    }

    /**
     * Reacts to the "prepayresult" action registered in registerPayReceiver.
     */
    class PayResultReceiver extends BroadcastReceiver {
        final Activity_Cleaning_add activity = Activity_Cleaning_add.this;

        private PayResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while PayActivity is open are dropped. A missing "SUCCESS"
            // extra counts as failure.
            if(!payInProgress) {
                boolean success = intent.getBooleanExtra("SUCCESS", false);
                if (success) {
                    Activity_Cleaning_add.this.showLoading("正在确认订单");
                }
                Handler handler = new Handler();
                // The follow-up runs one second later on a new handler, with the success flag; the
                // loading text is shown only for a success.
                handler.postDelayed(new CleaningAddSuccessRunnable(this, success), 1000L);
            }
        }
    }
}
