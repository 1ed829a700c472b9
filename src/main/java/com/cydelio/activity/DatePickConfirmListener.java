/*
 * On confirm, reads the wheel picker's date-time text, rewrites it in zero-padded form and shows
 * it in the form's time field.
 */
package com.cydelio.activity;

import android.content.DialogInterface;

import com.view.wheelview.WheelDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class DatePickConfirmListener implements DialogInterface.OnClickListener {
    final Activity_Cleaning_add activity;
    private final WheelDatePicker picker;

    DatePickConfirmListener(Activity_Cleaning_add activity,
                            WheelDatePicker datePicker) {
        this.activity = activity;
        this.picker = datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The input pattern accepts unpadded fields: a month of 3, day 5, hour 9 and minute 7 come
        // out as 03, 05, 09 and 07.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d H:m");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatted = "";
        try {
            formatted = outputFormat.format(inputFormat.parse(this.picker.getDateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        activity.timeView.setText(formatted);
    }
}
