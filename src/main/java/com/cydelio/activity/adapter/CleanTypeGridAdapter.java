/*
 * Fills a grid of cleaning types; each cell shows a bundled drawable chosen by the type's id, plus
 * the type's name.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.CleanTypeBean;

import java.util.ArrayList;

public class CleanTypeGridAdapter extends BaseImageAdapter<CleanTypeBean> {

    public CleanTypeGridAdapter(Context context, ArrayList<CleanTypeBean> items) {
        super(context, items);

    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {

        CleanTypeGridViewHolder viewHolder;

        // Icon and name are bound on every call, for a new view and for a recycled one alike.
        if (itemView == null) {
            // Inflating with a null parent drops the layout root's XML layout parameters.
            itemView = LayoutInflater.from(context).inflate(R.layout.grid_type_layout, null);
            viewHolder = new CleanTypeGridViewHolder();
            viewHolder.itemImage = (ImageView) itemView.findViewById(R.id.ItemImage);
            viewHolder.itemText = (TextView) itemView.findViewById(R.id.ItemText);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CleanTypeGridViewHolder) itemView.getTag();
        }

        CleanTypeBean typeItem = items.get(i);

        // 图标资源名为 "cleantype" + 分类id，找不到时用默认图标
        StringBuilder strb = new StringBuilder();
        strb.append("cleantype");
        strb.append(typeItem.id);
        // The drawable is found by name at run time, so id 7 looks for R.drawable.cleantype7. A
        // result of -1 means no such drawable and the cell falls back to type0, so a new type
        // shows its own icon only if a matching drawable exists.
        int image_id = getDrawableId(strb.toString());
        if (image_id != -1) {
            Drawable drawable = context.getResources().getDrawable(image_id);
            viewHolder.itemImage.setImageDrawable(drawable);
        } else {
            viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.type0));
        }
        viewHolder.itemText.setText(typeItem.name);

        return itemView;
    }

    /**
     * Caches the cell's icon and label views.
     */
    private static class CleanTypeGridViewHolder {
        TextView itemText;
        ImageView itemImage;
    }
}
