/*
 * Forwards the empty-string check to TextUitls.isEmpty, adding nothing.
 */
package com.example.xy.mrzx.Jpush;

import com.example.xy.mrzx.Utils.TextUitls;

public class ExampleUtil {
    public static boolean isEmpty(String s) {
        return TextUitls.isEmpty(s);
    }
}
