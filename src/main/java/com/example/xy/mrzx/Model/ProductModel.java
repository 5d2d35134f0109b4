/*
 * Product list entry: did with dname, dthumb and dctime strings. There are no setters, so a filled
 * instance does not change through this class.
 */
package com.example.xy.mrzx.Model;

/**
 * 产品列表条目 (project/product/get_list 的 data[])
 */
public class ProductModel {
    private String did;
    private String dname;
    private String dthumb;
    private String dctime;

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public String getDthumb() {
        return dthumb;
    }

    public String getDctime() {
        return dctime;
    }
}
