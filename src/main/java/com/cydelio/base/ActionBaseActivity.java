/*
 * Base screen for activities built on the Sherlock action bar. onCreate inflates a custom title
 * layout with a title button, a back image and a right button, installs it as the bar's custom
 * view, and seeds the title from the activity title. It also creates an HttpReq that reports back
 * to this activity, so request results arrive through OnComplete, OnCompleteNew and OnLoginError;
 * OnComplete and OnLoginError can show the server message as a toast. Subclasses also get image
 * loading with a first-time fade, a reusable progress dialog, a themed alert dialog, and analytics
 * timing tied to onResume and onPause.
 */
package com.cydelio.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.model.VOBase;
import com.cydelio.callback.ResponseListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.cydelio.view.LoadingBar;
import com.cydelio.view.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActionBaseActivity extends SherlockActivity implements
        View.OnClickListener, ResponseListener {
    /**
     * Set to this in onCreate and null until then.
     */
    public Context mContext;
    protected HttpReq mHttpReq;
    /**
     * The listener's set of seen URIs is static, so an image fades only the first time its URI
     * completes anywhere in the process, not once per screen.
     */
    protected ImageLoadingListener animateFirstListener = new ActionBaseFadeListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Assigned in onCreate, so loadImage relies on onCreate having run.
     */
    protected DisplayImageOptions options;
    /**
     * Subclasses clear this to show images without the fade listener.
     */
    protected boolean showAnim = true;
    protected Button actionbar_title, button_right;
    ActionBar.LayoutParams params;
    View actionbar_view;
    ImageView button_back;
    protected LoadingBar mLoadingBar;
    private String TAG = "ActionBaseActivity";
    /**
     * Created lazily by showLoading and reused on later calls, so each activity has at most one
     * progress dialog.
     */
    public ProgressDialog loadingDlg;

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        // Pairs with the onResume call so the analytics agent can time the visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Closes the progress dialog if one was ever created, so it does not outlive the activity.
        dismissLoading();
    }

    /**
     * With showAnim true, a newly loaded image fades in over 500 ms the first time its URI
     * completes; otherwise it appears at once.
     */
    protected void loadImage(ImageView img, String url) {
        if (showAnim)
            imageLoader.displayImage(url, img, options, animateFirstListener);
        else
            imageLoader.displayImage(url, img, options);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHttpReq = new HttpReq(this);
        // Caching both in memory and on disk lets a repeated URL be served from a cache.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        // 设置ActionBar
        actionbar_view = LayoutInflater.from(this).inflate(
                R.layout.actionbar_title, null);
        actionbar_title = (Button) actionbar_view.findViewById(R.id.title);
        button_back = (ImageView) actionbar_view
                .findViewById(R.id.button_back);
        // A tap on the back image goes to onClick, which finishes the screen.
        button_back.setOnClickListener(this);
        button_right = (Button) actionbar_view.findViewById(R.id.button_right);
        // MATCH_PARENT both ways and centred, so the custom view fills the bar; the layout was
        // inflated with no parent, so these params are what size it.
        params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Hides the built-in title, logo and home icon so that only the custom view shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Concatenating with "" turns the CharSequence title into a String; a null title would
        // display as "null".
        setActionBarTitle("" + getTitle());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
        Log.i(this.getClass().getName(), ":onActivityStopped: ");
        // When DialogUtils.isAppForeground reports false, the shared static flag is cleared;
        // nothing here sets it back to true.
        if (!DialogUtils.isAppForeground(this)) {
            // 从前台切到后台
            DialogUtils.isForeground = false;
        }
    }

    protected void sendMessage(Handler handler, int id) {
        // Sends a message whose what is id and whose obj is null.
        handler.sendMessage(handler.obtainMessage(id, null));
    }

    protected void backToPreviousActivity() {
        finish();
        // peekDecorView returns null if no decor view was created, and then no keyboard hiding is
        // attempted.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void OnEvent(int event, Bundle bundle) {
    }

    public void sendBroadCastReloadOrderList() {
        // Bare broadcast with action "orderlist" and no extras; only receivers registered for that
        // action get it.
        Intent intent = new Intent();
        intent.setAction("orderlist");
        ActionBaseActivity.this.sendBroadcast(intent);
    }

    @Override
    public void OnComplete(int type, VOBase base) {
        // Only a resultCode of "1" shows the message; resultCode must be non-null for this check.
        if (base.resultCode.equals("1")) {
            showToast(base.resultMessage);
        }
    }

    @Override
    public void OnCompleteNew(int type, Bean bean) {

    }

    @Override
    public void OnLoginError(int type, VOBase base) {
        // Closes any progress dialog before showing the error text.
        dismissLoading();
        showToast(base.resultMessage);
    }

    public void showToast(String msg) {
        ToastUtils.show(getApplicationContext(), msg, 1600);
    }

    protected void setActionBarTitle(String title) {
        actionbar_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The custom back image and the platform home id both lead back.
            case R.id.button_back:// 返回按钮
                backToPreviousActivity();
                break;
            case android.R.id.home:
                backToPreviousActivity();
                break;
        }
    }

    /**
     * Static nested class, so it holds no activity reference.
     */
    private static class ActionBaseFadeListener extends SimpleImageLoadingListener {
        /**
         * Synchronized because load callbacks for many images share it; it gains an entry on every
         * successful load, repeats included.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A failed load is not recorded, so a later successful load of the same URI still
            // fades.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);// fade in over 500 milliseconds
                }
                loadedUris.add(imageUri);
            }
        }
    }


    protected void showLoading(String msg) {
        // Any exception while creating or showing the dialog is printed and swallowed, so callers
        // never see it.
        try {
            // A reused dialog only gets its message replaced.
            if (loadingDlg == null) {
                loadingDlg = new ProgressDialog(this);
            }
            // The back key can cancel the dialog, but a tap outside it cannot.
            loadingDlg.setCanceledOnTouchOutside(false);
            loadingDlg.setCancelable(true);
            loadingDlg.setMessage(msg);
            loadingDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDlg != null) {
            loadingDlg.dismiss();
        }
    }

    @SuppressLint("NewApi")
    public void showDialog(String title, String msg) {
        // The themed builder constructor needs API 11, so older devices get the default style;
        // SuppressLint covers this guarded call.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= 11 ? new AlertDialog.Builder(this, R.style.Dialog) : new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        // The OK button only dismisses the dialog.
        builder.setPositiveButton("确定", new DismissClickListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Tinting happens after show(), when the dialog's views have been created.
        DialogUtils.tintDialog(dialog, getResources().getColor(com.velbelio.updater.R.color.text_orange));
    }
}
