/*
 * Click handler that closes the repair form's photo popup and clears its panel animation; its body
 * matches PopupCancelListener step for step.
 */
package com.cydelio.activity;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final Activity_Repair_add repairActivity;

    PopupDismissListener(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onClick(View view) {
        repairActivity.popupWindow.dismiss();
        repairActivity.ll_popup.clearAnimation();
    }
}
