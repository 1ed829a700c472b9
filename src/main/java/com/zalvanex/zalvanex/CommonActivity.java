/*
 * Base screen built on SherlockActivity: onCreate installs a crash handler, builds a custom action
 * bar with a title and back button, prepares a fade-in layout animation and a progress overlay,
 * and starts analytics tracking. Subclasses report status directly through showToast, showDialog
 * and showLoading/dismissLoading, or post codes to mmHandler, which turns them into managed
 * dialogs, toasts, overlay changes and the refresh animation. The shared fields mMessage and
 * mDialogTile supply the text those handler paths and onCreateDialog use, so they must be set
 * before the code is posted. The back key, the home item and the back button all go through
 * backToPreviousActivity.
 */
package com.zalvanex.zalvanex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalvanex.exception.CrashHandler;
import com.zalvanex.widget.ProgressOverlay;
import com.umeng.analytics.MobclickAgent;
import com.velbelio.exception.ATGatewayException;

import java.lang.reflect.Method;

public abstract  class CommonActivity extends SherlockActivity  implements View.OnClickListener {
	
	/**
	 * Codes routed by the single switch in mmHandler; the values handled there are all distinct,
	 * so one code never triggers two actions.
	 */
	protected static final int PROGRESS_SHOWEMPTY = 1000008;
    protected static final int PROGRESS_START = 1000006;
    protected static final int PROGRESS_END = 1000007;
    
	protected static final int MESSAGE_UPDATE_TITLEBAR = 6000;
    protected static final int MESSAGE_NOTIFY_DATASETCHANGED = 6001;
    protected static final int  MESSAGE_UPDATE_STATUSBAR = 6002;
    protected static final int MESSAGE_INIT_ADAPTER = 6003;
    
	protected static final int MENU_SAVE = 5100;
    protected static final int MENU_REDO = 5102;
    protected static final int MENU_REFRESH = 5005;
    protected static final int MENU_ADD = 5006;
    protected static final int MENU_EDIT = 5007;
    protected static final int MENU_DELETE = 5008;
    protected static final int MENU_DELETEALL = 5009;
    protected static final int MENU_AGREE = 5010;
    protected static final int MENU_DISAGREE = 5011;
    protected static final int MENU_NEXTSTEP = 5012;
    protected static final int MENU_FINISH = 5013;
    protected static final int SHOW_TOAST = 3001;
    protected static final int SESSION_ERROR = 3002;
    /**
     * DIALOG_ALERT, SESSION_ERROR and DIALOG_LOADING also serve as managed dialog ids for
     * onCreateDialog.
     */
    protected static final int DIALOG_ALERT = 105;
    protected static final int DIALOG_LOADING = 100003;
    protected static final int INIT_COMPONENT = 4001;
    protected static final int LOADING_START = 1000001;
    protected static final int LOADING_END = 1000002;
    
    protected Button actionbar_title;
    protected Context mContext;
    
    /**
     * Title of the DIALOG_ALERT dialog, read only when onCreateDialog builds it; Android keeps a
     * managed dialog after its first creation until removeDialog is called.
     */
    protected String mDialogTile = "提示";
  //弹出窗口信息
    protected String mMessage = "loading";
    
    ProgressOverlay myProgressBar;
    
    LayoutAnimationController alphaController;
    Animation alphaAnimation; 
    
    boolean mShow = true;

    View actionbar_view;
    
    ImageView button_back;
    Button button_right;
    
    ActionBar.LayoutParams params;
    
    /**
     * 加载中进度条
     */
    ProgressDialog loadingDlg;
    
    /**
     * Posts a payload-free code to mmHandler, which is created with the activity and so handles it
     * on the main thread's looper; this lets worker code drive the UI.
     */
    void sendMessage(int what) {
        mmHandler.sendMessage(mmHandler.obtainMessage(what, null));
	}
    
    void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
    
    void sendMessageDelayed(Handler handler, int what, long delay) {
        handler.sendMessageDelayed(handler.obtainMessage(what, null), delay);
    }
    
    /**
     * Swaps the menu item's view for refreshView spinning without end; refreshView is inflated in
     * onCreate, so this must not run before it.
     */
    final void startRefresh(MenuItem opItem) {
    	refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh);
    	refreshAnimation.setRepeatCount(Animation.INFINITE);
    	refreshView.startAnimation(refreshAnimation);
    	opItem.setActionView(refreshView);
    }

    /**
     * Stops the spin and flips mShow before the options menu is rebuilt, so menu code that checks
     * mShow sees the new value.
     */
    @SuppressLint("NewApi")
	protected void stopRefresh() {
    	
    	refreshView.clearAnimation();
    	mShow=!mShow;
    	invalidateOptionsMenu();
    }

    MenuItem opItem;
    
    ImageView refreshView;
    Animation refreshAnimation;
    /** 
     * 设置功能按钮的图标 
     */  
    private void setOverflowIconVisible(int featureId, Menu menu) {  
        // Through reflection calls the menu's hidden setOptionalIconsVisible(true) so overflow
        // entries show icons; it acts only for the action bar feature on a menu whose class is
        // named MenuBuilder, and any failure is only logged.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){  
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){  
                try{  
                    Method m = menu.getClass().getDeclaredMethod(  
                            "setOptionalIconsVisible", Boolean.TYPE);  
                    m.setAccessible(true);  
                    m.invoke(menu, true);  
                }catch(Exception e){  
                    Log.d("OverflowIconVisible", e.getMessage());  
                }  
            }  
        }  
    }  
    
    
    
    //提示信息
	final  void showToastLong(String message)
	{
		   // Same custom toast layout as showToast but with long duration; the SHOW_TOAST code
		   // uses it with mMessage.
		   View layout = this.getLayoutInflater().inflate(R.layout.toast_z,
	                null);
	        Toast toast = new Toast(this.getApplicationContext());
	        toast.setView(layout);
	        
	        // 设置显示文字
	        TextView textView = (TextView) layout
	                .findViewById(R.id.TextViewInfo);
	        textView.setText(message);
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.show();
	}
    
    /**
     * A message is skipped, apart from the base handleMessage, if the handling thread is
     * interrupted. LOADING_START also starts the refresh spin once opItem is set; LOADING_END
     * removes the loading dialog and calls stopRefresh whether or not a spin started, printing and
     * ignoring any exception.
     */
    public Handler mmHandler = new Handler() {
		
		
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what){
				case SESSION_ERROR:
					// Removed first so onCreateDialog rebuilds it and shows the current mMessage
					// instead of the kept dialog.
					removeDialog(SESSION_ERROR);
					showDialog(SESSION_ERROR);
					break;
				case SHOW_TOAST:
					showToastLong(mMessage); 
					break;
				case DIALOG_ALERT:
					showDialog(DIALOG_ALERT);
					break;
				case LOADING_START:
					showDialog(DIALOG_LOADING);
					if (opItem != null) {
						startRefresh(opItem);
					}
					break;
				case LOADING_END:
					removeDialog(DIALOG_LOADING); 
					try {
						stopRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PROGRESS_START:
					// myProgressBar is created in onCreate, so these codes must not arrive before
					// it.
					myProgressBar.showProgress();
					break;
				case PROGRESS_END:
					myProgressBar.hideProgress();
					break;
				case PROGRESS_SHOWEMPTY:
				    myProgressBar.showEmpty(mMessage);
				    break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
    
    
    
    protected void setActionBarTitle(String title)
	{
		actionbar_title.setText(title);
	}
    
	@Override
	@Deprecated
	public ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}
	/**
	 * Builds the managed dialogs: SESSION_ERROR and DIALOG_ALERT as alerts whose one confirm
	 * button just dismisses, DIALOG_LOADING as a progress dialog the back key can close but an
	 * outside touch cannot. Text comes from mMessage at creation time; other ids go to the
	 * superclass.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
        
		case SESSION_ERROR:
			AlertDialog.Builder sesbuilder = new AlertDialog.Builder(this);
			sesbuilder.setMessage(mMessage).setTitle("会话超时提示");
			sesbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int num) {
					
					dialog.dismiss();

				}
			});
			dialog = sesbuilder.create();
			break;
		case DIALOG_LOADING:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(this.mMessage);
			break;
		case DIALOG_ALERT:
			AlertDialog.Builder buillAlert = new AlertDialog.Builder(this);
			buillAlert.setMessage(mMessage).setTitle(mDialogTile);
			buillAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int num) {
					
					dialog.dismiss();

				}
			});
			dialog = buillAlert.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Works on the single loadingDlg that showLoading creates, and does nothing before the first
	 * showLoading; it is separate from the DIALOG_LOADING managed dialog driven by mmHandler.
	 */
	protected void dismissLoading() {
		if (loadingDlg!= null) {
			loadingDlg.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Installed first so a crash during the rest of setup already reaches CrashHandler; it
		// serves every thread in the process without a handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		
		AnimationSet set = new AnimationSet(false);
		
		set.addAnimation(alphaAnimation);
		
		// Fade-in of 500 ms per child, each child starting one full animation length (delay 1.0)
		// after the previous one; e.g. the third child starts at 1000 ms.
		alphaController = new LayoutAnimationController(set, 1.0f);
		
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// The overlay is attached to the window's content view; the null check keeps it to one
		// overlay per activity.
		ViewGroup parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		
		if (myProgressBar==null) {
			myProgressBar = new ProgressOverlay(this,parent);
		}
		
		// 友盟统计
		MobclickAgent.setDebugMode(true);
		
		// The custom title view replaces the standard title, home and logo; its back image is
		// wired to onClick, which routes it to backToPreviousActivity.
		actionbar_view = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
        actionbar_title = (Button) actionbar_view.findViewById(R.id.title);
	    button_back = (ImageView)actionbar_view.findViewById(R.id.button_back);
	    button_back.setOnClickListener(this);
        button_right = (Button)actionbar_view.findViewById(R.id.button_right);
        
        params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params);
        
        getSupportActionBar().setDisplayShowCustomEnabled(true); 
        
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		refreshView = (ImageView) LayoutInflater.from(this).inflate(R.layout.refresh_action_view, null);
	    
        // 以下是一些基本属性设置
        MobclickAgent.setDebugMode(true);  
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);  
        
        // Starts with the activity's label as title; setActionBarTitle can change it later.
        setActionBarTitle(""+this.getTitle());
        
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
			case android.R.id.home:
				backToPreviousActivity();
	      		result = true;
		        break;
		     default:
		    	 result = super.onOptionsItemSelected(item);
	      		 break;
	   }
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the activity through backToPreviousActivity; the method returns false for
		// every key.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			backToPreviousActivity();
			finish();
			break;
		}
		
		return false;
	}

	protected void backToPreviousActivity()
	{
		// Finishes, then hides the soft keyboard tied to this window if its decor view exists yet.
		finish();
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	@Override
	public void onClick(View v) {
		
		// Subclasses call super.onClick after their own cases, as Activity_UsualAddressEdit does,
		// so the back button keeps working.
		switch (v.getId()) {
		case R.id.button_back:
			backToPreviousActivity();
			break;
		case android.R.id.home:
			backToPreviousActivity();
		    break;
		default:
			break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
        
        // Paired with MobclickAgent.onPause so each screen visit is reported; automatic activity
        // duration tracking is turned off in onCreate.
        MobclickAgent.onResume(this);       
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
	}
	
	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 弹出提示信息
	 * @param title
	 * @param message
	 */
	public void showDialog(String title,String message)
	{		
		// Builds a new, unmanaged alert on each call from the given text, so unlike the
		// DIALOG_ALERT path it neither reads mMessage nor reuses an earlier dialog.
		AlertDialog.Builder buillAlert = new AlertDialog.Builder(this);
		buillAlert.setMessage(message).setTitle(title);
		buillAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int num) {
				
				dialog.dismiss();

			}
		});
		buillAlert.create().show();
	}
	
	
	public void sendBroadCastLoginOK() {
		// Each broadcast helper sends one string extra on a fixed action; this one,
		// sendMyBroadCast and sendBroadCastReloadOrderList share the same action, so receivers
		// tell them apart by the extra key.
		Intent intent = new Intent("com.velbelio.broadcast");
		Bundle bundle = new Bundle();
		bundle.putString("loginOK", "true");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	
	public void sendBroadCastFinishAddPrice() {
		Intent intent = new Intent("com.velbelio.broadcast.addprice");
		Bundle bundle = new Bundle();
		bundle.putString("addprice", "true");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
   public void sendMyBroadCast(String key,String value) {
		Intent intent = new Intent("com.velbelio.broadcast");
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
   
	public void sendBroadCastReloadOrderList() {
		Intent intent = new Intent("com.velbelio.broadcast");
		Bundle bundle = new Bundle();
		bundle.putString("reloadOrderList", "true");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	public void sendBroadCastReloadOrderDetail() {
		Intent intent = new Intent("com.velbelio.broadcast.detail");
		Bundle bundle = new Bundle();
		bundle.putString("reloadOrderDetail", "true");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	protected void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what, null));
	}

	public void showToast(String message){
		    // Inflates the toast_z layout and sets its text view, with the default short duration.
		    View layout = this.getLayoutInflater().inflate(R.layout.toast_z,
                null);
		    Toast toast = new Toast(this.getApplicationContext());
	        toast.setView(layout);
	        
	        // 设置显示文字
	        TextView textView = (TextView) layout
	                .findViewById(R.id.TextViewInfo);
	        textView.setText(message);
	        toast.show();
	}
	
	protected void showLoading(String message) {
		try {
			// Created once and reused, with the message updated on each call; any exception while
			// showing is printed, not thrown. The no-argument variant does the same with a default
			// loading text but without the catch.
			if (loadingDlg == null) {
				loadingDlg = new ProgressDialog(this);
			}
			loadingDlg.setCanceledOnTouchOutside(false);
			loadingDlg.setCancelable(true);
			loadingDlg.setMessage(message);
			loadingDlg.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void showLoading() {
		if (loadingDlg == null) {
			loadingDlg = new ProgressDialog(this);
		}
		loadingDlg.setCanceledOnTouchOutside(false);
		loadingDlg.setCancelable(true);
		loadingDlg.setMessage("正在加载");
		loadingDlg.show();
	}

	protected void doATGatewayException(ATGatewayException ex) {
		// Turns a gateway error into UI through mmHandler, so it can be called from any thread:
		// LOADING_END closes the loading dialog and SHOW_TOAST shows mMessage. The toast reads the
		// field when handled, so a later write before then changes the text shown.
		mMessage = ex.getMessage();
		sendMessage(LOADING_END);
		sendMessage(SHOW_TOAST);
	}
}
