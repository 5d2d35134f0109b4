package com.example.xy.mrzx;

import android.content.Intent;

import com.example.xy.mrzx.Activity.Community.CommunityDetailActivity;
import com.example.xy.mrzx.Activity.Home.InformatiomDatabaseActivity;
import com.example.xy.mrzx.UserModule.MyExchangeGoodsActivity;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A login the server no longer knows: the screens show the server's reason. */
public class ExpiredLoginTest extends AppTestBase {

    private static final String REFUSAL = "登录已失效，请重新登录";

    @Test
    public void screensShowTheServersRefusal() throws Exception {
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "login_secury", "expired");
        start(InformatiomDatabaseActivity.class, new Intent().putExtra("type", "1"));
        waitForRefusals(2);
        start(CommunityDetailActivity.class, new Intent().putExtra("hid", "1"));
        waitForRefusals(3);
        start(MyExchangeGoodsActivity.class, new Intent());
        waitForRefusals(4);
    }

    /** The library shows one for its themes and one for its list; the other screens one each. */
    private static void waitForRefusals(final int count) throws Exception {
        waitUntil(() -> ShadowToast.shownToastCount() == count && REFUSAL.equals(ShadowToast.getTextOfLatestToast()));
    }
}
