/*
 * Opens the cleaning order form for the tapped sub-type, passing the CleanTypeBean as an extra
 * keyed by its class name, and waits for a result under the screen's request code.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydelio.model.CleanTypeBean;

class CleaningSubItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_CleaningTypeSub activity;

    CleaningSubItemClickListener(Activity_CleaningTypeSub activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        CleanTypeBean bean = activity.cleanTypes.get(pos);
        if (bean != null) {
            Intent intent = new Intent(activity,
                    Activity_Cleaning_add.class);
            // The receiving form must read the bean back with this same class-name key.
            intent.putExtra(CleanTypeBean.class.getName(), bean);
            // CLEAR_TOP plus SINGLE_TOP reuses an existing form instance on the back stack rather
            // than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, activity.requestCode);
        }
    }
}
