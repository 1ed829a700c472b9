/*
 * Shows one shared toast whose visible time the caller sets, by posting ToastCanceler to hide it
 * after duration milliseconds.
 */
package com.cydelio.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
	private static Handler handler = new Handler();
	private static Runnable canceler = new ToastCanceler();

	static Toast toast;

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 *            显示时长（毫秒）
	 */
	public static void show(Context context, String text, int duration) {
		// 移除尚未执行的取消任务
		handler.removeCallbacks(canceler);
		// The context is used only to create the first toast; later calls just replace its text.
		if (toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		// 在该延时后要执行的方法
		handler.postDelayed(canceler, duration); // ms毫秒后执行canceler
		toast.show();
	}

}
