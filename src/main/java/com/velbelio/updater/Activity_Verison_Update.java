/*
 * Update prompt driven by the static fields of UpdateConfig. onCreate either starts the download
 * at once (command DIALOG_DOWNLOADING) or shows the prompt. "Update now" switches to the progress
 * layout, downloads UpdateConfig.url into a cache directory through RestClient while showing
 * progress, and then opens the package installer. With force_update set, skip, tapping outside and
 * the back key cannot close the screen, and the prompt returns after the installer. A failed
 * download deletes the partial file and returns to the prompt.
 */
package com.velbelio.updater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zalvanex.net.RestClient;

import org.apache.http.Header;

import java.io.File;

/**
 * 版本更新提示：显示UpdateConfig中的标题和说明，"立即更新"下载新版安装包并打开安装，
 * 强制更新时不能跳过，也不能用返回键关闭
 */
public class Activity_Verison_Update extends Activity {
	private static final String TAG = "Activity_Verison_Update";

	private ProgressBar progressBar;
	private TextView kbText;
	private TextView percentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping outside the dialog closes it only when the update is not forced.
		setFinishOnTouchOutside(!UpdateConfig.force_update);
		// Without the extra, the prompt is shown.
		int command = getIntent().getIntExtra("command", UpdateConfig.DIALOG_UPDATE);
		switch (command) {
		case UpdateConfig.DIALOG_DOWNLOADING:
			startDownload();
			break;
		default:
			showUpdateDialog();
			break;
		}
	}

	private void showUpdateDialog() {
		setContentView(R.layout.update_dialog);
		((TextView) findViewById(com.zalvanex.zalvanex.R.id.v_update_title)).setText(UpdateConfig.title);
		((TextView) findViewById(com.zalvanex.zalvanex.R.id.v_update_message)).setText(UpdateConfig.message);
		findViewById(com.zalvanex.zalvanex.R.id.v_update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});
		Button skip = (Button) findViewById(com.zalvanex.zalvanex.R.id.v_update_skip);
		if (UpdateConfig.force_update) {
			skip.setVisibility(View.GONE);
		} else {
			skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void startDownload() {
		setContentView(R.layout.update_loading);
		progressBar = (ProgressBar) findViewById(R.id.down_pb);
		kbText = (TextView) findViewById(R.id.downloading_kb);
		percentText = (TextView) findViewById(R.id.downloading_percent);
		// The views must be looked up before showProgress, which writes to them; the display
		// starts at 0.
		showProgress(0, 0);

		// The external cache is preferred; when it is unavailable, getExternalCacheDir returns
		// null and the internal cache is used.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		final File apkFile = new File(dir, getString(com.zalvanex.zalvanex.R.string.app_name) + ".apk");
		// The path is stored in UpdateConfig.apk, where other code can read it.
		UpdateConfig.apk = apkFile.getAbsolutePath();
		Log.i(TAG, "download " + UpdateConfig.url + " -> " + apkFile);
		RestClient.get(UpdateConfig.url, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				showProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				install(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Log.e(TAG, "download failed: " + statusCode + " " + throwable);
				// Removing the partial file lets a retry start from an empty file.
				file.delete();
				Toast.makeText(Activity_Verison_Update.this, "下载失败", Toast.LENGTH_SHORT).show();
				// 回到更新提示，可以重试（非强制时也可以跳过）
				showUpdateDialog();
			}
		});
	}

	private void showProgress(int bytesWritten, int totalSize) {
		// The long multiply keeps bytesWritten*100 from overflowing int above about 21 MB. For
		// example, 5,242,880 of 10,485,760 bytes gives 50. A total of 0 or less gives 0.
		UpdateConfig.loading_process = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
		// For example, a total of 10,485,760 bytes gives KB 10240 and MB 10.0, shown as "10.00".
		UpdateConfig.KB = totalSize / 1024f;
		UpdateConfig.MB = UpdateConfig.KB / 1024f;
		UpdateConfig.now = String.format("%.2f", bytesWritten / 1024f / 1024f);
		UpdateConfig.total = String.format("%.2f", UpdateConfig.MB);
		progressBar.setProgress(UpdateConfig.loading_process);
		// Both values are truncated to whole KB, as in "5120KB/10240KB".
		kbText.setText((bytesWritten / 1024) + "KB/" + (int) UpdateConfig.KB + "KB");
		percentText.setText(UpdateConfig.loading_process + "%");
	}

	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type lets the system offer its installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK opens the installer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if (UpdateConfig.force_update) {
			// 强制更新：安装界面返回后仍停在更新提示
			showUpdateDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (UpdateConfig.force_update) {
			// While the update is forced, the back key is ignored.
			return;
		}
		super.onBackPressed();
	}
}
