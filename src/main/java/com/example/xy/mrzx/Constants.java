/*
 * Collects the server endpoints as string constants. Each URL is BASE_URL followed by a
 * module/controller/action path, and most end in a question mark so that a caller can append the
 * query string directly. Every field is a static final String built only from literals and other
 * such constants, so each is a compile-time constant that the compiler copies into the classes
 * that use it. A change to BASE_URL therefore takes effect only after those classes are
 * recompiled.
 */
package com.example.xy.mrzx;

/**
 * 网络请求接口
 */

public class Constants {
    /**
     * Root of every endpoint below. It ends in a slash, so each path is appended without a leading
     * one, and a change of host or port means editing only this value.
     */
    public static final String BASE_URL = "http://203.0.113.1:6087/";

    /**
     * 注册
     */
    public static final String REGISTER_URL = BASE_URL + "user/in/create?";

    /**
     * 登录
     */
    public static final String LOGIN_URL = BASE_URL + "user/in/login?";

    /**
     * 获取验证码
     */
    public static final String GETCODE_URL = BASE_URL + "tool/captcha/get_captcha?";

    /**
     * Ends in a slash rather than a question mark, so it works as a directory prefix and not as a
     * query endpoint.
     */
    public static final String IMAGE_URL = BASE_URL + "pic/";
    /**
     * 忘记密码
     */
    public static final String FORGETPWD_URL = BASE_URL + "user/in/forget_password?";

    /**
     * 修改密码
     */
    public static final String USER_IN_CHANGE_PASSWORD_URL = BASE_URL + "user/in/change_password?";

    /**
     * 获取用户信息
     */
    public static final String USER_CENTER_GET_MY_INFO_URL = BASE_URL + "user/center/get_my_info?";
    /**
     * 意见反馈
     */
    public static final String USER_CENTER_FEEDBACK_URL = BASE_URL + "user/center/feedback?";

    /**
     * COMMUNITY THREAD GET DETAIL
     */
    public static final String COMMUNITYTHREADGET_DETAIL_URL = BASE_URL + "community/thread/get_detail?";
    /**
     * COMMUNITY THREAD GET THEME
     */
    public static final String COMMUNITYTHREADGET_THEME_URL = BASE_URL + "community/thread/get_theme?";
    /**
     * COMMUNITY THREAD GET TAG
     */
    public static final String COMMUNITYTHREADGET_TAG_URL = BASE_URL + "community/thread/get_tag?";
    /**
     * 发布新主题
     */
    public static final String COMMUNITYTHREADNEW_THEME_URL = BASE_URL + "community/thread/new_theme";
    /**
     * 回复主题
     */
    public static final String COMMUNITYTHREADNEW_REPLY_URL = BASE_URL + "community/thread/new_reply?";
    /**
     * 获取我的主题
     */
    public static final String COMMUNITYTHREADGET_MY_THEME_URL = BASE_URL + "user/center/get_my_theme?";
    /**
     * 修改用户信息
     */
    public static final String COMMUNITYTHREADNEW_Sex = BASE_URL + "user/center/change_sex?";
    /**
     * These constants and the change_* ones that follow all point at user/center, whatever their
     * name prefix says, and differ only in the final action segment; e.g. this one resolves to
     * BASE_URL + "user/center/change_nickname?".
     */
    public static final String COMMUNITYTHREADNEW_Nickname = BASE_URL + "user/center/change_nickname?";
    public static final String COMMUNITYTHREADNEW_Age = BASE_URL + "user/center/change_age?";
    public static final String COMMUNITYTHREADNEW_Headsrc = BASE_URL + "user/center/change_avatar?";
    public static final String COMMUNITYTHREADNEW_Email = BASE_URL + "user/center/change_email?";
    public static final String COMMUNITYTHREADNEW_Nname = BASE_URL + "user/center/change_name?";
    public static final String COMMUNITYTHREADNEW_Adder = BASE_URL + "user/center/change_area?";

    /**
     * Has no trailing question mark, so a caller that appends parameters must add the separator
     * itself. It lives under tool/other, not user/center.
     */
    public static final String COMMUNITYTHREADNEW_Work = BASE_URL + "tool/other/get_work";
    /**
     * Pairs with the entry above: that one is the tool/other get_work action and this one is the
     * user/center change_work action.
     */
    public static final String COMMUNITYTHREADNEW_setWork = BASE_URL + "user/center/change_work?";

    public static final String COMMUNITYTHREADNEW_marry = BASE_URL + "user/center/change_marry?";
    public static final String COMMUNITYTHREADNEW_plastic = BASE_URL + "user/center/change_plastic?";
    public static final String COMMUNITYTHREADNEW_change_child = BASE_URL + "user/center/change_child?";

    /**
     * 日记
     */
    public static final String DIARY_DIARY_NEW_DIARY_URL = BASE_URL + "diary/diary/new_diary?";
    public static final String DIARY_DIARY_ADD_DIARY_URL = BASE_URL + "diary/diary/add_diary?";
    public static final String DIARY_DIARY_PIC_COMPARE_URL = BASE_URL + "_diary/diary/pic_compare?";
    public static final String DIARY_DIARY_GET_LIST_URL = BASE_URL + "diary/diary/get_list?";
    /**
     * Puts a literal "1" path segment after get_list and before the question mark, so it is a
     * separate route from DIARY_DIARY_GET_LIST_URL and not a query parameter.
     */
    public static final String DIARY_DIARY_GET_LIST1_URL = BASE_URL + "diary/diary/get_list/1?";
    public static final String DIARY_DIARY_GET_DETAIL_URL = BASE_URL + "diary/diary/get_detail?";

    /**
     * The article constants are split between the article/theme and article/article controllers;
     * only the favourite ones go through user/center.
     */
    public static final String INFORDATEBASE_URL = BASE_URL + "article/theme/get_list?";
    public static final String GETARTICLELIST_URL = BASE_URL + "article/article/get_list?";
    public static final String ARTICLEDETAIL_URL = BASE_URL + "article/article/article?";
    /**
     * Add and remove favourite share the user/center prefix and end with the item type as a path
     * segment, here article. The media, product, project and thread pairs follow the same shape.
     */
    public static final String ARTICLEDETAIL_articleURL = BASE_URL + "user/center/add_favourite/article?";
    public static final String ARTICLEDETAIL_canterarticleURL = BASE_URL + "user/center/remove_favourite/article?";

    public static final String ARTICLEDETAIL_MIDIOURL = BASE_URL + "user/center/add_favourite/media?";
    public static final String ARTICLEDETAIL_cancerMIDIOURL = BASE_URL + "user/center/remove_favourite/media?";

    public static final String COMMON_OPITION_GET_AD_URL = BASE_URL + "common/opition/get_ad?";
    public static final String GETpriect_URL = BASE_URL + "common/opition/get_project?";
    public static final String GETLOGO_URL = BASE_URL + "common/opition/get_logo_pic?";
    public static final String GETSHOPLOGO_URL = BASE_URL + "common/opition/get_shop_pic?";
    /**
     * 积分商城
     */
    public static final String GETSSHOPLIST_URL = BASE_URL + "user/center/get_gift_list?";

    /**
     * Holds the same string as USER_CENTER_GET_GIFT_DETAIL_URL. The two are separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String GETDETAIL_URL = BASE_URL + "user/center/get_gift_detail?";

    public static final String GETDTUIHUAN_URL = BASE_URL + "user/center/get_gift?";

    /**
     * 产品服务
     */
    public static final String PROJECTSERVICEGET_LIST_URL = BASE_URL + "project/project/get_list?";
    /**
     * Product and project lookups come in pairs: a get_list action and a same-named single action
     * under the same controller.
     */
    public static final String PROJECTPRODUCTGET_LIST_URL = BASE_URL + "project/product/get_list?";
    public static final String PROJECT_PRODUCT_PRODUCT_URL = BASE_URL + "project/product/product?";
    public static final String PROJECT_PROJECT_PROJECT_URL = BASE_URL + "project/project/project?";
    /**
     * 修改喜好
     */
    public static final String USER_CENTER_CHANGE_INTEREST_URL = BASE_URL + "user/center/change_interest?";

    public static final String TOOL_CAPTCHA_GET_MY_QRCODE_URL = BASE_URL + "tool/captcha/get_my_qrcode?";

    public static final String TOOL_CAPTCHA_GET_MY_QRCODEpoint_URL = BASE_URL + "tool/other/share?";

    public static final String USER_CENTER_REMOVE_FAVOURITE_PRODUCT_URL = BASE_URL + "user/center/remove_favourite/product?";

    public static final String USER_CENTER_ADD_FAVOURITE_PRODUCT_URL = BASE_URL + "user/center/add_favourite/product?";

    public static final String USER_CENTER_REMOVE_FAVOURITE_PROJECT_URL = BASE_URL + "user/center/remove_favourite/project?";

    public static final String USER_CENTER_ADD_FAVOURITE_PROJECT_URL = BASE_URL + "user/center/add_favourite/project?";

    public static final String USER_CENTER_ADD_FAVOURITE_THREAD_URL = BASE_URL + "user/center/add_favourite/thread?";

    public static final String USER_CENTER_REMOVE_FAVOURITE_THREAD_URL = BASE_URL + "user/center/remove_favourite/thread?";

    /**
     * Goes by its path, get_my_favourite, not by its name; the get_my_theme path is in
     * COMMUNITYTHREADGET_MY_THEME_URL.
     */
    public static final String USER_CENTER_GET_MY_THEME_URL = BASE_URL + "user/center/get_my_favourite?";

    public static final String PROJECT_STORE_GET_EXPERT_LIST_URL = BASE_URL + "project/store/get_expert_list?";

    public static final String PROJECT_STORE_GET_STORE_LIST_URL = BASE_URL + "project/store/get_store_list?";

    public static final String PROJECT_STORE_STORE_AREA_LIST_URL = BASE_URL + "project/store/get_store_area_list?";

    public static final String PROJECT_STORE_BOOKING_URL = BASE_URL + "project/store/booking?";

    public static final String User_center_get_interest_URL = BASE_URL + "user/center/get_interest?";

    /**
     * Same string as GETSSHOPLIST_URL; both resolve to BASE_URL + "user/center/get_gift_list?".
     */
    public static final String USER_CENTER_GET_GIFT_LIST_URL = BASE_URL + "user/center/get_gift_list?";

    public static final String USER_CENTER_GET_MY_GIFT_LIST_URL = BASE_URL + "user/center/get_my_gift_list?";

    public static final String USER_CENTER_GET_GIFT_DETAIL_URL = BASE_URL + "user/center/get_gift_detail?";

    public static final String USER_CENTER_GET_MY_SCORE_URL = BASE_URL + "user/center/get_my_score?";

    public static final String USER_CENTER_GET_MY_SCORE_DETAIL_URL = BASE_URL + "user/center/get_my_score_detail?";

    public static final String USER_CENTER_GET_FRIENDS_URL = BASE_URL + "user/center/get_friends?";

    public static final String USER_CENTER_GET_MY_RESERVATION_URL = BASE_URL + "user/center/get_my_reservation?";

    public static final String TOOLOTHERGET_AREA_URL = BASE_URL + "tool/other/get_area?";
    /**
     * The name says user center, but the path is tool/other/get_adviser?.
     */
    public static final String USER_CENTER_GET_MY_ZIXUN = BASE_URL + "tool/other/get_adviser?";
    /**
     * The only member that is not a URL. It is an int, and read as milliseconds 1000 is one
     * second.
     */
    public static final int DELAYMILLIS = 1000;


}
