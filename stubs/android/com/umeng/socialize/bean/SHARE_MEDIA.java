/*
 * Stand-in for Umeng social share's SHARE_MEDIA: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
