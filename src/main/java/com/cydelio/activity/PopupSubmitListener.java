/*
 * Click handler that asks the repair form to open the camera, then closes the photo popup and
 * clears its panel animation.
 */
package com.cydelio.activity;

import android.view.View;

class PopupSubmitListener implements View.OnClickListener {
    final Activity_Repair_add repairActivity;

    PopupSubmitListener(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The camera is started before the popup is dismissed.
        repairActivity.openCamera();
        repairActivity.popupWindow.dismiss();
        repairActivity.ll_popup.clearAnimation();
    }
}
