package com.cydelio.activity;

import android.os.Handler;
import android.os.Message;

class RepairAddHandler extends Handler {
    final Activity_Repair_add.ImageGridAdapter repairActivity;

    RepairAddHandler(Activity_Repair_add.ImageGridAdapter adapter) {
        repairActivity = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                repairActivity.owner.adapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }
}
