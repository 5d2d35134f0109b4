/*
 * Serializable expert entry with eid, ethumb, ename, good and desc strings, each read-only. Being
 * Serializable, an instance can be put into an Intent or Bundle.
 */
package com.example.xy.mrzx.Model;

import java.io.Serializable;

/**
 * 门店专家 (project/store/get_expert_list 的 data[])
 */
public class ExpertModel implements Serializable {
    private String eid;
    private String ethumb;
    private String ename;
    private String good;
    private String desc;

    public String getEid() {
        return eid;
    }

    public String getEthumb() {
        return ethumb;
    }

    public String getEname() {
        return ename;
    }

    public String getGood() {
        return good;
    }

    public String getDesc() {
        return desc;
    }
}
