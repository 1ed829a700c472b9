/* Stand-in for the photo-picker demo's AlbumActivity (com.king.photo.activity; no registry serves it).
 * Lists the image files of the device's picture folders (Pictures, DCIM and the app's PhotoFileWriter
 * folder), newest first; a tap chooses or un-chooses one, up to what the pool still takes
 * (PhotoPool.max - PhotoPool.photos.size()); "完成" adds the chosen ones to PhotoPool.photos and closes,
 * "取消" or back closes without adding. Views are built in code. */
package com.king.photo.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.PhotoFileWriter;
import com.king.photo.util.PhotoItem;
import com.king.photo.util.PhotoPool;

public class AlbumActivity extends Activity {

	private static final int COLUMNS = 3;
	/** Longest side of a photo added to the pool. */
	private static final int PHOTO_SIZE = 1280;

	private final List<File> images = new ArrayList<File>();
	private final List<File> chosen = new ArrayList<File>();
	private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);
	private int limit;
	private int cellSize;
	private Button doneButton;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		limit = PhotoPool.max - PhotoPool.photos.size();
		cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		findImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF3A3A3A);
		int pad = dp(8);
		bar.setPadding(pad, pad, pad, pad);

		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(cancelButton);

		TextView title = new TextView(this);
		title.setText("相册");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addChosenToPool();
				finish();
			}
		});
		bar.addView(doneButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有找到图片");
			empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			empty.setTextColor(Color.GRAY);
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			GridView grid = new GridView(this);
			grid.setNumColumns(COLUMNS);
			adapter = new ImageAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					toggle(images.get(position));
				}
			});
			root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
		updateDoneButton();
	}

	private void toggle(File image) {
		if (chosen.contains(image)) {
			chosen.remove(image);
		} else if (chosen.size() >= limit) {
			Toast.makeText(this, "最多选择" + PhotoPool.max + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			chosen.add(image);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + (PhotoPool.photos.size() + chosen.size()) + "/" + PhotoPool.max + ")");
	}

	private void addChosenToPool() {
		for (File image : chosen) {
			PhotoItem item = new PhotoItem();
			item.setBitmap(decode(image, PHOTO_SIZE));
			item.setPath(image.getAbsolutePath());
			PhotoPool.photos.add(item);
		}
	}

	private void findImages() {
		Set<String> seen = new HashSet<String>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, seen);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, seen);
		collect(new File(PhotoFileWriter.directory), 0, seen);
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}

	private void collect(File dir, int depth, Set<String> seen) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				if (depth < 3) {
					collect(file, depth + 1, seen);
				}
			} else if (isImage(file.getName()) && seen.add(file.getAbsolutePath())) {
				images.add(file);
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".webp");
	}

	/** Decodes the file with its longest side brought down near size (by powers of two); null if it cannot. */
	private static Bitmap decode(File file, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(file, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decodeStream(file, options);
	}

	private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to release
				}
			}
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(AlbumActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				int pad = dp(2);
				cell.setPadding(pad, pad, pad, pad);

				ImageView image = new ImageView(AlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				TextView mark = new TextView(AlbumActivity.this);
				mark.setText("✓");
				mark.setTextColor(Color.WHITE);
				mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				mark.setGravity(Gravity.CENTER);
				mark.setBackgroundColor(0xFF2E9E48);
				cell.addView(mark, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
			}
			File file = images.get(position);
			boolean isChosen = chosen.contains(file);
			ImageView image = (ImageView) cell.getChildAt(0);
			Bitmap thumbnail = thumbnails.get(file.getAbsolutePath());
			if (thumbnail == null) {
				thumbnail = decode(file, cellSize);
				if (thumbnail != null) {
					thumbnails.put(file.getAbsolutePath(), thumbnail);
				}
			}
			image.setImageBitmap(thumbnail);
			image.setAlpha(isChosen ? 0.6f : 1f);
			cell.setBackgroundColor(isChosen ? 0xFF2E9E48 : Color.TRANSPARENT);
			cell.getChildAt(1).setVisibility(isChosen ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
