/*
 * Store entry with sid, sthumb, sname, phone and address. Each is a string with a getter and no
 * setter, so an instance does not change after it is filled.
 */
package com.example.xy.mrzx.Model;

/**
 * 门店 (project/store/get_store_list 的 data[])
 */
public class StoreModel {
    private String sid;
    private String sthumb;
    private String sname;
    private String phone;
    private String address;

    public String getSid() {
        return sid;
    }

    public String getSthumb() {
        return sthumb;
    }

    public String getSname() {
        return sname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
