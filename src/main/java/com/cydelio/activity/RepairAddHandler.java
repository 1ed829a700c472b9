/*
 * Handler that refreshes the repair form's image grid: a message with what 1 makes the owning
 * activity's adapter redraw from its data, and other messages are ignored.
 */
package com.cydelio.activity;

import android.os.Handler;
import android.os.Message;

class RepairAddHandler extends Handler {
    final Activity_Repair_add.ImageGridAdapter adapter;

    RepairAddHandler(Activity_Repair_add.ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Goes through adapter.owner.adapter, the activity's adapter field, rather than
                // the adapter this handler holds.
                adapter.owner.adapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }
}
