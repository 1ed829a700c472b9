/*
 * Calls Activity_Cleaning_add.calcPrice after every edit of the field it watches, so the price
 * follows each typed or deleted character. The two earlier hooks are left empty.
 */
package com.cydelio.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-prices the cleaning form whenever the count field changes.
 */
class NumEditTextWatcher implements TextWatcher {
    final Activity_Cleaning_add activity;

    NumEditTextWatcher(Activity_Cleaning_add activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.calcPrice();
    }
}
