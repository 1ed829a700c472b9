/*
 * Shows a grid of images from the fixed URL list in ImageUrls, using an ImageAdapter bound to the
 * GridView. It also offers an options-menu entry that clears an ImageCache and shows a toast. The
 * adapter is released when the activity is destroyed.
 */
package com.example.asyncimageloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.zalvanex.zalvanex.R;

public class MainActivity extends Activity {
	private GridView gridView;
	private ImageAdapter adapter;
	private ImageCache mImagecache;
	private String[] mUrlStrings = ImageUrls.URLS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		// The cache is built from this activity so the menu handler can clear it.
		mImagecache = new ImageCache(this);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new ImageAdapter(this, gridView, mUrlStrings);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Added with no explicit id, so the item's id is 0, which matches case 0 in
		// onOptionsItemSelected.
		menu.add("清除缓存");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Lets the adapter release its resources before the activity goes away.
		adapter.release();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			mImagecache.clear();
			Toast.makeText(getApplication(), "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
