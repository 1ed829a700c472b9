/*
 * Builds the decoration request form from a layout, fills the type spinner with four fixed names
 * and prefills the address from the launching intent. Validation happens on the add button:
 * onClick checks the fields in order and raises event 10001 on the activity only when all of them
 * pass. getArguments reads the same fields, plus the spinner choice that DecorationTypeListener
 * stores in selectedType, and packs them as strings in a Bundle.
 */
package com.cydelio.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.velbelio.utils.RegExpUtil;

import java.util.ArrayList;
import java.util.List;

public class DecorationView extends PageView implements View.OnClickListener {

	public DecorationView(ActionBaseActivity activity, ViewGroup viewGroup) {

		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.activity_decoration, viewGroup);
		nameInput = (EditText) view.findViewById(R.id.ed_decoration_name);
		mobileInput = (EditText) view.findViewById(R.id.ed_decoration_mobile);
		addressInput = (EditText) view.findViewById(R.id.ed_decoration_address);
		typeSpinner = (Spinner) view.findViewById(R.id.spr_decoration_type);
		addButton = (Button) view.findViewById(R.id.btn_decoration_add);
		loanCheckBox = (CheckBox) view.findViewById(R.id.needloan);
		// The loan box starts unchecked, so getArguments sends loan "0" unless the user ticks it.
		loanCheckBox.setChecked(false);
		addButton.setOnClickListener(this);

		typeNames.add("新房装修");
		typeNames.add("二手房翻新");
		typeNames.add("888套餐");
		typeNames.add("局部装修");
		typeAdapter = new ArrayAdapter<String>(this.activity, R.layout.spinner_item, typeNames);
		typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item); // 下拉菜单的样式
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new DecorationTypeListener(this));

		// An address passed in the extras under the VOAddress class name prefills the address
		// field; with no extras, or no value under that key, the field stays empty.
		Bundle bundle = this.activity.getIntent().getExtras();
		if (bundle != null) {
			VOAddress address = (VOAddress) bundle.getSerializable(VOAddress.class.getName());
			if (address != null) {
				addressInput.setText(address.address);
			}
		}
	}

	Spinner typeSpinner;
	List<String> typeNames = new ArrayList<String>();
	ArrayAdapter<String> typeAdapter;
	/**
	 * Spinner position set by DecorationTypeListener; it stays -1 until the spinner reports a
	 * selection.
	 */
	int selectedType = -1;

	EditText nameInput;
	EditText mobileInput;
	EditText addressInput;
	Button addButton;
	CheckBox loanCheckBox;

	@Override
	public View getView() {
		return view;
	}

	@Override
	public Bundle getArguments() {
		Bundle bundle = new Bundle();
		String username = nameInput.getText().toString().trim();
		String mobile = mobileInput.getText().toString().trim();
		String address = addressInput.getText().toString().trim();
		String isLoan = "0";   //0:不需要 1：需要
		if(loanCheckBox.isChecked()){
			isLoan = "1"; 
		}
		bundle.putString("username", username);
		bundle.putString("mobile", mobile);
		bundle.putString("address", address);
		bundle.putString("loan", isLoan);
		int type = -1;
		// Maps the spinner position to the type code that is sent on: position 0 gives 1 and
		// position 2 gives 8882, while -1 falls to the default and is sent as "-1".
		switch (selectedType) {
		case 0:
			type = 1;
			break;
		case 1:
			type = 2;
			break;
		case 2:
			type = 8882;
			break;
		case 3:
			type = 389;
			break;
		case 4:
			type = 99;
			break;
		default:
			break;
		}
		bundle.putString("type", String.valueOf(type));
		bundle.putString("city", ParamUtils.getCityCode());

		return bundle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_decoration_add:
			String username = nameInput.getText().toString().trim();
			String mobile = mobileInput.getText().toString();
			String address = addressInput.getText().toString().trim();
			// The checks stop at the first failure, in this order: name, mobile present, mobile
			// format, address; each failure shows one alert.
			if (username == null || TextUtils.isEmpty(username)) {
				showAlert("提示", "请输入您的称呼");
			} else if (mobile == null || TextUtils.isEmpty(mobile)) {
				showAlert("提示", "请输入手机号码");
			} else if (!RegExpUtil.isMobilePhoneNumber(mobile)) {
				showAlert("提示", "请填写正确的手机号码");
			} else if (address == null || TextUtils.isEmpty(address)) {
				showAlert("提示", "请填写装修地址");
			} else {
				((ActionBaseActivity) activity).OnEvent(10001, null);
			}
			break;
		default:
			break;
		}
	}

}
