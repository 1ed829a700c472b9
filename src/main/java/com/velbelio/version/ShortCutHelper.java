/*
 * Shows a one-time dialog offering to add a home-screen launcher shortcut, tracked by a boolean in
 * the default shared preferences. checkCreateShortCutDialog loads those preferences into the
 * static sharedPref, then either shows the dialog or calls the callback at once if the flag is
 * already set. Both buttons set the flag and then call the callback. createShortCut depends on
 * sharedPref having been set first.
 */
package com.velbelio.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.velbelio.publib.R;

public final class ShortCutHelper {

  private ShortCutHelper() {
  }

  public static final String TAG = "ShortCutHelper";

  private static final String PREFERENCE_KEY_SHORTCUT_EXISTS =
      "PREFERENCE_KEY_SHORTCUT_EXISTS";

  /**
   * Assigned in checkCreateShortCutDialog and read by both button handlers, so createShortCut must
   * not run before that call.
   */
  static SharedPreferences sharedPref;

  public static void checkCreateShortCutDialog(Context context,
      ShutCutCallback callback) {
    sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    if (!sharedPref.getBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, false)) {
      ShortCutHelper.createShortCut(context, callback);
    } else {
      if (callback != null)
        callback.doOK();

    }
  }

  static void createShortCut(final Context context,
      final ShutCutCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("是否在桌面上创建快捷方式");
    // Cancelling with back or an outside touch runs neither listener, so the flag stays false, the
    // callback is not called, and the dialog shows again on the next check.
    builder.setCancelable(true);
    builder.setNegativeButton("创建", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        Runnable task = new Runnable() {

          @Override
          public void run() {
            final Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.app_name));
            // Asks the launcher not to add a second shortcut with the same name.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, context
                .getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName()));

            Parcelable iconResource = Intent.ShortcutIconResource
                .fromContext(context, R.drawable.launcher_icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);
            context.sendBroadcast(shortcut);

            // 记录已创建快捷方式
            SharedPreferences.Editor editor =
                ShortCutHelper.sharedPref.edit();
            editor
                .putBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, true);
            editor.commit();
          }
        };
        // The broadcast and the commit run on a new thread, so the callback below may fire before
        // the flag is saved.
        new Thread(task).start();
        dialog.dismiss();
        if (callback != null)
          callback.doOK();
      }
    });
    builder.setPositiveButton("不创建", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // 记录已询问过，不再提示
        SharedPreferences.Editor editor = ShortCutHelper.sharedPref.edit();
        // Refusing also sets the flag, so it records that the user was asked, not that a shortcut
        // exists.
        editor.putBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, true);
        editor.commit();

        dialog.dismiss();
        if (callback != null)
          callback.doOK();
      }
    });
    builder.show();
  }

  public interface ShutCutCallback {
    void doOK();

  }

}
