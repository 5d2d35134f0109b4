/*
 * Product detail with dname, dpic, favo and four text sections: introduction, fealture, effect and
 * purchase. favo is the only field with a setter, so callers can update it in place; every other
 * field is a read-only string.
 */
package com.example.xy.mrzx.Model;

/**
 * 产品详情 (project/product/product 的 data)
 */
public class ProductDetailModel {
    private String dname;
    private String dpic;
    private String favo;
    private String introduction;
    private String fealture;
    private String effect;
    private String purchase;

    public String getDname() {
        return dname;
    }

    public String getDpic() {
        return dpic;
    }

    public String getFavo() {
        return favo;
    }

    public void setFavo(String favo) {
        this.favo = favo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getFealture() {
        return fealture;
    }

    public String getEffect() {
        return effect;
    }

    public String getPurchase() {
        return purchase;
    }
}
