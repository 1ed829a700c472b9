/*
 * Stand-in for the AMap search SDK's Inputtips (no registry serves it). It suggests the names of the
 * stand-in's places (amap/places.txt) whose title or address contains the typed text, in the given
 * city (code or name; empty: all). An empty text is refused with AMapException as the SDK does. The
 * answer comes asynchronously on the main looper with rCode 0.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.standin.StandInData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(final String keyword, final String city) throws AMapException {
        if (keyword == null || keyword.trim().length() == 0) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                for (StandInData.Place p : StandInData.search(keyword.trim(), "", city, 0, 0, 0)) {
                    tips.add(new Tip(p.title));
                }
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
