/*
 * Turns the map service's input tips into a suggestion dropdown for the keyword field, with each
 * tip's name as one entry in a fresh ArrayAdapter.
 */
package com.cydelio.activity;

import android.widget.ArrayAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.zalvanex.zalvanex.R;

import java.util.ArrayList;
import java.util.List;

class InputTipsListener implements Inputtips.InputtipsListener {
    final Activity_AddressMap activity;

    InputTipsListener(Activity_AddressMap activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Any non-zero result code leaves the previous suggestions in place.
        if (rCode != 0) {
            return;
        }

        List listString = new ArrayList<String>();
        for (int i = 0; i < tipList.size(); ++i) {
            listString.add(tipList.get(i).getName());
        }

        // The adapter uses the application context and the route_inputs row layout, and is
        // replaced on every callback.
        ArrayAdapter adapter = new ArrayAdapter(this.activity.getApplicationContext(), R.layout.route_inputs, listString);
        this.activity.keywordInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
