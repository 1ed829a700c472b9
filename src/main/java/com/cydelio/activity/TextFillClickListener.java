/*
 * Click handler that fills the cash-out amount field with the fixed text given at construction,
 * replacing whatever was typed.
 */
package com.cydelio.activity;

import android.view.View;

class TextFillClickListener implements View.OnClickListener {
    final DoGetCashActivity activity;
    private final String text;

    TextFillClickListener(DoGetCashActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        activity.amountEdit.setText(this.text);
    }
}
