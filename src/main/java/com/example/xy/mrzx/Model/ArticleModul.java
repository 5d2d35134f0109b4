/*
 * Read-only article entry exposing aid, atype, atitle, athumb and actime as strings. With no
 * setters, the private fields must be populated directly, and unset ones return null.
 */
package com.example.xy.mrzx.Model;

/**
 * 资讯文章 (article/article/get_list 的 data[])
 */
public class ArticleModul {
    private String aid;
    private String atype;
    private String atitle;
    private String athumb;
    private String actime;

    public String getAid() {
        return aid;
    }

    public String getAtype() {
        return atype;
    }

    public String getAtitle() {
        return atitle;
    }

    public String getAthumb() {
        return athumb;
    }

    public String getActime() {
        return actime;
    }
}
