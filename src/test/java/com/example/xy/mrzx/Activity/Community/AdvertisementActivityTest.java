/*
 * Logs in, opens the community tab and taps list position 0. It then starts the advert screen from
 * the captured intent and checks the URL its WebView loads and its title.
 */
package com.example.xy.mrzx.Activity.Community;

import android.content.Intent;
import android.webkit.WebView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdvertisementActivityTest extends AppTestBase {

    @Test
    public void communityBannerOpensAdvertPage() throws Exception {
        final MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        click(main, R.id.rb_community);
        // The community list exists only after the tab switch, so the test polls for it instead of
        // reading it at once.
        waitUntil(() -> main.findViewById(R.id.community_lv) != null);
        ((PullToRefreshListView) main.findViewById(R.id.community_lv)).getRefreshableView().performItemClick(null, 0, 0);
        // Robolectric records started intents instead of launching them, so the advert screen is
        // started by hand from this intent.
        Intent advert = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), advert.getComponent().getClassName());

        AdvertisementActivity screen = start(AdvertisementActivity.class, advert);
        final WebView page = (WebView) screen.findViewById(R.id.wv_functionTroduction);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://203.0.113.10:6087/page/ad", shadowOf(page).getLastLoadedUrl());
        assertEquals("广告详情", text(screen, R.id.tvTool_title));
    }
}
