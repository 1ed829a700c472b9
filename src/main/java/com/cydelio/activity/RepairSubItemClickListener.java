/*
 * Item tap handler for the repair sub-type list. The tapped VOMaintainClassChild is passed to
 * Activity_Repair_add, which is started for a result with the list activity's requestCode. A null
 * entry in subTypes makes the tap do nothing.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvanex.model.VOMaintainClassChild;

class RepairSubItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_RepairTypeSub subActivity;

    RepairSubItemClickListener(Activity_RepairTypeSub activity) {
        subActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VOMaintainClassChild subType = subActivity.subTypes.get(position);
        if (subType != null) {
            Intent intent = new Intent(subActivity, Activity_Repair_add.class);
            intent.putExtra(VOMaintainClassChild.class.getName(), subType);
            // With CLEAR_TOP and SINGLE_TOP together, an Activity_Repair_add already in the task
            // is reused instead of stacking another, and the activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            subActivity.startActivityForResult(intent, subActivity.requestCode);
        }
    }
}
