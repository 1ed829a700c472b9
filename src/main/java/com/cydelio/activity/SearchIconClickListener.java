/*
 * When the search icon is tapped, filters the city list by the field's current text and then
 * requests the location.
 */
package com.cydelio.activity;

import android.view.View;

import com.zalvanex.widget.IconCenterEditText;

class SearchIconClickListener implements IconCenterEditText.OnSearchClickListener {
    final Activity_City activity;

    SearchIconClickListener(Activity_City activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchClick(View view) {
        String text = this.activity.searchInput.getText().toString();
        this.activity.filterCities(text);
        this.activity.requestLocation();
    }
}
