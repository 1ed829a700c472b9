package com.zalvanex.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelio.util.ParamUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Dialog colouring, the app's foreground state and the balance texts.
 */
public class DialogUtils {

    /** Set once the update check has run in this process. */
    public static boolean updateChecked = false;

    /** Cleared when the whole app goes to the background. */
    public static boolean isForeground = true;

    /**
     * Tints a dialog that is already shown: the text of its buttons, and its title and the line
     * under the title where the theme has them.
     */
    public static void tintDialog(AlertDialog dialog, int color) {
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL };
        for (int which : buttons) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
        Resources res = dialog.getContext().getResources();
        int titleId = res.getIdentifier("alertTitle", "id", "android");
        View title = titleId == 0 ? null : dialog.findViewById(titleId);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(color);
        }
        int dividerId = res.getIdentifier("titleDivider", "id", "android");
        View divider = dividerId == 0 ? null : dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    /** True while one of this app's screens is in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The text of a text view without leading and trailing blanks. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * The whole account balance (ParamUtils "balance", which includes the withdrawable part) in
     * yuan with two decimals, e.g. "12.50". A stored value that is not a number counts as 0.
     */
    public static String getTotalBalance() {
        BigDecimal balance;
        try {
            balance = new BigDecimal(ParamUtils.getUserBalance());
        } catch (NumberFormatException e) {
            balance = BigDecimal.ZERO;
        }
        return balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String getBalance() {
        return getTotalBalance();
    }

    public static String getBalanceText() {
        return getTotalBalance();
    }
}
