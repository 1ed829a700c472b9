/*
 * Shows a crash report. It puts the text passed in the intent extra "BugReportActivity" into a
 * TextView and closes the screen when the close view is tapped.
 */
package com.velbelio.exception;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.updater.R;

/**
 * 显示程序异常的堆栈信息（由UncaughtExceptionHandler以extra "BugReportActivity"传入）
 */
public class BugReportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bug_report);
		TextView reportText = (TextView) findViewById(R.id.report_text);
		// A missing extra gives null, which the TextView shows as empty text.
		reportText.setText(getIntent().getStringExtra("BugReportActivity"));
		findViewById(com.zalvanex.zalvanex.R.id.v_bug_report_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
