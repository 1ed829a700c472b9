/*
 * Item tap handler for the top-level repair type list: it takes the tapped type's _id and opens
 * Activity_RepairTypeSub with it under "type_id", for a result with the list's requestCode.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class RepairTypeItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_RepairTypeList listActivity;

    RepairTypeItemClickListener(Activity_RepairTypeList activity) {
        listActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes typeList directly, so the list must match what the adapter shows.
        String typeId = listActivity.typeList.get(position)._id;
        Intent intent = new Intent(listActivity, Activity_RepairTypeSub.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_id", typeId);
        intent.putExtras(bundle);
        listActivity.startActivityForResult(intent, listActivity.requestCode);
    }
}
