/*
 * Opens the sub-type list for the tapped cleaning type, passing its id under "type_id" and
 * starting it for a result so the outcome returns here.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class CleaningTypeItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_CleaningTypeList activity;

    CleaningTypeItemClickListener(Activity_CleaningTypeList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String typeId = this.activity.cleanTypes.get(position).id;
        Intent intent = new Intent(this.activity, Activity_CleaningTypeSub.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_id", typeId);
        intent.putExtras(bundle);
        // The shared request code lets the list screen recognise the result when the sub-type
        // screen finishes.
        this.activity.startActivityForResult(intent, this.activity.requestCode);
    }
}
