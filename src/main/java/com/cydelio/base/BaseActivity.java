/*
 * Base for plain platform activities, with the same setup as the Sherlock-based base. onCreate
 * creates an HttpReq that reports back here, builds cached image options, and inflates the custom
 * title layout, whose back image finishes the screen. The inflated view is not attached to a bar
 * here; subclasses reach it, its buttons and its layout params through fields. Request callbacks
 * do nothing except OnLoginError, which toasts the server message. Analytics timing follows
 * onResume and onPause.
 */
package com.cydelio.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.model.VOBase;
import com.cydelio.callback.ResponseListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.cydelio.view.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends Activity implements
        View.OnClickListener, ResponseListener {
    protected Context mContext;
    private static Boolean isEnabled = false;
    protected HttpReq mHttpReq;
    /**
     * Its seen-URI list is static, so each URI fades only on its first completed load across every
     * screen that uses it.
     */
    protected ImageLoadingListener animateFirstListener = new BaseFadeListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
    protected boolean showAnim = true;
    protected Button actionbarTitle,buttonRight;
	protected ImageView buttonBack;
	ActionBar.LayoutParams params;
	protected View actionbarView;

	private String TAG = "BaseActivity" ;
	/**
	 * Month-day and 24-hour time, e.g. 03-07 14:05, in the default locale.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
    @Override
    protected void onPause() {
    	super.onPause();
		Log.e(TAG, "onPause");
    	MobclickAgent.onPause(this);
    }
	/**
	 * With showAnim true, an image fades in over 500 ms the first time its URI completes;
	 * otherwise it appears directly.
	 */
	protected void loadImage(ImageView img,String url){
		if(showAnim){
			imageLoader.displayImage(url, img, options, animateFirstListener);
		}else{
            imageLoader.displayImage(url, img, options);
		}
    }

	/**
	 * Public and static, so other classes can reuse it without holding an activity.
	 */
	public static class BaseFadeListener extends SimpleImageLoadingListener {

		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later successful load still fades.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
				}
				// Added on every success, even for repeats; the contains check needs only one
				// entry.
				loadedUris.add(imageUri);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHttpReq = new HttpReq(this);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		//设置ActionBar
		actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
		actionbarTitle = (Button) actionbarView.findViewById(R.id.title);
		buttonBack = (ImageView) actionbarView.findViewById(R.id.button_back);
		buttonBack.setOnClickListener(this);
		buttonRight = (Button) actionbarView.findViewById(R.id.button_right);
		// MATCH_PARENT both ways and centred, ready for a subclass that attaches actionbarView to
		// a bar.
		params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// "" + turns the CharSequence title into a String; a null title shows as "null".
		setActionBarTitle(""+getTitle());
	}
	@Override
	public void OnComplete(int type,VOBase base){
		
	}
	@Override
	public void OnCompleteNew(int type,Bean bean){
		
	}
	@Override
	public void OnLoginError(int type,VOBase base){
		// Shows resultMessage as given; the other request callbacks here do nothing.
		showToast(base.resultMessage);
	}
	public void showToast(String msg){
		ToastUtils.show(
				this.getApplicationContext(), msg, 1600);
	}
    protected void backToPreviousActivity() {
        finish();
        // peekDecorView is null when no decor exists yet, and then no keyboard hiding is
        // attempted.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    protected void setActionBarTitle(String msg){
        actionbarTitle.setText(msg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:// 返回按钮
				backToPreviousActivity();
			break;
			case android.R.id.home:
				backToPreviousActivity();
				break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		Log.i(this.getClass().getName(),":onActivityStopped: " );
		// Clears the shared static flag only when DialogUtils.isAppForeground reports false.
		if(!DialogUtils.isAppForeground(this)){
			//从前台切到后台
			DialogUtils.isForeground = false;
		}
	}
}
