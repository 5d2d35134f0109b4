/*
 * Interest item with jid and jname. favo is the only mutable field, so selecting an item only
 * needs setFavo on the instance.
 */
package com.example.xy.mrzx.Model;

/**
 * 喜好项目 (user/center/get_interest 的 data[]); favo 为 "1" 表示已选
 */
public class Img {
    private String jid;
    private String jname;
    private String favo;

    public String getJid() {
        return jid;
    }

    public String getJname() {
        return jname;
    }

    public String getFavo() {
        return favo;
    }

    public void setFavo(String favo) {
        this.favo = favo;
    }
}
