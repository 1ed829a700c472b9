/*
 * Abstract IViewListener base holding a parent Activity and root View, with a helper that shows a
 * one-button alert dialog; its interface methods return null until a subclass overrides them.
 */
package com.cydelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.cydelio.iface.IViewListener;

public abstract class BaseView implements IViewListener {
    
    /**
     * Subclasses must set mParent before showDialog, which uses it for context and resources.
     */
    protected Activity mParent;
    protected View mRootView;
    protected Button button_right;


    public void showDialog(String title, String msg) {
       
        AlertDialog.Builder alert;
        // The themed builder constructor needs Honeycomb or later; older devices get the default
        // theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            alert = new AlertDialog.Builder(mParent,R.style.Dialog);
        else 
            alert = new AlertDialog.Builder(mParent);
        
        alert.setMessage(msg);
        alert.setTitle(title);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        AlertDialog AD_dialog=alert.create();
        AD_dialog.show();              
        // Tint is applied after show(), using a colour from another package's R class.
        DialogUtils.tintDialog(AD_dialog, mParent.getResources().getColor(com.velbelio.updater.R.color.text_orange));
    }
    
    @Override
    public View getRootView() {
        return null;
    }
    
    @Override
    public Bundle getViewState() {
        return null;
    }
}
