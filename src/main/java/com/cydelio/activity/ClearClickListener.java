/*
 * Empties the cleaning-type list in place when it exists, then calls loadData; a null list is left
 * null.
 */
package com.cydelio.activity;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final Activity_CleaningTypeList activity;

    ClearClickListener(Activity_CleaningTypeList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.cleanTypes != null) {
            this.activity.cleanTypes.clear();
        }

        this.activity.loadData();
    }
}
