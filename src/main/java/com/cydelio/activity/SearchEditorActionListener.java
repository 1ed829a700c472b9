package com.cydelio.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zalvanex.util.DialogUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final Activity_AddressMap activity;

    SearchEditorActionListener(Activity_AddressMap activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retval = false;
        // Search action or Enter key
        if (actionId == 3 || event != null && event.getKeyCode() == 66) {
            this.activity.keywordInput.dismissDropDown();
            this.activity.toggleKeyboard();
            this.activity.searchKeyword = DialogUtils.getText(this.activity.keywordInput);
            this.activity.searchPoiByKeyword();
            retval = true;
        }

        return retval;
    }
}
