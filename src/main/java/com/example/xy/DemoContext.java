/*
 * Holds one process-wide SharedPreferences file named "DEMO". init must run before getInstance,
 * which returns null until then, and calling init again replaces the instance.
 */
package com.example.xy;

import android.content.Context;
import android.content.SharedPreferences;

public class DemoContext {
    private static DemoContext instance;
    private SharedPreferences sharedPreferences;

    private DemoContext(Context context) {
        sharedPreferences = context.getSharedPreferences("DEMO", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
