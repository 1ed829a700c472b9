/*
 * Runs a keyword place search when the keyboard's search action or an Enter key event arrives:
 * closes the suggestions, toggles the keyboard, stores the field text and starts the POI search.
 */
package com.cydelio.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
        // event can be null for IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.activity.keywordInput.dismissDropDown();
            this.activity.toggleKeyboard();
            this.activity.searchKeyword = DialogUtils.getText(this.activity.keywordInput);
            this.activity.searchPoiByKeyword();
            retval = true;
        }

        // True marks the action consumed; other actions return false for default handling.
        return retval;
    }
}
