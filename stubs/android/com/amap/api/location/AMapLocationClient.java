/*
 * Stand-in for AMap's location client (a device service that cannot be had here).
 * startLocation() reports one location to the listener on the main thread a second later, as a device's
 * first fix takes a moment: the place set in the
 * system properties amap.province, amap.city, amap.district (error code 0), otherwise a failed fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation location = new AMapLocation(System.getProperty("amap.province"),
                System.getProperty("amap.city"), System.getProperty("amap.district"));
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }, 1000);
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
