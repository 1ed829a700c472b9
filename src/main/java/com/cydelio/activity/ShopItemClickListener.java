/*
 * Opens the card purchase screen for the tapped shop entry, passing its id as the "id" extra and
 * also logging it at error level.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_online_shop activity;

    ShopItemClickListener(Activity_online_shop activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(activity,
                Activity_payforcard.class);
        // The position indexes the activity's shops list directly.
        intent.putExtra("id", activity.shops.get(pos).getId());
        Log.e("id", activity.shops.get(pos).getId());
        activity.startActivity(intent);
    }
}
