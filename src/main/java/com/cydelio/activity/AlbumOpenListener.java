/*
 * Click handler in the repair form's photo popup that opens the album picker with a slide
 * transition, then closes the popup.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.view.View;

import com.zalvanex.zalvanex.R;
import com.king.photo.activity.AlbumActivity;

class AlbumOpenListener implements View.OnClickListener {
    final Activity_Repair_add repairActivity;

    AlbumOpenListener(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onClick(View view) {
        repairActivity.startActivity(new Intent(repairActivity, AlbumActivity.class));
        // overridePendingTransition has to follow startActivity to apply to that launch.
        repairActivity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
        repairActivity.popupWindow.dismiss();
        // Stops the slide-in animation that was started on ll_popup when the popup opened.
        repairActivity.ll_popup.clearAnimation();
    }
}
