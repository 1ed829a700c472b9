/*
 * Runs the screen for booking a repair appointment, both for a new order and for editing an
 * existing one passed in the launching intent. onCreate reads the repair type and, in edit mode,
 * the order, then initViews pre-fills the fields and asks the server for the user's common contact
 * (request 10), whose reply fills the contact and address. The submit button validates the form,
 * builds a VOOrderReq, uploads the photos held in the static PhotoPool one at a time, and posts
 * the order as JSON under request 32 (new) or 33 (update). A successful reply clears PhotoPool,
 * closes this screen and opens a success screen; PhotoPool is static, so leaving this screen
 * clears it as well.
 */
package com.cydelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanex.zalvanex.Activity_OrderAddSuccess;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOContacts;
import com.zalvanex.model.VOImage;
import com.zalvanex.model.VOMaintainClassChild;
import com.zalvanex.model.VOMobile;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOOrderReq;
import com.zalvanex.model.VOOrderRes;
import com.zalvanex.net.RestClient;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.util.OrderStatusFormatter;
import com.cydelio.callback.SwitchListener;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanOrderResBean;
import com.cydelio.model.ContanctsBean;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;
import com.cydelio.view.MGridView;
import com.king.photo.util.PhotoFileWriter;
import com.king.photo.util.PhotoItem;
import com.king.photo.util.PhotoPool;
import com.king.photo.util.PhotoSetup;
import com.loopj.android.http.RequestParams;
import com.view.wheelview.DateFormatUtil;
import com.view.wheelview.WheelDataSource;
import com.view.wheelview.WheelDatePicker;
import com.velbelio.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Activity_Repair_add extends ActionBaseActivity implements SwitchListener {
	private LoginHelper mloginhelper;
	private MGridView gridview;
	ImageGridAdapter adapter;
	View view;
	LinearLayout ll_popup;
	// 拍照按钮的图片
	public static Bitmap takePhotoBitmap;

	private TextView txt_clean_name;

	private TextView txt_clean_addr;

	TextView txt_clean_time;

	private TextView txt_clean_contacts;

	private TextView txt_cleanType_memo;

	private EditText et_clean_memo;

	private Button btn_clean_add;

	/**
	 * Set only in onCreate from the "ORDER_EDIT" extra; when true, voOrder is also set and the
	 * form starts from the existing order.
	 */
	private boolean orderEdit = false;
	private VOOrderReq orderReq;
	private VOOrder voOrder;
	private ContanctsBean contanctsBean;
	/**
	 * True when the edited order has the cancelled status; postOrder then sends it as a new order
	 * (32) without its _id instead of as an update (33).
	 */
	private boolean canceled = false;

	/**
	 * 保存从地址选择界面传回的VOAddress
	 */
	private VOAddress voAddress;
	/**
	 * The repair type being booked; submitOrder reads its pay_type, so a type must be set before
	 * submitting.
	 */
	private VOMaintainClassChild voMaintainClassChild;
	private EditText et_worker_appoint;

	/********** 图片 **********/
	/**
	 * 生成图片时使用
	 * 
	 * @param bitMap
	 * @return
	 */
	private Bitmap scaleBitmap(Bitmap bitMap) {
		// Shrinks a picked photo: inSampleSize comes from the longer side divided by 1000,
		// truncated, and compressBitmap then lowers the JPEG quality further.
		int scale = 1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Measured in whole KB, so output above 1024 KB at quality 100 is encoded again at quality
		// 50 before the dimensions are read.
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();
			bitMap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds, the first decode only fills outWidth and outHeight and
		// allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, opts);// 此时返回的bitmap为null
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		// Example: 4000x3000 gives scale 4, 1500x1200 gives 1 because 1.5 is truncated, and a
		// square image skips both branches and keeps 1.
		if (w > h && w > 1000) {
			scale = (int) (opts.outWidth / 1000f);
		} else if (w < h && h > 1000) {
			scale = (int) (opts.outHeight / 1000f);
		}
		if (scale <= 0) {
			scale = 1;
		}
		opts.inSampleSize = scale;
		ByteArrayInputStream isBitmap = new ByteArrayInputStream(baos.toByteArray());
		// A fresh stream over the same bytes is needed because the bounds pass has already read
		// isBm.
		bitMap = BitmapFactory.decodeStream(isBitmap, null, opts);
		bitMap = compressBitmap(bitMap);
		return bitMap;
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressBitmap(Bitmap image) {
		// Re-encodes until the JPEG is at most 100 KB and decodes that result; the quality used is
		// whatever the loop ends on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// The first pass encodes at 100 again, and each later pass is 10 lower; e.g. a 250 KB
		// image is tried at 100, then 90, and so on until it fits.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * Binds the form, clears every field, defaults the time to now and then fills from the order
	 * or type, then starts the contact request.
	 */
	private void initViews() {
		txt_clean_name = (TextView) findViewById(R.id.txt_clean_name);
		txt_clean_addr = (TextView) findViewById(R.id.txt_clean_addr);
		txt_clean_time = (TextView) findViewById(R.id.txt_clean_time);
		txt_clean_contacts = (TextView) findViewById(R.id.txt_clean_contacts);
		et_clean_memo = (EditText) findViewById(R.id.et_clean_memo);
		et_worker_appoint = (EditText) findViewById(R.id.et_worker_appoint);
		txt_cleanType_memo = (TextView) findViewById(R.id.txt_cleanType_memo);
		txt_clean_addr.setOnClickListener(this);
		txt_clean_time.setOnClickListener(this);
		txt_clean_contacts.setOnClickListener(this);
		txt_clean_name.setOnClickListener(this);
		btn_clean_add = (Button) findViewById(R.id.btn_clean_add);
		btn_clean_add.setOnClickListener(this);
		txt_clean_addr.setText("");
		txt_clean_time.setText("");
		txt_clean_contacts.setText("");
		et_clean_memo.setText("");
		et_worker_appoint.setText("");
		txt_cleanType_memo.setText("");
		txt_cleanType_memo.setVisibility(View.GONE);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String nowDate = df.format(date);
		// The "yyyy-MM-dd HH:mm" text is the format showTimePicker parses and submitOrder extends
		// with seconds.
		txt_clean_time.setText(nowDate);
		// Must run after the clearing above; in edit mode it overwrites the blanks with the
		// order's values.
		refreshOrderFields();
		refreshNameText();
		loadContacts();

	}

	/**
	 * 填充联系人及电话、地址
	 */
	private void fillContact() {
		// Handles the reply to request 10. It is skipped in edit mode so the server's default
		// contact does not replace the contact and address from the order.
		if (orderEdit) {
			return;
		}
		if (contanctsBean == null) {
			return;
		}
		// Text is only set when name plus mobile is non-empty; the address is set either way.
		if (!"".equals(contanctsBean.data.name + contanctsBean.data.mobile)) {
			txt_clean_contacts.setText(contanctsBean.data.name + "   " + contanctsBean.data.mobile);
		}
		txt_clean_addr.setText(contanctsBean.data.address);

		// Rebuilds voAddress from the contact data so submitOrder can send its id and coordinates;
		// the address text itself stays only in the TextView.
		voAddress = new VOAddress();
		voAddress._id = contanctsBean.data.uua_id;
		voAddress.latitude = contanctsBean.data.latitude;
		voAddress.longitude = contanctsBean.data.longitude;
		voAddress.latitude_wgs84 = contanctsBean.data.latitude_wgs84;
		voAddress.longitude_wgs84 = contanctsBean.data.longitude_wgs84;
	}

	/**
	 * Shows the current contact as "name   mobile"; used after the contact picker returns and on
	 * start.
	 */
	private void refreshContactText() {
		if (contanctsBean == null) {
			return;
		}
		if (!"".equals(contanctsBean.data.name + contanctsBean.data.mobile)) {
			txt_clean_contacts.setText(contanctsBean.data.name + "   " + contanctsBean.data.mobile);
		}
	}

	private void refreshNameText() {
		if (voMaintainClassChild != null) {
			txt_clean_name.setText(voMaintainClassChild.name);
		}
	}

	/**
	 * Only touches fields in edit mode, where voOrder is set; the order's contact line overwrites
	 * the one just shown.
	 */
	private void refreshOrderFields() {
		refreshContactText();
		if (orderEdit) {
			txt_clean_addr.setText(voOrder.address);
			txt_clean_contacts.setText(voOrder.contact_person + " " + voOrder.contact_mobile);
			et_clean_memo.setText(voOrder.introduce);
		}
	}

	/**
	 * 选择时间
	 */
	private void showTimePicker() {
		// Opens a wheel picker seeded from the time label, falling back to now when the label
		// doesn't parse.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		View outerView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		WheelDataSource dataSource = new WheelDataSource(this);
		WheelDatePicker wheelMain = new WheelDatePicker(outerView, true);
		wheelMain.data = dataSource.getData();
		String dateString = txt_clean_time.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If parsing still throws, the stack trace is printed and the calendar stays at the
		// current time.
		if (DateFormatUtil.isValidDate(dateString, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(format.parse(dateString));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based and is handed over unchanged; the chosen value comes back
		// through RepairDateConfirmListener.
		wheelMain.setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(this).setTitle("选择时间").setView(outerView)
				.setPositiveButton("确定", new RepairDateConfirmListener(this, wheelMain))
				.setNegativeButton("取消", new DialogNoOpListener(this)).show();
	}

	/**
	 * 加载常用联系人
	 */
	private void loadContacts() {
		// Request code 10 is answered in OnCompleteNew, which stores the contact and calls
		// fillContact.
		Bundle bd = new Bundle();
		bd.putString("city", ParamUtils.getCityCode());
		mHttpReq.execute(this, 10, bd);
	}

	/**
	 * Builds the request from the form, then either starts the photo upload chain or, when
	 * PhotoPool is empty, posts straight away.
	 */
	private void submitOrder() {
		if (validateInput()) {

			if (orderReq != null) {
				orderReq = null;
			}
			orderReq = new VOOrderReq();
			orderReq.token = ParamUtils.getToken();
			orderReq.address = txt_clean_addr.getText().toString();
			if (voAddress != null) {
				orderReq.latitude = voAddress.latitude;
				orderReq.longitude = voAddress.longitude;
				orderReq.uua_id = voAddress._id;
			} else {
				// Without a picked address, blank coordinates are sent and uua_id is left unset.
				orderReq.latitude = "";
				orderReq.longitude = "";
			}
			// The WGS84 coordinates are always sent blank, even when voAddress holds them.
			orderReq.latitude_wgs84 = "";
			orderReq.longitude_wgs84 = "";
			orderReq.introduce = et_clean_memo.getText().toString();
			orderReq.worker_id = et_worker_appoint.getText().toString().trim();
			if (contanctsBean != null) {
				orderReq.contact_person = contanctsBean.data.name;
			}
			orderReq.maintain_class_object = voMaintainClassChild;
			// The label holds minutes only, so ":00" seconds are appended before formatting.
			orderReq.subscribe_time = OrderStatusFormatter.formatDateTime(txt_clean_time.getText().toString() + ":00");
			orderReq.isContact = "true";
			// Needs voMaintainClassChild and contanctsBean to be non-null; validateInput checks
			// only the contact.
			orderReq.pay_type = voMaintainClassChild.pay_type;
			VOMobile mobile = new VOMobile();
			mobile.mobile = contanctsBean.data.mobile;
			orderReq.mobile_object = mobile;

			// Clears the list that collects uploaded image records so a repeated submit does not
			// send old ones.
			if (imageList != null) {
				imageList.removeAll(imageList);
			}
			// uploadIndex 0 tells uploadNextImage to start from the first photo and record the
			// total.
			uploadIndex = 0;
			boolean uploaded = uploadNextImage();
			// false means there were no photos, so nothing will answer an upload and the order is
			// posted here.
			if (!uploaded) {
				postOrder();
			}
		}
	}

	private void openRepairTypeList() {
		Intent intent = new Intent(this, Activity_RepairTypeList.class);
		startActivity(intent);
	}

	/**
	 * Checks in order address, contact, then memo length, showing a dialog for the first failure
	 * only.
	 */
	private boolean validateInput() {
		String address = txt_clean_addr.getText().toString();
		String desc = et_clean_memo.getText().toString();

		if (TextUtils.isEmpty(address)) {
			showDialog("提示", "请选择常用地址");
			return false;
		}

		if (contanctsBean == null) {
			showDialog("提示", "请选择常用联系人");
			return false;
		}

		// The limit is 500 Java chars, so 500 characters pass and 501 fail.
		if (desc.length() > 500) {
			showDialog("提示", "备注内容请在500字以内");
			return false;
		}
		return true;
	}

	/**
	 * Sends the built orderReq; needs submitOrder to have run first because orderReq and imageList
	 * come from it.
	 */
	final void postOrder() {
		showLoading("正在发布订单");
		// Only an edit of a non-cancelled order keeps the existing _id; a cancelled one is sent as
		// a new order.
		if (orderEdit && !canceled) {
			orderReq._id = voOrder._id;
		}
		// The token is read again here in case it changed while photos were uploading.
		orderReq.token = ParamUtils.getToken();
		// Adds the image records gathered during upload to the request's own list before
		// serialising.
		orderReq.image_list.addAll(imageList);
		Gson gson = new Gson();
		String strOrder = gson.toJson(orderReq);
		// Request 33 updates an order and 32 creates one; both are answered in OnComplete.
		if (orderEdit && !canceled) {
			mHttpReq.execute(this, 33, strOrder);
		} else {
			mHttpReq.execute(this, 32, strOrder);
		}
	}

	private void initPhotoPicker() {
		// The limit of 3 matches the maximum photo count used by the grid and the camera result
		// handler.
		PhotoSetup.init(this, 3);
		takePhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.take_photo);
	}

	/**
	 * The upload dialog and its views are built once and reused for every photo and every later
	 * submit.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog uploadDialog;
	View dialogView;
	TextView filesTextView;
	TextView kbTextView;
	TextView percentTextView;
	ProgressBar uploadPB;
	/**
	 * Number of photos at the start of an upload run, recorded when uploadIndex is 0.
	 */
	int uploadTotal;

	@SuppressLint("NewApi")
	final boolean uploadNextImage() {
		// Shows the progress dialog and posts the photo at uploadIndex; returns false only when
		// PhotoPool is empty.
		if (uploadIndex == 0) {// start upload picture
			if (PhotoPool.photos.size() < 1) {
				return false;
			}
			uploadTotal = PhotoPool.photos.size();
		}

		// Also guards later calls, since the pool can be cleared between uploads.
		if (PhotoPool.photos.size() < 1) {
			return false;
		}

		LayoutInflater dialogInflater = LayoutInflater.from(getApplicationContext());

		// Each piece is only created when still null, so later calls reuse the same builder, view
		// and dialog.
		if (dialogBuilder == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialogBuilder = new AlertDialog.Builder(this, R.style.Dialog);
			} else {
				dialogBuilder = new AlertDialog.Builder(this);
			}
		}

		if (dialogView == null) {
			dialogView = dialogInflater.inflate(R.layout.upload_image_dialog, null);
		}

		if (filesTextView == null) {
			filesTextView = (TextView) dialogView.findViewById(R.id.textview_files);
		}

		if (kbTextView == null) {
			kbTextView = (TextView) dialogView.findViewById(R.id.uploading_kb);
		}

		if (percentTextView == null) {
			percentTextView = (TextView) dialogView.findViewById(R.id.uploading_percent);
		}

		if (uploadPB == null) {
			uploadPB = (ProgressBar) dialogView.findViewById(R.id.upload_pb);
		}

		dialogBuilder.setView(dialogView);
		dialogBuilder.setTitle("正在上传照片，请耐心等待");
		// Not cancelable, so the user cannot dismiss the dialog while a photo is uploading.
		dialogBuilder.setCancelable(false);
		if (uploadDialog == null) {
			uploadDialog = dialogBuilder.create();
		}
		uploadDialog.show();
		DialogUtils.tintDialog(uploadDialog, getResources().getColor(com.velbelio.updater.R.color.text_orange));

		// uploadIndex must be below the pool size here; it is reset to 0 in submitOrder.
		Bitmap bitmap = PhotoPool.photos.get(uploadIndex).getBitmap();
		
		if (bitmap != null) {
			String url = RestClient.getSetting("Upload_Url");
			LogUtil.w("Activity_Repair_add", "uploadUrl=" + url);
			RequestParams params = new RequestParams();
			// Form fields for the upload: type "4", the login token, and the photo written to a
			// file named by the current time in milliseconds.
			params.put("type", "4");
			params.put("token", ParamUtils.getToken());
			try {
				String fileName = String.valueOf(System.currentTimeMillis());
				PhotoFileWriter.write(bitmap, fileName);
				String imagePath = PhotoFileWriter.directory + fileName + ".JPEG";
				LogUtil.e("Activity_Repair_add", "imagePath=" + imagePath);
				params.put("file", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The reply goes to UploadResponseHandler, which gets this activity.
			RestClient.postFile(url, params, new UploadResponseHandler(this));
		} else {
			// With no bitmap the dialog is closed, but true is still returned, so submitOrder does
			// not post the order.
			showToast("上传失败,请重试");
			uploadDialog.dismiss();
		}
		return true;
	}

	PopupWindow popupWindow = null;

	private void initPopupWindow() {

		// The popup offers camera, album and cancel; its listeners get this activity, and tapping
		// the background goes to PopupDismissListener.
		popupWindow = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new PopupDismissListener(this));
		cameraButton.setOnClickListener(new PopupSubmitListener(this));
		albumButton.setOnClickListener(new AlbumOpenListener(this));
		cancelButton.setOnClickListener(new PopupCancelListener(this));

		// The grid shows the photos in PhotoPool plus an add tile; a zero-colour drawable makes
		// the press selector transparent.
		gridview = (MGridView) findViewById(R.id.noScrollgridview);
		ColorDrawable dw = new ColorDrawable(0);
		gridview.setSelector(dw);
		adapter = new ImageGridAdapter(this);
		adapter.refresh();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new PhotoGridItemClickListener(this));
	}

	/**
	 * Filled with image records during upload and copied into the request by postOrder.
	 */
	List<VOImage> imageList = new ArrayList<VOImage>();

	/**
	 * Handles replies to the order requests 32 and 33; the loading view is dismissed whether or
	 * not the order succeeded.
	 */
	@Override
	public void OnComplete(int requestCode, VOBase voBase) {

		switch (requestCode) {
		case 32:
		case 33:
			dismissLoading();
			// Only resultCode "200" counts as success; anything else shows the server message and
			// leaves the form as it was.
			if (voBase.resultCode.equals("200")) {
				VOOrderRes orderRes = (VOOrderRes) voBase;
				VOOrder vo = orderRes.data;
				// Stores the token returned with the order before this screen closes.
				ParamUtils.setToken(vo.token);
				PhotoPool.photos.clear();
				PhotoPool.position = 0;
				// The "closeview" broadcast and RESULT_OK are sent before finish so other screens
				// can close; the success screen gets the returned order.
				sendBroadcast(new Intent("closeview"));
				setResult(RESULT_OK);
				finish();
				Intent intent = new Intent(this, Activity_OrderAddSuccess.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(VOOrder.class.getName(), vo);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showToast(voBase.resultMessage);
			}
			break;

		default:
			break;
		}
	}
	
	private String placeholderText = null;

	/**
	 * Handles replies in the Bean format: 10 for the common contact, 4 and 15 for cleaning orders.
	 */
	@Override
	public void OnCompleteNew(int requestCode, Bean bean) {
		switch (requestCode) {
		case 10:
			// error "0" means success; a failed contact load leaves the form blank without a
			// message.
			if (bean.error.equals("0")) {
				contanctsBean = (ContanctsBean) bean;
				fillContact();
			}
			break;
		case 4:
		case 15:
			// A successful cleaning order clears the shared photos and opens the cleaning success
			// screen with the order data.
			if (bean.error.equals("0")) {
				CleanOrderResBean cleanOrderResBean = (CleanOrderResBean) bean;
				if (cleanOrderResBean != null) {
					PhotoPool.photos.clear();
					PhotoPool.position = 0;
					Intent intent = new Intent(this, Activity_Cleaningadd_succ.class);
					intent.putExtra("cleanorder", cleanOrderResBean.data);
					startActivity(intent);
					setResult(Activity.RESULT_OK, null);
					finish();
				}
			} else {
				showToast(bean.errorMsg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 1 is handled in onActivityResult, which adds the result to PhotoPool.
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen address replaces voAddress, and it is also passed back to this screen's
		// caller.
		if (requestCode == 10031) {
			// A cancelled picker leaves the address unchanged.
			if (resultCode == RESULT_OK) {
				VOAddress address = (VOAddress) data.getExtras().getSerializable(VOAddress.class.getName());
				txt_clean_addr.setText(address.city + address.district + address.address);
				voAddress = address;
				Intent result = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(VOAddress.class.getName(), address);
				result.putExtras(bundle);
				setResult(RESULT_OK, result);
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				// Takes the time already formatted by the picker under "date_time".
				txt_clean_time.setText(data.getExtras().getString("date_time"));
			}
		} else if (requestCode == 10032) {
			if (resultCode == RESULT_OK) {
				VOContacts contacts = (VOContacts) data.getExtras().getSerializable(VOContacts.class.getName());
				// Only name and mobile are replaced; a new ContanctsBean is used if no contact was
				// loaded yet.
				if (contanctsBean == null) {
					contanctsBean = new ContanctsBean();
				}
				contanctsBean.data.name = contacts.contact_name;
				contanctsBean.data.mobile = contacts.contact_mobile;
			}
			// Runs even when the picker was cancelled, just showing the current contact again.
			refreshContactText();
		} else {
			switch (requestCode) {
			case 1:
				// Ignored once 3 photos are held or when the camera was cancelled.
				if (PhotoPool.photos.size() < 3 && resultCode == RESULT_OK) {
					Bitmap originalBitmap = null;

					String fileName = String.valueOf(System.currentTimeMillis());
					ContentResolver contentResolver = this.getContentResolver();
					Uri originalUri = data.getData();

					// With no URI, the camera's small thumbnail from the "data" extra is used as
					// it is, without scaleBitmap.
					if (originalUri == null) {
						Bundle bundle = data.getExtras();
						originalBitmap = (Bitmap) bundle.get("data");
					} else {
						try {
							originalBitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(originalUri));
							LogUtil.e("Activity_Repair_add", "originalBitmap photo width=" + originalBitmap.getWidth());
							originalBitmap = scaleBitmap(originalBitmap);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Leaves only the switch, so the photo is not added but the result
							// still reaches the login helper below.
							break;
						}
					}
					// The file path stored with the photo is the same directory plus name plus
					// ".JPEG" that PhotoFileWriter writes.
					PhotoFileWriter.write(originalBitmap, fileName);
					PhotoItem photo = new PhotoItem();
					photo.setBitmap(originalBitmap);
					photo.setPath(PhotoFileWriter.directory + fileName + ".JPEG");
					PhotoPool.photos.add(photo);
				}
				break;
			}
			// Every request code that is not 10031, 1002 or 10032 is also passed to the login
			// helper, including code 1.
			mloginhelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Grid adapter that reads PhotoPool directly, so the grid only changes after a refresh.
	 */
	@SuppressLint("HandlerLeak")
	public class ImageGridAdapter extends BaseAdapter {
		final Activity_Repair_add owner = Activity_Repair_add.this;
		private LayoutInflater inflater;
		private int lastPosition = -1;
		/**
		 * Created on the main thread while the adapter is built in onCreate, so
		 * notifyDataSetChanged runs there even when asked from loadImages' thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				adapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refresh() {
			loadImages();
		}

		/**
		 * The worker thread only sends an empty message; the refresh itself happens in
		 * handleMessage on the main thread.
		 */
		public void loadImages() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}).start();
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile, dropped when 3 photos are held; e.g. 2 photos give
			// 3 cells and 3 photos give 3.
			return PhotoPool.photos.size() == 3 ? PhotoPool.photos.size() : PhotoPool.photos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell just after the last photo is the add tile with the camera picture.
			if (position == PhotoPool.photos.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.take_photo));
				if (position == 3) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				holder.imageView.setImageBitmap(PhotoPool.photos.get(position).getBitmap());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
		}
	}

	/**
	 * 下标
	 */
	int imageIndex = 0;

	/**
	 * 上传数量
	 */
	int uploadIndex = 0;

	/**
	 * Called by LoginHelper after login; when login succeeded it resumes the action that required
	 * it, using the codes from onClick.
	 */
	@Override
	public void onSwitch(int requestCode, final boolean login) {
		if (!login) {
			return;
		}
		switch (requestCode) {
		case 12001:

			Intent intent = new Intent(Activity_Repair_add.this, Activity_Address.class);
			Bundle bd = new Bundle();
			bd.putBoolean("FROM_ORDER", true);
			intent.putExtras(bd);
			startActivityForResult(intent, 10031);
			break;
		case 12002:

			Intent intent2 = new Intent(Activity_Repair_add.this, Activity_Contacts.class);
			Bundle bd2 = new Bundle();
			bd2.putBoolean("FROM_ORDER", true);
			intent2.putExtras(bd2);
			startActivityForResult(intent2, 10032);
			break;
		}
	}

	/**
	 * Picking an address or contact needs a bound mobile; otherwise login starts with 12001 or
	 * 12002 and onSwitch opens the picker afterwards.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_clean_name:
			openRepairTypeList();
			break;
		case R.id.txt_clean_addr:
			if (!ParamUtils.isMobileBound()) {
				mloginhelper.login(12001);
			} else {
				intent = new Intent(Activity_Repair_add.this, Activity_Address.class);
				Bundle bd = new Bundle();
				bd.putBoolean("FROM_ORDER", true);
				intent.putExtras(bd);
				startActivityForResult(intent, 10031);
			}
			break;
		case R.id.txt_clean_time:
			showTimePicker();
			break;
		case R.id.txt_clean_contacts:
			if (!ParamUtils.isMobileBound()) {
				mloginhelper.login(12002);
			} else {
				intent = new Intent(Activity_Repair_add.this, Activity_Contacts.class);
				Bundle bd2 = new Bundle();
				bd2.putBoolean("FROM_ORDER", true);
				intent.putExtras(bd2);
				startActivityForResult(intent, 10032);
			}
			break;
		case R.id.btn_clean_add:
			submitOrder();
			break;
		}
	}

	/**
	 * Order matters: the layout must be set before initPopupWindow finds the grid, and initViews
	 * runs last because it reads the order and contact built here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the add-photo picture before any views are built.
		initPhotoPicker();
		view = getLayoutInflater().inflate(R.layout.activity_repair_add, null);
		setContentView(view);

		initPopupWindow();

		mloginhelper = new LoginHelper(mContext, this);
		setActionBarTitle("报修预约");

		if (getIntent().getExtras() != null) {
			voMaintainClassChild = (VOMaintainClassChild) getIntent().getSerializableExtra(
					VOMaintainClassChild.class.getName());
			// In edit mode the repair type, address and contact all come from the order, replacing
			// the type from the extra.
			orderEdit = getIntent().getExtras().getBoolean("ORDER_EDIT");
			if (orderEdit) {
				voOrder = (VOOrder) getIntent().getExtras().getSerializable(VOOrder.class.getName());
				Gson gson = new Gson();
				String voOrderString = gson.toJson(voOrder);
				voMaintainClassChild = voOrder.maintain_class_object;
				// A cancelled order is sent as a new order later; see postOrder.
				if (voOrder.status.equals(OrderStatusFormatter.OrderStatus.DIANDANQUXIAO.code)) {
					canceled = true;
				}
				// 包装成VOAddress对象
				voAddress = new VOAddress();
				voAddress.latitude = voOrder.latitude;
				voAddress.longitude = voOrder.longitude;
				voAddress.address = voOrder.address;
				voAddress._id = voOrder.uua_id;

				contanctsBean = new ContanctsBean();
				contanctsBean.data.name = voOrder.contact_person;
				contanctsBean.data.mobile = voOrder.contact_mobile;
				// A stored mobile of "-1" is shown as empty.
				if (contanctsBean.data.mobile.equals("-1")) {
					contanctsBean.data.mobile = "";
				}
			}
		}

		initViews();
	}

	@Override
	protected void backToPreviousActivity() {
		// PhotoPool is static, so it is cleared here to keep photos from appearing in the next
		// order.
		PhotoPool.photos.clear();
		PhotoPool.position = 0;
		super.backToPreviousActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the repair type is read from the new intent; the label keeps its text if the extra is
	 * absent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		voMaintainClassChild = (VOMaintainClassChild) intent.getSerializableExtra(VOMaintainClassChild.class.getName());
		refreshNameText();
	}

	@Override
	protected void onRestart() {
		// Redraws the grid on return, since PhotoPool may have changed while this screen was
		// stopped.
		adapter.refresh();
		super.onRestart();
	}
}
