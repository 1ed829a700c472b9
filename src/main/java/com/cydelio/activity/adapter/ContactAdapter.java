/*
 * Binds contacts to list rows showing name and mobile number. Only the default contact shows the
 * default label, while every row shows two icons, delete and set-default. Icon taps go to the two
 * contact click listener classes, which report them to the enclosing ListView as item clicks.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOContacts;

import java.util.ArrayList;

public class ContactAdapter extends BaseImageAdapter<VOContacts> {

    public ContactAdapter(Context context, ArrayList<VOContacts> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        ContactViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new ContactViewHolder();
            itemView = inflater.inflate(R.layout.item_contacts, null);
            viewHolder.defaultText = (TextView) itemView.findViewById(R.id.txt_default);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.txt_contact_name);
            viewHolder.mobileText = (TextView) itemView.findViewById(R.id.txt_contact_mobile);
            viewHolder.defaultIcon = (ImageView) itemView.findViewById(R.id.img_default);
            viewHolder.deleteIcon = (ImageView) itemView.findViewById(R.id.img_del);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) itemView.getTag();
        }

        VOContacts contactItem = items.get(i);

        viewHolder.nameText.setText(contactItem.contact_name);
        viewHolder.mobileText.setText(contactItem.contact_mobile);


        //是否为默认联系人

        if ("1".equals(contactItem.is_default)) {
            // Both branches set all three toggled views, since a recycled row may come from a
            // contact with the other flag; a null is_default counts as not default.
            viewHolder.defaultText.setVisibility(View.VISIBLE);
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.defaultIcon.setVisibility(View.VISIBLE);
            // The default icon's image marks the state: icon_edit_click for the default contact
            // and btn_edit_selector for the rest.
            viewHolder.defaultIcon.setImageResource(R.drawable.icon_edit_click);
        } else {
            viewHolder.defaultText.setVisibility(View.GONE);
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            viewHolder.defaultIcon.setVisibility(View.VISIBLE);
            viewHolder.defaultIcon.setImageResource(R.drawable.btn_edit_selector);
        }


        // New listeners capture the current position on each bind, so a recycled row reports its
        // current item, not the one it last showed.
        viewHolder.deleteIcon.setOnClickListener(new ContactDeleteClickListener(ContactAdapter.this, viewGroup, i));
        viewHolder.defaultIcon.setOnClickListener(new ContactDefaultClickListener(ContactAdapter.this, viewGroup, i));

        return itemView;
    }

    /**
     * Caches the row's child views.
     */
    private class ContactViewHolder {
        public TextView nameText;
        public TextView mobileText;
        public TextView defaultText;
        public ImageView defaultIcon;
        public ImageView deleteIcon;
    }
}
