package com.example.xy.mrzx.Utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void storesReadsAndClearsTheLoginState() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", SharedPreferencesUtils.getSharedPreferences(context, "login_secury"));
        SharedPreferencesUtils.setSharedPreferences(context, "login_secury", "abc");
        SharedPreferencesUtils.setSharedPreferences(context, "name", "Lily");
        assertEquals("abc", SharedPreferencesUtils.getSharedPreferences(context, "login_secury"));
        new SharedPreferencesUtils().clearSharedPreferencesData(context);
        assertEquals("", SharedPreferencesUtils.getSharedPreferences(context, "login_secury"));
        assertEquals("", SharedPreferencesUtils.getSharedPreferences(context, "name"));
    }
}
