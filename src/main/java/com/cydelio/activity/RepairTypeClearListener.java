/*
 * Click handler that empties the repair type list when it exists, then asks the list activity to
 * request the types again.
 */
package com.cydelio.activity;

import android.view.View;

class RepairTypeClearListener implements View.OnClickListener {
    final Activity_RepairTypeList listActivity;

    RepairTypeClearListener(Activity_RepairTypeList activity) {
        listActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (listActivity.typeList != null) {
            listActivity.typeList.clear();
        }
        listActivity.requestTypeList();
    }
}
