/*
 * Base for support-library fragment activities. onCreate stores the context, creates an HttpReq
 * that reports back here, builds cached image options, and looks up the views of the custom title
 * layout. It leaves attaching that layout to subclasses. It has no click handling, so no listener
 * is set on the back image here. Login errors show as short toasts, and the other request
 * callbacks do nothing. Analytics timing follows onResume and onPause.
 */
package com.cydelio.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.callback.ResponseListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        ResponseListener {
	
	protected Context mContext;
	protected HttpReq mHttpReq;
	/**
	 * Its seen-URI list is static, so a URI fades only the first time it completes anywhere in the
	 * process.
	 */
	protected ImageLoadingListener animateFirstListener = new BaseFragmentFadeListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected boolean showAnim = true;
	protected Button actionbarTitle,buttonRight;
	protected ImageView buttonBack;
	ActionBar.LayoutParams params;
	View actionbarView;

	/**
	 * Public and static, so it holds no activity reference.
	 */
	public static class BaseFragmentFadeListener extends SimpleImageLoadingListener {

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
		// 设置ActionBar
		actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
		actionbarTitle = (Button) actionbarView.findViewById(R.id.title);
		buttonBack = (ImageView) actionbarView.findViewById(R.id.button_back);
		buttonRight = (Button) actionbarView.findViewById(R.id.button_right);
		// MATCH_PARENT both ways and centred, for subclasses that attach actionbarView themselves.
		params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		
	}
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
	@Override
	public void OnComplete(int type,VOBase base){
		
	}
	@Override
	public void OnCompleteNew(int type,Bean bean){
		
	}
	@Override
	public void OnLoginError(int type,VOBase base){
		showToast(base.resultMessage);
	}
	public void showToast(String msg){
		// Uses the platform Toast with LENGTH_SHORT rather than ToastUtils with 1600, as the other
		// bases do.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
		.show();;
	}
	
}
