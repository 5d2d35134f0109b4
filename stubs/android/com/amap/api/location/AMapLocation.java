/*
 * Stand-in for AMap's AMapLocation: the place of one fix; a failed fix has a non-zero error code and empty names.
 */
package com.amap.api.location;

public class AMapLocation {
    private static final int NO_FIX = 1;

    private final String province;
    private final String city;
    private final String district;
    private final int errorCode;

    AMapLocation(String province, String city, String district) {
        boolean fixed = province != null || city != null || district != null;
        this.province = province != null ? province : "";
        this.city = city != null ? city : "";
        this.district = district != null ? district : "";
        this.errorCode = fixed ? 0 : NO_FIX;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
