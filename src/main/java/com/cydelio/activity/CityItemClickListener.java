/*
 * Handles taps in the city list by taking the tapped entry from the screen's filtered city list,
 * storing its code as the selected city and requesting that city's details.
 */
package com.cydelio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cydelio.model.CityBean;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_City activity;

    CityItemClickListener(Activity_City activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes filteredCities, so the list must match what the adapter shows.
        CityBean bean = this.activity.filteredCities
                .get(position);
        if (bean != null) {
            this.activity.selectedCityCode = bean.city_code;
            // A null or empty code is still stored as the selection but sends no detail request.
            if (this.activity.selectedCityCode != null && !"".equals(this.activity.selectedCityCode)) {
                this.activity.requestCityDetail(this.activity.selectedCityCode);
            }
        }
    }
}
