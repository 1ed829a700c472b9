/*
 * Runs the screen where a user creates a repair order, or edits an existing one, by choosing a
 * repair type, time and address, entering contact details and a description, and attaching up to
 * nine photos. Photos live in the static PhotoPool.photos list, which the grid adapter renders and
 * onActivityResult appends to. Pressing the add button runs addOrderThread, which fills
 * order_request and checks it. It then starts uploadOneImageThread, whose success callback uploads
 * the next photo until the last one is done. After that the flow goes to loginWithMobileThread
 * when no mobile is stored, or straight to addOrder. The login stores the token and mobile in
 * preferences before calling addOrder, which reads both back from there, so that order of calls
 * matters.
 */
package com.zalvanex.zalvanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanex.util.NetworkUtils;
import com.zalvanex.util.OrderStatusFormatter;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOImage;
import com.zalvanex.model.VOMaintainClass;
import com.zalvanex.model.VOMaintainClassChild;
import com.zalvanex.model.VOMaintainListClass;
import com.zalvanex.model.VOMobile;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOPosition;
import com.zalvanex.model.VOUser;
import com.zalvanex.net.GateWay;
import com.zalvanex.net.TextFailureJsonHandler;
import com.zalvanex.net.RestClient;
import com.cydelio.activity.Activity_Address;
import com.cydelio.base.ActionBaseActivity;
import com.google.gson.Gson;
import com.cydelio.view.MGridView;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.PhotoFileWriter;
import com.king.photo.util.PhotoItem;
import com.king.photo.util.PhotoPool;
import com.king.photo.util.PhotoSetup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.view.wheelview.DateFormatUtil;
import com.view.wheelview.WheelDataSource;
import com.view.wheelview.WheelDatePicker;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.RegExpUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.yscs.android.square_progressbar.SquareProgressBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the form rows and buttons itself, and forwards each click to the base
 * class afterwards.
 */
public class Activity_Order_Add extends ActionBaseActivity implements View.OnClickListener {
	private static final String TAG = "Activity_Order_Add";
	LinearLayout linearlayout_selectfixtype, linearlayout_time,
			linearlayout_address, linearlayout_mobile_panel;
	TextView textview_fixtype;
	TextView textview_time, textview_tips;
	TextView textview_address;
	EditText editText_mobile, editText_code;
	EditText editText_contact_person, editText_introduce;
	SquareProgressBar imageView1, imageView2, imageView3;
	/**
	 * pickImage uses its index 1 to 3 as the request code, so a result for index 1 shares this
	 * TAKE_PICTURE code and is handled by the camera branch of onActivityResult.
	 */
	final int REQUEST_SELECTFIXTYPE = 1001;
	final int REQUEST_SELECTTIME = 1002;
	final int REQUEST_SELECTADDRESS = 10031;
	private static final int TAKE_PICTURE = 1;

	String picPath = null;
	String address;
	/**
	 * Set in initViews from the stored mobile. True means the mobile panel is shown, the typed
	 * mobile and code are checked, and the submit goes through loginWithMobileThread before
	 * addOrder.
	 */
	Boolean bNeedMobile = true;
	Button button_getSmsCode, button_add;
	/**
	 * addOrderThread fills the form fields, and addOrder then adds the token, the stored mobile
	 * and the uploaded images before sending it.
	 */
	VOOrder order_request = new VOOrder();
	/**
	 * Holds the chosen repair type. It comes from the old order in edit mode and from preferences
	 * otherwise, and is replaced when the user picks from the type dialog; addOrderThread refuses
	 * an empty _id.
	 */
	VOMaintainClassChild mVOMaintainClassChild = new VOMaintainClassChild();
	VOPosition passosition;
	/**
	 * Collects the server records of uploaded photos in upload order; addOrderThread clears it at
	 * each submit so a retry does not keep earlier entries.
	 */
	List<VOImage> image_list = new ArrayList<VOImage>();

	View parentView;
	PopupWindow pop = null;
	LinearLayout ll_popup;
	public static Bitmap bimap;
	GridAdapter adapter;
	private MGridView noScrollgridview;
	AlertDialog dialog_uploadDialog;
	AlertDialog.Builder builder_uploadDialog;
	/**
	 * Photo count captured when an upload run starts at index 0, used for the "n/total" label and
	 * to detect the last photo.
	 */
	int imageCount;

	/**
	 * True when the intent extras carry ORDER_EDIT; oldorder is then the order being edited.
	 */
	private boolean order_edit_mode = false;
	/**
	 * Set when the edited order has the cancelled status, so addOrder leaves _id unset and the
	 * server receives a new order.
	 */
	private boolean order_is_cancle = false;
	private int old_order_id;
	VOOrder oldorder;

	String worker_id = "";

	/**
	 * Builds the photo source popup and wires the photo grid. It looks the grid up in the activity
	 * layout, so it must run after setContentView.
	 */
	public void Init() {
		pop = new PopupWindow(Activity_Order_Add.this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup gets a background drawable as well as focus and outside touch, so a tap
		// outside it dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button cameraButton = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button albumButton = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dimmed area around the buttons closes the popup like cancel does.
		parent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// The album screen is started without a result; photos it adds to PhotoPool show up when
		// onRestart calls adapter.update.
		albumButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Activity_Order_Add.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		noScrollgridview = (MGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The cell at index photos.size() is the trailing add tile from getCount, so it opens
			// the popup; any other cell opens GalleryActivity on that photo's index. Request code
			// 10001 has no branch in onActivityResult and goes to the base class.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == PhotoPool.photos.size()) {
					Log.i("ddddddd", "----------");
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							Activity_Order_Add.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(Activity_Order_Add.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");

					intent.putExtra("ID", position);
					startActivityForResult(intent, 10001);
				}
			}
		});
	}

	/**
	 * Upload dialog views, inflated once on the first upload and reused by every later upload and
	 * submit.
	 */
	View view_uploaddialog;
	TextView textview_files;
	TextView uploading_kb;
	TextView uploading_percent;
	ProgressBar upload_pb;

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * With 3 photos the grid has 4 cells, the last being the add tile; at the cap of 9 photos
		 * it has exactly 9 cells and no add tile.
		 */
		public int getCount() {
			return (PhotoPool.photos.size() == 9) ? 9 : PhotoPool.photos.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * ListView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell and its ViewHolder when one is given, so the image view is
			// looked up only when a cell is inflated.
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This index is the add tile; it would be hidden if it were the tenth cell.
			if (position == PhotoPool.photos.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.dest_gs_ask_poto_press));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(PhotoPool.photos.get(position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created while the adapter is constructed in Init on the main thread, so messages sent
		 * from the loading thread are handled on the main thread. It refreshes the activity's
		 * adapter field.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Advances PhotoPool.position up to the pool size, posting a refresh for each step and a
		 * final one when they match.
		 */
		public void loading() {
			// The counter steps and the message posts run on a new thread; only the handler
			// touches views. Starting from position 0 with 2 photos, it posts two step refreshes
			// and one final refresh.
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (PhotoPool.position == PhotoPool.photos.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							PhotoPool.position += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}

		/**
		 * Called from Init and from onRestart to bring the grid in line with PhotoPool.photos.
		 */
		public void update() {
			loading();
		}

	}

	/**
	 * Uploads the photo at uplaodImageIndex and shows a progress dialog. It returns false only
	 * when there are no photos, and true once an upload has been started. Success on a non-last
	 * photo increments the index and calls this method again, so photos go up one at a time;
	 * success on the last photo goes on to login or addOrder. A failure dismisses the dialog and
	 * ends the chain.
	 */
	final boolean uploadOneImageThread() {
		// Only the first call of a run records the total; the recursive calls from the success
		// callback keep it.
		if (uplaodImageIndex == 0) {
			if (PhotoPool.photos.size() < 1) {
				return false;
			}
			imageCount = PhotoPool.photos.size();
			
		}
		if (PhotoPool.photos.size() < 1) {
			return false;
		}

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		if (builder_uploadDialog == null) {
			builder_uploadDialog = new AlertDialog.Builder(Activity_Order_Add.this);
		}
		if (view_uploaddialog == null) {
			view_uploaddialog = inflater.inflate(
					R.layout.upload_image_dialog, null);
		}

		if (textview_files == null) {
			textview_files = (TextView) view_uploaddialog
					.findViewById(R.id.textview_files);
		}
		if (uploading_kb == null) {
			uploading_kb = (TextView) view_uploaddialog
					.findViewById(R.id.uploading_kb);
		}

		if (uploading_percent == null) {
			uploading_percent = (TextView) view_uploaddialog
					.findViewById(R.id.uploading_percent);
		}
		if (upload_pb == null) {
			upload_pb = (ProgressBar) view_uploaddialog
					.findViewById(R.id.upload_pb);
		}
		// The dialog is created only once, so the builder settings applied on later calls do not
		// reach the existing dialog; each call just shows it again.
		builder_uploadDialog.setView(view_uploaddialog);
		builder_uploadDialog.setTitle("正在上传照片，请耐心等待");
		builder_uploadDialog.setCancelable(false);
		// The button's listener does nothing beyond the dialog closing itself.
		builder_uploadDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		if (dialog_uploadDialog == null) {
			dialog_uploadDialog = builder_uploadDialog.create();
		}
		dialog_uploadDialog.show();
		Bitmap bitmap = PhotoPool.photos.get(uplaodImageIndex).getBitmap();
		if (bitmap == null) {
			return true;
		}

		// The upload request carries type "4", the stored token (empty if none), and the photo
		// file.
		String uploadUrl = RestClient.getSetting("Upload_Url");
		LogUtil.w(TAG, "uploadUrl=" + uploadUrl);
		RequestParams params = new RequestParams();
		params.put("type", "4");
		params.put(
				"token",
				SharedPreferencesUtil
						.getString(
								SharedPreferencesUtil
										.getDefaultSharedPreferences(getApplicationContext()),
								"token", ""));
		try {
			// The pool bitmap is written to a file named after the current milliseconds, and that
			// file is attached, so every upload sends a freshly written JPEG.
			String datestring = String.valueOf(System.currentTimeMillis());
			PhotoFileWriter.write(bitmap, datestring);
			String imagePath = PhotoFileWriter.directory + datestring + ".JPEG";
			LogUtil.e(TAG, "imagePath=" + imagePath);
			params.put("file", new File(imagePath));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RestClient.postFile(uploadUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// With uplaodImageIndex 1 and imageCount 3 the label reads "2/3".
				textview_files.setText((uplaodImageIndex + 1) + "/"
						+ imageCount);
				super.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

				Log.e("upload", bytesWritten + "/" + totalSize);

				// Sizes use 1000 × 1000 bytes per M. For 524288 of 2097152 bytes the label reads
				// "0.52M/2.1M" and the percent and bar both show 25.
				double uploadBytes = bytesWritten;
				double totalBytes = totalSize;

				double uploadM = new BigDecimal(uploadBytes / 1000 / 1000)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				double totalM = new BigDecimal(totalBytes / 1000 / 1000).setScale(
						2, BigDecimal.ROUND_HALF_UP).doubleValue();
				uploading_kb.setText(uploadM + "M/" + totalM + "M");
				uploading_percent.setText(((int) (uploadBytes / totalBytes * 100))
						+ "%");// 11%

				upload_pb.setProgress((int) (uploadBytes * 100 / totalBytes));

				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.e(TAG, "responseString=" + responseString);
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				LogUtil.e(TAG, "response=" + response.toString());
				VOBase baseresult = new Gson().fromJson(response.toString(),
						VOBase.class);
				// For 3 photos the indices are 0, 1 and 2; when index 2 succeeds the dialog closes
				// and the order is submitted, otherwise the next index is uploaded.
				if (baseresult.resultCode.equals("200")) {
					try {
						String json = response.get("data").toString();

						VOImage vOImage = new Gson().fromJson(json,
								VOImage.class);
						image_list.add(vOImage);
						if(uplaodImageIndex == imageCount - 1)
						{
							showToast("全部上传完成");
							dialog_uploadDialog.dismiss();
							if (bNeedMobile) {
								// A user without a stored mobile must log in first, because
								// addOrder reads the token and mobile from preferences.
								loginWithMobileThread();
							} else {
								addOrder();
							}
						}
						else {
							uplaodImageIndex++;
							uploadOneImageThread();
						}
					} catch (JSONException e) {
						showToast(e.getMessage());
						e.printStackTrace();
					}
				} else {
					showToast(baseresult.resultMessage);
				}
				super.onSuccess(statusCode, headers, response);
			}

			// Both failure overloads, text and JSON, show the same toast and close the dialog;
			// uplaodImageIndex stays put until addOrderThread resets it.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("上传失败,请重试");
				dialog_uploadDialog.dismiss();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				showToast("上传失败,请重试");
				dialog_uploadDialog.dismiss();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
		return true;// 开始上传一张图片的话返回真
	}

	/**
	 * Uploads an existing file for one SquareProgressBar slot, dimming the bar while uploading. On
	 * success it writes the returned _id into image_list at index, so image_list must already hold
	 * an entry at that index. With an empty or null path it only shows the bitmap.
	 */
	public void uploadImageThread(final int index, Bitmap bitmap, final SquareProgressBar bar, String imagePath) {
		
		bar.setImageBitmap(bitmap);
		if(imagePath == null || imagePath.length() <1)
		{
			return ;
		}
		String uploadUrl = RestClient.getSetting("Upload_Url");
		RequestParams params = new RequestParams();
		params.put("type", "4");
		params.put(
				"token",
				SharedPreferencesUtil
						.getString(
								SharedPreferencesUtil
										.getDefaultSharedPreferences(getApplicationContext()),
								"token", ""));

		try {
			params.put("file", new File(imagePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		RestClient.postFile(uploadUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				bar.setOpacity(true);

				super.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

				Log.e("upload", bytesWritten + "/" + totalSize);
				// Progress is passed as a percentage double; 512 of 2048 bytes gives 25.0.
				bar.setProgress(((double) bytesWritten / (double)totalSize) * 100);
				super.onProgress(bytesWritten, totalSize);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				LogUtil.e(TAG, "response=" + response.toString());
				VOBase baseresult = new Gson().fromJson(response.toString(),
						VOBase.class);
				if (baseresult.resultCode.equals("200")) {
					try {
						String json = response.get("data").toString();
						bar.setOpacity(false);
						Log.e("json", response.toString());
						VOImage vOImage = new Gson().fromJson(json,
								VOImage.class);
						image_list.get(index)._id = vOImage._id;
					} catch (JSONException e) {
						showToast(e.getMessage());
						e.printStackTrace();
					}
				} else {
					showToast(baseresult.resultMessage);
				}
				super.onSuccess(statusCode, headers, response);
			}
			
		});

		return;
	}

	// 请求获取短信验证码
	private void getSmsCodeThread() {

		VOMobile vOMobile = new VOMobile();
		vOMobile.mobile = editText_mobile.getText().toString();
		vOMobile.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		String request_JsonObject = new Gson().toJson(vOMobile);
		LogUtil.e(TAG, "request_JsonObject built, length=" + request_JsonObject.length());
		try {
			GateWay.getInstance(this).getUserSMSCode(request_JsonObject,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							LogUtil.e(TAG, "response=" + response.toString());

							VOBase baseresult = new Gson().fromJson(
									response.toString(), VOBase.class);
							if (baseresult.resultCode.equals("200")) {
								try {
									// The data field is read only to see whether it is there. A
									// missing field prints a trace, but the finally block still
									// shows the success toast.
									response.get("data").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								finally
								{
									showToast("验证码发送成功");

								}
							} else {
								showToast(baseresult.resultMessage);
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对");
			e.printStackTrace();
		}
	}

	// 获取维修类型，选择后显示
	private void getFixTypeThread() {
		VOUser user = new VOUser();
		user.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		try {
			GateWay.getInstance(this).getAllMaintainTypeForUser(new Gson().toJson(user),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							VOMaintainListClass result = new Gson().fromJson(
									response.toString(), VOMaintainListClass.class);
							if (!result.resultCode.equals("200")) {
								showToast(result.resultMessage);
								return;
							}
							final List<VOMaintainClassChild> types = new ArrayList<VOMaintainClassChild>();
							for (VOMaintainClass item : result.data) {
								types.addAll(item.child_list);
							}
							String[] names = new String[types.size()];
							for (int i = 0; i < names.length; i++) {
								names[i] = types.get(i).name;
							}
							new AlertDialog.Builder(Activity_Order_Add.this).setTitle("选择维修类型")
									.setItems(names, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mVOMaintainClassChild = types.get(which);
											textview_fixtype.setText(mVOMaintainClassChild.name);
										}
									}).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对");
			e.printStackTrace();
		}
	}

	// alert
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}

				}).create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The limit of 9 matches the grid's 9-cell cap and the 9-photo check in onActivityResult.
		PhotoSetup.init(this, 9);

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.take_photo);
		parentView = getLayoutInflater().inflate(
				R.layout.activty_add_order, null);
		setContentView(parentView);
		Init();
		Bundle bundle = getIntent().getExtras();
		// In edit mode the old order supplies the address and type, and the type is also written
		// to preferences, so a later new order starts with it. Otherwise the extras carry the
		// address, an optional position and worker_id.
		if (bundle != null) {
			order_edit_mode = getIntent().getExtras().getBoolean("ORDER_EDIT");
			if (order_edit_mode) {
				oldorder = (VOOrder) getIntent().getExtras().getSerializable(
						VOOrder.class.getName());
				LogUtil.e(TAG, "orderstring=" + new Gson().toJson(oldorder));
				address = oldorder.address;
				mVOMaintainClassChild = oldorder.maintain_class_object;
				if (oldorder.status.equals(OrderStatusFormatter.OrderStatus.DIANDANQUXIAO.code)) {
					order_is_cancle = true;
				}
				SharedPreferencesUtil
						.setString(
								SharedPreferencesUtil
										.getDefaultSharedPreferences(this),
								"VoMaintainClassChild._id",
								mVOMaintainClassChild._id);
				SharedPreferencesUtil
						.setString(
								SharedPreferencesUtil
										.getDefaultSharedPreferences(this),
								"VoMaintainClassChild.name",
								mVOMaintainClassChild.name);
			} else {
				address = bundle.getString("address");
				passosition = (VOPosition) getIntent().getExtras()
						.getSerializable(VOPosition.class.getName());
				worker_id = bundle.getString("worker_id");
			}

		}

		// 控件
		textview_time = (TextView) this.findViewById(R.id.textview_time);
		textview_address = (TextView) this.findViewById(R.id.textview_address);
		textview_fixtype = (TextView) this.findViewById(R.id.textview_fixtype);
		linearlayout_selectfixtype = (LinearLayout) findViewById(R.id.linearlayout_selectfixtype);
		linearlayout_time = (LinearLayout) findViewById(R.id.linearlayout_time);
		linearlayout_address = (LinearLayout) findViewById(R.id.linearlayout_address);
		linearlayout_selectfixtype.setOnClickListener(this);
		linearlayout_time.setOnClickListener(this);
		linearlayout_address.setOnClickListener(this);

		linearlayout_mobile_panel = (LinearLayout) findViewById(R.id.linearlayout_mobile_panel);
		editText_mobile = (EditText) findViewById(R.id.editText_mobile);
		editText_code = (EditText) findViewById(R.id.editText_code);

		textview_tips = (TextView) findViewById(R.id.textview_tips);
		editText_contact_person = (EditText) findViewById(R.id.editText_contact_person);
		editText_introduce = (EditText) findViewById(R.id.editText_introduce);

		button_getSmsCode = (Button) findViewById(R.id.button_getSmsCode);
		button_getSmsCode.setOnClickListener(this);
		button_add = (Button) findViewById(R.id.button_add);
		button_add.setOnClickListener(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"order.introduce", editText_introduce.getText().toString());
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"order.contact_person",
				editText_contact_person.getText().toString());
		super.onDestroy();
	}

	/**
	 * Fills the form after onCreate has found the views. A stored mobile of "" or "-1" means the
	 * user must enter a mobile and SMS code. The time defaults to now as "yyyy-MM-dd HH:mm". In
	 * edit mode the old order's contact and description replace the saved drafts.
	 */
	private void initViews() {
		textview_address.setText(address);
		textview_tips.setText(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "Order.tips"));
		String mobile = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "mobile");
		if (mobile.equals("") || mobile.equals("-1")) {
			bNeedMobile = true;
		} else {
			bNeedMobile = false;
		}
		linearlayout_mobile_panel.setVisibility(bNeedMobile ? LinearLayout.VISIBLE
				: LinearLayout.GONE);
		// 默认时间 为当前时间

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		textview_time.setText(formatter.format(curDate));
		editText_contact_person.setText(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this,
						"order.contact_person"));
		editText_introduce.setText(SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this, "order.introduce"));

		if (order_edit_mode) {
			textview_fixtype.setText(mVOMaintainClassChild.name);
			editText_contact_person.setText(oldorder.contact_person);
			editText_introduce.setText(oldorder.introduce);
		} else {

			mVOMaintainClassChild._id = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(this,
							"VoMaintainClassChild._id");
			mVOMaintainClassChild.name = SharedPreferencesUtil
					.getDefaultSharedPreferencesString(this,
							"VoMaintainClassChild.name");
			textview_fixtype.setText(mVOMaintainClassChild.name);
		}
	}

	public void photo() {
		// No output location is given, so the camera may return only a small bitmap in the "data"
		// extra, which onActivityResult handles when the result has no Uri.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECTFIXTYPE && resultCode == RESULT_OK) {
			mVOMaintainClassChild = (VOMaintainClassChild) data.getExtras()
					.getSerializable(VOMaintainClassChild.class.getName());
			textview_fixtype.setText(mVOMaintainClassChild.name);
		}

		if (requestCode == REQUEST_SELECTADDRESS && resultCode == RESULT_OK) {
			VOAddress vOAddress = (VOAddress) data.getExtras()
					.getSerializable(VOAddress.class.getName());
			textview_address.setText(vOAddress.province + vOAddress.city
					+ vOAddress.district + vOAddress.address);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(VOAddress.class.getName(), vOAddress);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}

		if (requestCode == REQUEST_SELECTTIME && resultCode == RESULT_OK) {
			textview_time.setText(data.getExtras().getString("date_time"));
		}

		// For TAKE_PICTURE with a full pool or a non-OK result, the if body is skipped and, with
		// no break, control falls through to the base class call.
		switch (requestCode) {
		case TAKE_PICTURE:
			String datestring;
			if (PhotoPool.photos.size() < 9 && resultCode == RESULT_OK) {
				datestring = String.valueOf(System.currentTimeMillis());
				ContentResolver resolver = getContentResolver();
				/**
				 * 照片的原始资源地址
				 */
				Uri originalUri = data.getData();
				Bitmap photo = null;
				// A null Uri means the bitmap arrives in the extras; otherwise the full image is
				// decoded from the Uri and shrunk with comp before being stored.
				if (originalUri == null) {
					photo = (Bitmap) data.getExtras().get("data"); // get bitmap
				} else {
					try {
						Bitmap originalBitmap = BitmapFactory
								.decodeStream(resolver
										.openInputStream(originalUri));
						LogUtil.e(TAG, "originalBitmap photo width="
								+ originalBitmap.getWidth());

						photo = comp(originalBitmap);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}

				// The photo is written to disk and added to the pool with its path; the grid picks
				// it up on the next adapter.update.
				PhotoFileWriter.write(photo, datestring);
				PhotoItem cachedItem = new PhotoItem();
				cachedItem.setBitmap(photo);
				cachedItem.setPath(PhotoFileWriter.directory + "/"
						+ datestring + ".JPEG");
				PhotoPool.photos.add(cachedItem);
				break;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	// 压缩图片
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1兆,则先压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		// The bounds-only decode fills outWidth and outHeight without building pixels; the flag is
		// reset before the second decode so that decode returns a bitmap.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1000f;// 这里设置高度为1000f
		float ww = 1000f;// 这里设置宽度为1000f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// The decoder may round this value down to a power of two, so 3 acts as 2.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩

	}

	/**
	 * Lowers JPEG quality in steps of 10 until the encoded size is at most 100 KB, then decodes
	 * those bytes. The first pass in the loop encodes at 100 again, so a 300 KB image is tried at
	 * 100, 90, 80 and so on.
	 */
	private Bitmap compressImage(Bitmap image) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	// 登录获取token
	public void loginWithMobileThread() {
		VOMobile vOMobile = new VOMobile();
		vOMobile.uuid = NetworkUtils.getUuid(this);
		vOMobile.mobile = editText_mobile.getText().toString();
		vOMobile.code_key = editText_code.getText().toString();

		String request_JsonObject = new Gson().toJson(vOMobile);
		LogUtil.e(TAG, "request_JsonObject built, length=" + request_JsonObject.length());
		try {
			GateWay.getInstance(this).loginWithMobile(request_JsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							LogUtil.e(TAG, "response received");

							VOBase baseresult = new Gson().fromJson(
									response.toString(), VOBase.class);
							if (baseresult.resultCode.equals("200")) {
								try {
									String json = response.get("data")
											.toString();
									VOUser vOUser = new Gson().fromJson(json,
											VOUser.class);
									SharedPreferencesUtil.setString(
											SharedPreferencesUtil
													.getDefaultSharedPreferences(Activity_Order_Add.this),
											"token", vOUser.token);
									SharedPreferencesUtil.setString(
											SharedPreferencesUtil
													.getDefaultSharedPreferences(Activity_Order_Add.this),
											"mobile", vOUser.mobile);
									addOrder();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								showToast(baseresult.resultMessage);
							}
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对");
			e.printStackTrace();
		}
	}

	/**
	 * Sends order_request, which addOrderThread must have filled first. Outside edit mode, and for
	 * a cancelled order, _id is left unset. For an order being edited the old _id is copied in,
	 * which makes bedit true so GateWay sends an edit instead of a new order.
	 */
	final void addOrder() {
		if (order_edit_mode) {
			if (order_is_cancle) {
			} else {
				order_request._id = oldorder._id;
			}
		}
		order_request.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		VOMobile mobile = new VOMobile();
		mobile.mobile = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "mobile");
		order_request.mobile_object = mobile;
		// order_request.image_list was reset by addOrderThread, so it ends up holding exactly the
		// photos uploaded in this submit.
		order_request.image_list.addAll(image_list);
		showLoading("正在生成订单");
		String request_JsonObject = new Gson().toJson(order_request);
		LogUtil.e(TAG, "request_JsonObject built, length=" + request_JsonObject.length());
		try {
			
			Boolean bedit = false;
			if(order_request._id != null)
			{
				bedit = true;
			}
			GateWay.getInstance(this).addOrder(bedit,
					request_JsonObject, new TextFailureJsonHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							LogUtil.e(TAG, "response received");

							VOBase baseresult = new Gson().fromJson(
									response.toString(), VOBase.class);
							if (baseresult.resultCode.equals("200")) {
								try {
									String json = response.get("data")
											.toString();
									VOOrder orderresult = new Gson().fromJson(
											json, VOOrder.class);
									LogUtil.e(TAG, "order created, _id=" + orderresult._id);

									// The server's returned token replaces the stored one.
									SharedPreferencesUtil
											.setString(
													SharedPreferencesUtil
															.getDefaultSharedPreferences(Activity_Order_Add.this),
													"token",
													orderresult.token);
									// 清除已选中的照片
									PhotoPool.photos.clear();

									// Clearing the pool and resetting position to 0 leaves the
									// shared photo state empty for the next order screen and the
									// adapter's loading loop.
									PhotoPool.position = 0;
									Intent intent = new Intent("data.broadcast.action");
									sendBroadcast(intent);
									// Clearing the description here means onDestroy saves an empty
									// draft.
									editText_introduce.setText("");

									Intent myintent = new Intent(
											Activity_Order_Add.this,
											Activity_OrderAddSuccess.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											VOOrder.class.getName(), orderresult);
									myintent.putExtras(bundle);
									startActivity(myintent);
									// This setResult carries no intent, so it replaces any address
									// result set earlier in onActivityResult.
									Activity_Order_Add.this
											.setResult(RESULT_OK);
									Activity_Order_Add.this.finish();

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								showToast(baseresult.resultMessage);
							}
							// The loading indicator is dismissed for success, non-200 results and
							// a JSON error alike.
							dismissLoading();
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							dismissLoading();
							super.onSuccess(statusCode, headers, responseString);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							dismissLoading();
							showToast("添加订单失败,请联系管理员");
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对");
			e.printStackTrace();
		}
	}

	/**
	 * Copies the form into order_request and checks it; the first failed check shows a dialog and
	 * stops. It then resets the upload state and starts the photo chain. When there are no photos
	 * it goes directly to login or addOrder.
	 */
	private void addOrderThread() {
		SharedPreferencesUtil.setString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this),
				"order.contact_person", editText_contact_person.getText()
						.toString());

		order_request.token = SharedPreferencesUtil.getDefaultSharedPreferencesString(this, "token");
		// Without a passed position the order carries empty latitude and longitude.
		if (passosition == null) {

			order_request.latitude = "";

			order_request.longitude = "";

		} else {

			order_request.latitude = passosition.latitude;

			order_request.longitude = passosition.longitude;
		}

		order_request.latitude_wgs84 = "";
		order_request.longitude_wgs84 = "";
		order_request.address = textview_address.getText().toString();
		order_request.introduce = editText_introduce.getText().toString();

		order_request.contact_person = editText_contact_person.getText()
				.toString();
		// The displayed "yyyy-MM-dd HH:mm" text gets ":00" appended so the formatter receives
		// seconds.
		order_request.subscribe_time = OrderStatusFormatter.formatDateTime(textview_time
				.getText().toString() + ":00");

		order_request.image_list = new ArrayList<VOImage>();
		order_request.maintain_class_object = mVOMaintainClassChild;
		VOMobile mobile = new VOMobile();
		mobile.mobile = editText_mobile.getText().toString();
		mobile.code_key = editText_code.getText().toString();
		order_request.mobile_object = mobile;

		// 有一个传递的值没有填写完危，就不在网络发送了
		if (mVOMaintainClassChild._id.length() < 1) {
			showDialog("提示", "请选择维修类型");
			return;
		}

		if (order_request.address.length() < 2) {
			showDialog("提示", "请输入正确的维修地址");
			return;
		}

		if (order_request.contact_person.length() < 1) {
			showDialog("提示", "请输入正确的联系人");
			return;
		}
		// The mobile checks apply only when no mobile is stored: at least 11 characters, a match
		// with RegExpUtil's pattern, and a code of at least 4 characters.
		if (bNeedMobile) {
			if (order_request.mobile_object.mobile.length() < 11) {
				showDialog("提示", "请输入正确的手机号");
				return;
			}
			if (!RegExpUtil
					.isMobilePhoneNumber(this.order_request.mobile_object.mobile)) {
				showDialog("提示", "请填写正确的手机号码");
				return;
			}

			if (order_request.mobile_object.code_key.length() < 4) {
				showDialog("提示", "请输入四位手机验证码");
				return;
			}
		}

		// Reset before the first call, because uploadOneImageThread records imageCount only when
		// the index is 0; the photos of an earlier failed submit are uploaded again, so their
		// entries go.
		uplaodImageIndex = 0;
		image_list.clear();
		// True means the upload callbacks will continue the submit, so returning here avoids
		// sending the order twice.
		if(uploadOneImageThread())
		{
			return;
		}
		if (bNeedMobile) {
			loginWithMobileThread();
		} else {
			addOrder();
		}

	}
	int uploadIndex = 0;
	/**
	 * Index into PhotoPool.photos of the photo currently being uploaded; the upload success
	 * callback advances it.
	 */
	int uplaodImageIndex = 0;

	@Override
	protected void onRestart() {
		
		adapter.update();
		super.onRestart();
	}

	/**
	 * Resets the progress of slot 1, 2 or 3 and opens the system content picker for images, using
	 * the slot number as the request code.
	 */
	void pickImage(int index) {
		switch (index) {
		case 1:
			this.imageView1.setProgress(0);
			break;
		case 2:
			this.imageView2.setProgress(0);
			break;
		case 3:
			this.imageView3.setProgress(0);
			break;
		default:
			break;
		}

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, index);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView11:
			pickImage(1);
			break;
		case R.id.imageView12:
			pickImage(2);
			break;
		case R.id.imageView13:
			pickImage(3);
			break;
		// Opens a wheel picker starting from the displayed time if it matches "yyyy-MM-dd HH:mm",
		// and from now otherwise. Calendar months are zero-based and are passed to setDateTime as
		// they are.
		case R.id.linearlayout_time: {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.timepicker, null);

			WheelDataSource wheelDataSource = new WheelDataSource(this);
			final WheelDatePicker wheelDatePicker = new WheelDatePicker(view,
					true);
			wheelDatePicker.data = wheelDataSource.getData();

			String oldtime = textview_time.getText().toString();
			Calendar today = Calendar.getInstance();

			if (DateFormatUtil.isValidDate(oldtime, "yyyy-MM-dd HH:mm")) {
				try {
					today.setTime(fmt.parse(oldtime));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			wheelDatePicker.setDateTime(today.get(Calendar.YEAR),
					today.get(Calendar.MONTH), today.get(Calendar.DATE),
					today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));

			new AlertDialog.Builder(this)
					.setTitle("选择时间")
					.setView(view)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String firstTime = wheelDatePicker
											.getDateTime();
									// The picker returns unpadded fields, so "9:7" style values
									// are parsed and re-formatted padded as "09:07". If parsing
									// fails, the time text becomes empty.
									SimpleDateFormat fmt = new SimpleDateFormat(
											"yyyy-M-d H:m");
									SimpleDateFormat fmt2 = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									String firstTime2 = "";
									try {
										firstTime2 = fmt2.format(fmt
												.parse(firstTime));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									textview_time.setText(firstTime2);

									Toast.makeText(getApplicationContext(),
											wheelDatePicker.getDateTime(),
											Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton("取消", null).show();

		}
			break;

		case R.id.linearlayout_selectfixtype:
			getFixTypeThread();
			break;
		case R.id.linearlayout_address:
			Intent intent = new Intent(this, Activity_Address.class);
			intent.putExtra("FROM_ORDER", true);
			startActivityForResult(intent, REQUEST_SELECTADDRESS);
			break;
		case R.id.button_getSmsCode:
			getSmsCodeThread();
			break;
		case R.id.button_add:
			addOrderThread();
			break;

		default:
			break;
		}
		// The base activity also gets every click after this switch.
		super.onClick(v);
	}

	public String getString(String s) {
		String strReturn = null;
		if (s == null) {
			strReturn = "";
		} else {
			for (int i = s.length() - 1; i > 0; i++) {
				s.charAt(i);

			}
		}
		return strReturn;
	}
}
