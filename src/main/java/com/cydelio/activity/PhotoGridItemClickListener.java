/*
 * Tap handler for the repair form's photo grid. The grid holds one cell per picture in
 * PhotoPool.photos plus one more cell after them. Tapping that extra cell slides in the photo
 * source popup, and tapping a picture opens GalleryActivity at that picture's index for a result.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.zalvanex.zalvanex.R;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.PhotoPool;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_Repair_add repairActivity;

    PhotoGridItemClickListener(Activity_Repair_add activity) {
        repairActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the cell after the last picture opens the photo source popup
        if (position == PhotoPool.photos.size()) {
            Log.i("ddddddd", "----------");
            repairActivity.ll_popup.startAnimation(AnimationUtils.loadAnimation(repairActivity, R.anim.activity_translate_in));
            // The popup is anchored to repairActivity.view at the bottom with no offset.
            repairActivity.popupWindow.showAtLocation(repairActivity.view, Gravity.BOTTOM, 0, 0);
            return;
        }
        // Example: with three photos, positions 0 to 2 arrive here, because position 3 was the
        // popup cell.
        Intent intent = new Intent(repairActivity, GalleryActivity.class);
        intent.putExtra("position", "1");
        intent.putExtra("ID", position);
        // The form's result handling must match request code 10001; "position" is sent as the
        // string "1", while "ID" carries the int index.
        repairActivity.startActivityForResult(intent, 10001);
    }
}
