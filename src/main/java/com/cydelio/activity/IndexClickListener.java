/*
 * Jumps the city list to the first row for the tapped index letter, read from the view's tag and
 * looked up in the adapter's letter-to-position map; letters not in the map do nothing.
 */
package com.cydelio.activity;

import android.view.View;

class IndexClickListener implements View.OnClickListener {
    final Activity_City activity;

    IndexClickListener(Activity_City activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String letter = String.valueOf(view.getTag());
        if (this.activity.cityAdapter.getLetterPositions().containsKey(letter)) {
            int position = this.activity.cityAdapter.getLetterPositions().get(letter);
            // Header rows come before adapter rows in the ListView, so the position is shifted by
            // their count; position 12 with one header selects row 13.
            if (this.activity.cityListView.getHeaderViewsCount() > 0) {
                this.activity.cityListView.setSelectionFromTop(position + this.activity.cityListView
                        .getHeaderViewsCount(), 0);
            } else {
                this.activity.cityListView.setSelectionFromTop(position, 0);
            }
        }
    }
}
