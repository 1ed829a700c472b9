/*
 * Dialog confirm handler that reads the wheel picker's date-time text, rewrites it with
 * zero-padded fields as "yyyy-MM-dd HH:mm", and shows it in the form's clean-time field.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

import com.view.wheelview.WheelDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class RepairDateConfirmListener implements DialogInterface.OnClickListener {
    final Activity_Repair_add repairActivity;
    private final WheelDatePicker wheelPicker;

    RepairDateConfirmListener(Activity_Repair_add activity, WheelDatePicker picker) {
        repairActivity = activity;
        wheelPicker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The input pattern accepts unpadded numbers; for example, a month of 3 and a minute of 7
        // come out as 03 and 07.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d H:m");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // If parsing fails, the stack trace is printed and the field is set to this empty string.
        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(wheelPicker.getDateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        repairActivity.txt_clean_time.setText(result);
    }
}
