/*
 * Stand-in for AMap's AMapLocationClientOption: the options are accepted; the stand-in client has one source of fixes.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * AMap's own enum also has Battery_Saving and Device_Sensors; this stub holds only
     * Hight_Accuracy.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }
}
