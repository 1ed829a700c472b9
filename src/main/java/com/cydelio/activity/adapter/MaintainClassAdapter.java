/*
 * Fills a grid of maintenance categories, where each cell shows an icon looked up by the category
 * id and the category name. getView inflates grid_type_layout only for a new cell and keeps its
 * ImageView and TextView in a holder set as the tag, so recycled cells skip the findViewById
 * lookups. The icon is resolved by name through the base adapter's getDrawableId, whose -1 result
 * means no drawable of that name exists.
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
import com.zalvanex.model.VOMaintainClass;

import java.util.ArrayList;

public class MaintainClassAdapter extends BaseImageAdapter<VOMaintainClass> {

    public MaintainClassAdapter(Context context, ArrayList<VOMaintainClass> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaintainClassViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_type_layout, null);
            holder = new MaintainClassViewHolder();

            holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(holder);
        } else {
            holder = (MaintainClassViewHolder) convertView.getTag();
        }

        VOMaintainClass item = items.get(position);
        // 图标资源名为 "type" + 分类 id，找不到时用 type0
        int id;
        // For _id 3 the name built is "type3". The icon is set on every call, so a recycled cell
        // never keeps the previous category's image.
        StringBuilder sb = new StringBuilder();
        sb.append("type").append(item._id);
        id = getDrawableId(sb.toString());
        Drawable drawable;
        if (id != -1) {
            drawable = context.getResources().getDrawable(id);
            holder.itemImage.setImageDrawable(drawable);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.type0);
            holder.itemImage.setImageDrawable(drawable);
        }

        // The name is set with the icon, for a new view and for a recycled one alike.
        holder.itemText.setText(item.name);

        return convertView;
    }

    private static class MaintainClassViewHolder {
        ImageView itemImage;

        TextView itemText;
    }
}
