/*
 * Base adapter that holds a context, its LayoutInflater and an ArrayList of items, and answers
 * count and item lookups from that list while subclasses supply getView. loadImage hands a URL to
 * the shared Universal Image Loader with memory and disk caching. When showAnim is true, an image
 * also fades in the first time its URI finishes loading. getDrawableid maps a drawable resource
 * name to its id by reflection, for adapters that pick icons by name.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvanex.zalvanex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsListViewAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ArrayList<T> mList;

	protected ImageLoadingListener animateFirstListener;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	protected boolean showAnim;

	public AbsListViewAdapter(Context context, ArrayList<T> list) {
		animateFirstListener = new AnimateFirstDisplayListener();
		imageLoader = ImageLoader.getInstance();
		showAnim = true;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public Object getItem(int position) {
		// A null list yields null, and a position outside the list throws from ArrayList.get.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return itemId;
	}

	protected void loadImage(ImageView imageView, String url) {
		if (showAnim)
			imageLoader.displayImage(url, imageView, options,
					animateFirstListener);
		else
			imageLoader.displayImage(url, imageView, options);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of URIs that have already faded in is shared by every adapter in the
		 * process and only grows. An image already shown by one adapter will not fade again in
		 * another.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 根据imagename获得drawable的id
	 * 
	 * @param filename
	 *            图片名
	 * @return drawable的id，找不到时为-1
	 */
	protected int getDrawableid(String filename) {
		int rid = -1;
		try {
			// getField finds public fields only, and an unknown name raises NoSuchFieldException,
			// which is swallowed so rid stays -1. The field is static, so the instance passed to
			// getInt is not consulted.
			Field field = R.drawable.class.getField(filename);
			rid = field.getInt(new R.drawable());
		} catch (IllegalAccessException | IllegalArgumentException
				| NoSuchFieldException e) {
		}
		return rid;
	}

}
