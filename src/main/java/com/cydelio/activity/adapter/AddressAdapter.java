/*
 * Binds address records to list rows through a view holder. Each record's is_show and is_default
 * flags decide which of the name, the default label and the two icons appear. Taps on the delete
 * and default icons go to the two address click listener classes, which report them to the
 * enclosing ListView as item clicks at the row's position.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;

import java.util.ArrayList;

public class AddressAdapter extends BaseImageAdapter<VOAddress> {

    public AddressAdapter(Context context, ArrayList<VOAddress> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        AddressViewHolder viewHolder;

        // Only when no recycled view is offered is a row inflated and its child views looked up; a
        // recycled view brings its holder back through the tag set here.
        if (itemView == null) {
            viewHolder = new AddressViewHolder();
            itemView = inflater.inflate(R.layout.item_address, null);
            viewHolder.defaultText = (TextView) itemView.findViewById(R.id.txt_default);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_address_name);
            viewHolder.addressText = (TextView) itemView.findViewById(R.id.txt_address);
            viewHolder.defaultIcon = (ImageView) itemView.findViewById(R.id.img_default);
            viewHolder.deleteIcon = (ImageView) itemView.findViewById(R.id.img_del);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) itemView.getTag();
        }

        VOAddress addressItem = items.get(i);

        //地址
        viewHolder.nameText.setText(addressItem.name);
        //详细地址
        String address = addressItem.city + " " + addressItem.district + " " + addressItem.address;
        // City, district and address are joined with single spaces, so "A", "B" and "C" show as "A
        // B C"; a null field appears as the text "null".
        viewHolder.addressText.setText(address);

        //是否显示 修改状态是显示，展开菜单

        if ("1".equals(addressItem.is_show)) {

            //默认按钮是否显示
            viewHolder.defaultText.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            // For is_show "1", the label and delete icon are hidden and the name shown. INVISIBLE
            // keeps their layout space, while GONE frees it.
            viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
            viewHolder.defaultIcon.setVisibility(View.INVISIBLE);

            //是否为默认地址
            if ("1".equals(addressItem.is_default)) {
                // Only a default address gets its icon back, drawn with icon_edit_click; for other
                // addresses the icon stays invisible and its image is not reset.
                viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setImageResource(R.drawable.icon_edit_click);
            }
            //修改非 修改状态显示 修改 和取默认地址
        } else {
            // Outside is_show "1" the name is removed and both icons show. A default address also
            // gets the default label and the icon_edit_click image; the others get
            // btn_edit_selector.
            viewHolder.nameText.setVisibility(View.GONE);
            if ("1".equals(addressItem.is_default)) {
                viewHolder.defaultText.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setImageResource(R.drawable.icon_edit_click);
            } else {
                viewHolder.defaultText.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                viewHolder.defaultIcon.setImageResource(R.drawable.btn_edit_selector);
            }
        }

        //********************删除********************************************//
        viewHolder.deleteIcon.setOnClickListener(new AddressDeleteClickListener(this, viewGroup, i));
        // Listeners are rebuilt on every bind with the current position, so a recycled row never
        // reports its old item. For the same reason every branch above sets the visibility of each
        // view it toggles.
        viewHolder.defaultIcon.setOnClickListener(new AddressDefaultClickListener(this, viewGroup, i));

        return itemView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    private class AddressViewHolder {
        public TextView defaultText;
        public TextView nameText;
        public TextView addressText;
        public ImageView defaultIcon;
        public ImageView deleteIcon;
    }
}
