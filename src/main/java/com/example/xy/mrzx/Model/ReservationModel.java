/*
 * Reservation entry holding sname, ename, name, phone and time as plain strings with getters only.
 * time is not parsed here, so callers decide how to format it.
 */
package com.example.xy.mrzx.Model;

/**
 * 我的预约 (user/center/get_my_reservation 的 data[]), 与 project/store/booking 提交的字段同名
 */
public class ReservationModel {
    private String sname;
    private String ename;
    private String name;
    private String phone;
    private String time;

    public String getSname() {
        return sname;
    }

    public String getEname() {
        return ename;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }
}
