/*
 * Base for the list adapters. It holds the context, an inflater and the item list, and answers
 * count, item and id queries from that list. It loads remote images through the Universal Image
 * Loader singleton with memory and disk caching. Subclasses supply getView and may call
 * getDrawableId to turn a drawable name into a resource id. With fading on, an image fades in only
 * the first time its URL loads in the process, because the list of seen URLs is static.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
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

public abstract class BaseImageAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> items;
    protected ImageLoadingListener loadingListener = new FadeInLoadingListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions displayOptions;
    protected boolean fadeEnabled = true;

    public BaseImageAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Reads a static field of R.drawable by name through reflection, so "cleantype3" yields
     * R.drawable.cleantype3. A name with no such field gives -1; the instance passed to getInt is
     * ignored for a static field.
     */
    protected int getDrawableId(String drawable_id) {
        // 根据字段名获取drawable id
        int id;
        try {
            Field field = R.drawable.class.getField(drawable_id);
            id = field.getInt(new R.drawable());

        } catch (IllegalArgumentException e) {
            id = -1;
        } catch (NoSuchFieldException e) {
            id = -1;
        } catch (IllegalAccessException e) {
            id = -1;
        }
        return id;
    }

    protected void displayImage(ImageView imageView, String imageUrl) {
        if (fadeEnabled) {
            imageLoader.displayImage(imageUrl, imageView, displayOptions, loadingListener);
        } else {
            imageLoader.displayImage(imageUrl, imageView, displayOptions);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    private static class FadeInLoadingListener extends SimpleImageLoadingListener {
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completed load of a URI starts a 500 ms fade and records the URI;
                // later loads of it, from any adapter, show at once.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
