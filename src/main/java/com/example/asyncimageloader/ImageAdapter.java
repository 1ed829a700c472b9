/*
 * Fills a GridView with one image cell per URL. getView reuses the recycled ImageView, tags it
 * with its URL and asks the loader for the image. A cached bitmap is shown at once; otherwise a
 * gray placeholder stays until the callback finds the cell again by its tag. release must be
 * called when the page ends to stop the loader's threads.
 */
package com.example.asyncimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 网格图片适配器：每个ImageView以地址作tag，图片回来时按tag在GridView里找到对应的格子，
 * 避免复用的格子显示错图
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final GridView gridView;
	private final String[] urls;
	private final AsyncImageLoader loader;
	private final int cellSize;

	public ImageAdapter(Context context, GridView gridView, String[] urls) {
		this.context = context;
		this.gridView = gridView;
		this.urls = urls;
		this.loader = new AsyncImageLoader(context);
		// Cells are 120 dp high, truncated to whole pixels; for example, density 3.0 gives 360 px.
		this.cellSize = (int) (120 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = urls[position];
		// The tag is set before loading so the callback can find this cell. A recycled cell gets
		// the new URL, so a late result for its old URL no longer finds it.
		imageView.setTag(url);
		Bitmap bitmap = loader.loadImage(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				// findViewWithTag matches with equals. If the cell was reused or scrolled away,
				// view is null and the result is dropped.
				ImageView view = (ImageView) gridView.findViewWithTag(url);
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 加载中显示灰色占位
			imageView.setImageDrawable(null);
			imageView.setBackgroundColor(Color.LTGRAY);
		}
		return imageView;
	}

	/** 页面销毁时停止加载 */
	public void release() {
		loader.shutdown();
	}
}
