/*
 * Refilters the city list on each text change, reading the field's text directly rather than the
 * callback argument.
 */
package com.cydelio.activity;

import com.zalvanex.widget.IconCenterEditText;

class SearchTextListener implements IconCenterEditText.OnTextChangeListener {
    final Activity_City activity;

    SearchTextListener(Activity_City activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChange(String text) {
        String keyword = this.activity.searchInput.getText().toString();
        this.activity.filterCities(keyword);
    }
}
