/*
 * Handles a tap on the address list of Activity_AddressMap. It moves the map to the tapped address
 * at the current zoom and marks that address as the only selected one. It writes straight into the
 * activity's fields (addresses, centerPoint, skipCameraCallback, aMap, addressAdapter), so pos
 * must index addresses as the adapter shows them.
 */
package com.cydelio.activity;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.zalvanex.model.VOAddress;

class MapAddressItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_AddressMap activity;

    MapAddressItemClickListener(Activity_AddressMap activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        VOAddress address = activity.addresses.get(pos);
        if (address != null) {
            this.activity.skipCameraCallback = true;
            // latitude and longitude are strings, and parseDouble throws on a null or non-numeric
            // value.
            this.activity.centerPoint = new LatLng(Double.parseDouble(address.latitude), Double.parseDouble(address.longitude));
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(this.activity.centerPoint, this.activity.aMap.getCameraPosition().zoom);
            this.activity.aMap.animateCamera(update);
            // Clears is_default on every item first, so after the next step exactly one address is
            // "1".
            for(VOAddress item: this.activity.addresses) {
                item.is_default = "0";
            }
            address.is_default = "1";
            this.activity.addressAdapter.notifyDataSetChanged();
        }
    }
}
