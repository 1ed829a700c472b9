/*
 * Forwards a tap on a contact row's default icon to the enclosing ListView as an item click at the
 * position captured when the row was bound.
 */
package com.cydelio.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class ContactDefaultClickListener implements View.OnClickListener {

    final ContactAdapter adapter;
    private final ViewGroup group;
    private final int position;

    ContactDefaultClickListener(ContactAdapter adapter, ViewGroup viewGroup, int i) {
        this.adapter = adapter;
        group = viewGroup;
        position = i;
    }

    /**
     * The parent must be a ListView or the cast fails; the item-click listener receives the icon
     * itself as the clicked view, with id 0.
     */
    @Override
    public void onClick(View v) {
        ((ListView) group).performItemClick(v, position, 0);
    }
}
