/*
 * Wraps a title-less Dialog showing the waiting layout, optionally cancelable and with a custom
 * tip text. Each constructor stores the context and builds the dialog at once through init; show
 * and dismiss only forward to it.
 */
package com.cydelio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;

public class WaitingDialog {
    private Dialog mDialog;
    private Context mContext;

    public WaitingDialog(Context context) {
        mContext = context;
        init(false, -1);
    }

    public WaitingDialog(Context context, boolean cancelable) {
        mContext = context;
        init(cancelable, -1);
    }

    public WaitingDialog(Context context, boolean cancelable, int resId) {
        mContext = context;
        init(cancelable, resId);
    }

    @SuppressWarnings("deprecation")
    private void init(final boolean cancelable, int resId) {
        mDialog = new Dialog(mContext);
        mDialog.setCancelable(cancelable);
        // requestWindowFeature must come before setContentView, which is why it precedes the
        // inflate.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back dismisses only when cancelable; returning false leaves the key unconsumed,
                // so the dialog's own cancel handling also runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                    dismiss();
                }
                return false;
            }
        });
        
        View view = View.inflate(mContext, R.layout.waiting_dialog, null);
        TextView txtView = (TextView) view.findViewById(R.id.tips);
       if(resId != -1) {
           txtView.setText(resId);
       }
        mDialog.setContentView(view);
    }
    
    public void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }
    
    public void show(){
        if(mDialog != null){
            mDialog.show();
        }
    }

}
