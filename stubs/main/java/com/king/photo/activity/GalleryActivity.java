/* Stand-in for the photo-picker demo's GalleryActivity (com.king.photo.activity; no registry serves it).
 * Shows the pool photo at extra "ID" (int) large, with "删除", which takes it out of PhotoPool.photos,
 * answers RESULT_OK and closes, and "返回". The extra "position" names the calling screen kind and is not
 * needed here. Views are built in code. */
package com.king.photo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.photo.util.PhotoPool;

public class GalleryActivity extends Activity {

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("ID", 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF3A3A3A);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);

		Button backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(backButton);

		TextView title = new TextView(this);
		title.setText((index + 1) + "/" + PhotoPool.photos.size());
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button deleteButton = new Button(this);
		deleteButton.setText("删除");
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoPool.photos.remove(index);
				// The grid's loaded count may not stay past the pool's end.
				if (PhotoPool.position > PhotoPool.photos.size()) {
					PhotoPool.position = PhotoPool.photos.size();
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		bar.addView(deleteButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(PhotoPool.photos.get(index).getBitmap());
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
	}
}
