/*
 * Abstract base for action-bar activities that funnels UI feedback through one handler, mmHandler,
 * created with the activity. Code calls sendMessage with one of the code constants, and mmHandler
 * then shows a toast, the loading ProgressDialog, the ProgressOverlay or an alert built in
 * onCreateDialog. Every one of these reads its text from the shared mMessage and mDialogTile
 * fields at the moment it runs, so set them before sending. onCreate installs a crash handler,
 * builds the fade-in controller, the overlay and the refresh view, and whitens the title; the back
 * key, the home item and home-id clicks all finish the activity.
 */
package com.zalvanex.zalvanex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalvanex.exception.CrashHandler;
import com.zalvanex.widget.ProgressOverlay;
import com.umeng.analytics.MobclickAgent;
import com.velbelio.exception.ATGatewayException;

import java.lang.reflect.Method;

public abstract class CommonFragmentActivity extends SherlockFragmentActivity
		implements View.OnClickListener {

	/** 提示对话框 */
	protected static final int DIALOG_ALERT = 105;

	/** loading信息提示框 */
	protected static final int DIALOG_LOADING = 100003;

	/** 初始化界面控件 */
	protected static final int INIT_COMPONENT = 4001;

	/** 网络连接/通信完成 */
	protected static final int LOADING_END = 1000002;

	/** 网络连接/通信开始 */
	protected static final int LOADING_START = 1000001;

	/** actionbar上的新增按钮 */
	protected static final int MENU_ADD = 5006;

	/** actionbar上的同意按钮 */
	protected static final int MENU_AGREE = 5010;

	/** actionbar上的删除按钮 */
	protected static final int MENU_DELETE = 5008;

	/** actionbar上的删除所有按钮 */
	protected static final int MENU_DELETEALL = 5009;

	/** actionbar上的不同意按钮 */
	protected static final int MENU_DISAGREE = 5011;

	/** actionbar上的编辑按钮 */
	protected static final int MENU_EDIT = 5007;

	/** actionbar上的完成按钮 */
	protected static final int MENU_FINISH = 5013;

	/** actionbar上的下一步按钮 */
	protected static final int MENU_NEXTSTEP = 5012;

	/** actionbar上的重做按钮 */
	protected static final int MENU_REDO = 5102;

	/** actionbar上的刷新按钮 */
	protected static final int MENU_REFRESH = 5005;

	/** actionbar上的保存按钮 */
	protected static final int MENU_SAVE = 5100;

	/** 初始化适配器数据 */
	protected static final int MESSAGE_INIT_ADAPTER = 6003;

	/** 通知UI刷新 */
	protected static final int MESSAGE_NOTIFY_DATASETCHANGED = 6001;

	/** 更新状态栏 */
	protected static final int MESSAGE_UPDATE_STATUSBAR = 6002;

	/** 更新标题 */
	protected static final int MESSAGE_UPDATE_TITLEBAR = 6000;

	/** Progress start */
	protected static final int PROGRESS_START = 1000006;
	/** Progress end */
	protected static final int PROGRESS_END = 1000007;
	/** Progress show empty */
	protected static final int PROGRESS_SHOWEMPTY = 1000008;
	/** SESSION失效 */
	protected static final int SESSION_ERROR = 3002;

	/** 显示Toast */
	protected static final int SHOW_TOAST = 3001;

	/**
	 * Fades from 0 to 1 over 500 ms, set up in onCreate.
	 */
	Animation alphaAnimation;
	/**
	 * The delay of 1.0 is a fraction of the 500 ms duration, so child n of a laid-out group starts
	 * at n × 500 ms: 0, 500, 1000 and so on.
	 */
	LayoutAnimationController alphaController;

	Button button_back;
	Button button_right;

	/**
	 * One ImageView, inflated in onCreate and shared by every menu item that startRefresh
	 * animates.
	 */
	ImageView refreshView;
	Context mContext;
	/**
	 * Title for DIALOG_ALERT; showDialog(String, String) replaces it.
	 */
	protected String mDialogTile = "提示";
	/**
	 * Shared text for the toasts, the empty overlay and all three dialogs, read when the message
	 * or dialog is handled rather than when it is sent.
	 */
	protected String mMessage = "loading";
	/**
	 * Created in onCreate, so PROGRESS_* messages need onCreate to have run first.
	 */
	ProgressOverlay myProgressBar;
	/**
	 * Not assigned in this class; while it is null, LOADING_START shows only the dialog.
	 */
	MenuItem opItem;

	ActionBar.LayoutParams params;

	Animation refreshAnimation;

	/**
	 * Flipped on every stopRefresh call.
	 */
	boolean mShow = true;

	public Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive while the current thread is flagged interrupted are skipped,
			// but they still reach super.handleMessage.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case SHOW_TOAST:
					showToastLong(mMessage);
					break;

				case SESSION_ERROR:
					// Removing the cached dialog first makes onCreateDialog rebuild it with the
					// current mMessage.
					removeDialog(SESSION_ERROR);
					showDialog(SESSION_ERROR);
					break;

				case LOADING_START:
					// No removal here: fresh text depends on a previous LOADING_END having
					// discarded the old instance.
					showDialog(DIALOG_LOADING);
					if (opItem != null) {
						startRefresh(opItem);
					}
					break;
				case LOADING_END:
					removeDialog(DIALOG_LOADING);
					// Exceptions from stopRefresh are printed and swallowed so the handler keeps
					// running.
					try {
						stopRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PROGRESS_START:
					myProgressBar.showProgress();
					break;
				case PROGRESS_END:
					myProgressBar.hideProgress();
					break;

				case PROGRESS_SHOWEMPTY:
					myProgressBar.showEmpty(mMessage);
					break;
				case DIALOG_ALERT:
					// Shown without removal, so an alert created earlier keeps its old text;
					// showDialog(String, String) removes it first.
					showDialog(DIALOG_ALERT);
					break;
				}

			}
			super.handleMessage(msg);
		}
	};
	protected TextView title;

	private void backToPreviousActivity() {
		finish();
	}

	/**
	 * Uses reflection to call setOptionalIconsVisible(true) on a menu whose class is named
	 * MenuBuilder, so icons show in the overflow. It acts only for the action-bar feature with a
	 * non-null menu, and any failure is only logged.
	 */
	private void setOverflowIconVisible(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
					Log.d("OverflowIconVisible", e.getMessage());
				}
			}
		}
	}

	/**
	 * Inflates toast_z, writes content into TextViewInfo and shows it for the long duration, with
	 * the toast built on the application context.
	 */
	final void showToastLong(String content) {

		LayoutInflater lay = this.getLayoutInflater();
		View layout = lay.inflate(R.layout.toast_z, null);
		Toast toast = new Toast(this.getApplicationContext());
		toast.setView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.TextViewInfo);
		tv.setText(content);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}

	/**
	 * Every call loads a new infinite animation onto the single shared refreshView and makes it the
	 * item's action view. stopRefresh clears it.
	 */
	final void startRefresh(MenuItem item) {
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshView.startAnimation(refreshAnimation);
		item.setActionView(refreshView);
	}

	/**
	 * Queues LOADING_END before SHOW_TOAST, so the loading dialog is dismissed first and the toast
	 * then shows the exception text. It only posts messages, so it can be called off the UI
	 * thread.
	 */
	protected void doATGatewayException(ATGatewayException e) {
		this.mMessage = e.getMessage();
		sendMessage(LOADING_END);
		sendMessage(SHOW_TOAST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			backToPreviousActivity();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Sets the process-wide default uncaught-exception handler before super.onCreate, so
		// failures during the rest of setup are covered too; each new instance replaces it again.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		this.alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(500L);
		AnimationSet localAnimationSet = new AnimationSet(false);
		localAnimationSet.addAnimation(alphaAnimation);
		this.alphaController = new LayoutAnimationController(localAnimationSet,
				1.0f);

		super.onCreate(savedInstanceState);
		mContext = this;
		// The overlay is attached over the window's android.R.id.content frame.
		ViewGroup contentFrame = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		if (myProgressBar == null) {
			myProgressBar = new ProgressOverlay(this, contentFrame);
		}

		MobclickAgent.setDebugMode(true);

		refreshView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.refresh_action_view, null);

		// Sherlock Actionbar
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayUseLogoEnabled(true);

		MobclickAgent.setDebugMode(true);
		// 禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// 更新在线参数
		MobclickAgent.updateOnlineConfig(this);

		/** 设置标题文字颜色 */
		TextView textView = (TextView) findViewById(Resources.getSystem()
				.getIdentifier("action_bar_title", "id", "android"));
		// The title view is looked up by the platform's internal id name action_bar_title and
		// turned white.
		textView.setTextColor(Color.WHITE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog only when no cached dialog exists for the id.
		Dialog dialog = null;
		switch (id) {

		case DIALOG_ALERT:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(this.mMessage);
			builder1.setTitle(mDialogTile);
			builder1.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder1.create();
			break;
		case SESSION_ERROR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.mMessage);
			builder.setTitle("会话超时提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog = builder.create();
			break;

		case DIALOG_LOADING:

			// Back can cancel the loading dialog, but a touch outside it cannot.
			ProgressDialog pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			pd.setMessage(mMessage);
			return pd;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and the key is still passed to super.
		case KeyEvent.KEYCODE_BACK:
			backToPreviousActivity();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			backToPreviousActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 友盟统计代码
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library sees each foreground period.
		MobclickAgent.onPause(this);
	}

	// 友盟统计代码
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Posts with a null obj; the message is handled later on mmHandler's thread, so callers on any
	 * thread can use it.
	 */
	void sendMessage(int what) {
		mmHandler.sendMessage(mmHandler.obtainMessage(what, null));
	}

	protected void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what, null));
	}

	void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	void sendMessageDelayed(Handler handler, int what, long time) {
		// time is a delay in milliseconds.
		handler.sendMessageDelayed(handler.obtainMessage(what, null), time);
	}

	/**
	 * Stores the texts, then removes the cached alert so onCreateDialog rebuilds it with them.
	 */
	public void showDialog(String title, String message) {
		mDialogTile = title;
		mMessage = message;
		removeDialog(DIALOG_ALERT);
		showDialog(DIALOG_ALERT);
	}

	/**
	 * Same as showToastLong but uses the default (short) duration.
	 */
	public void showToast(String content) {
		LayoutInflater lay = this.getLayoutInflater();
		View layout = lay.inflate(R.layout.toast_z, null);
		Toast toast = new Toast(this.getApplicationContext());
		toast.setView(layout);
		TextView tv = (TextView) layout.findViewById(R.id.TextViewInfo);
		tv.setText(content);
		toast.show();
	}

	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
	}

	@SuppressLint("NewApi")
	protected void stopRefresh() {
		refreshView.clearAnimation();
		mShow = !mShow;
		invalidateOptionsMenu();
	}

}
