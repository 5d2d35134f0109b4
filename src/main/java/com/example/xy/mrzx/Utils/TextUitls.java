/*
 * Static form checks: isEmpty treats null as blank, while the mobile, password and email checks
 * return false for null instead of throwing.
 */
package com.example.xy.mrzx.Utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class TextUitls {
    /**
     * Both patterns are used with matches(), so the whole string must fit: 13912345678 passes,
     * while a leading +86 or a twelfth digit fails.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /** null 或只有空白 */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 11位大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 密码为6-16个字符 */
    public static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    public static boolean EmailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
