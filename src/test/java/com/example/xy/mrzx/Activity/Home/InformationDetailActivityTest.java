/*
 * Checks the article detail screen: the title and WebView URL picked by the type extra, and the
 * favourite icon toggled against the server and read back on reopening. It also checks that a type
 * "2" detail hides the favourite button. A second test stores an expired login token, so both the
 * check made on opening and the favourite click are refused, and the icon keeps its first state.
 * open waits until the WebView has been given a URL, page reads that URL, and icon reads the
 * resource id the drawable was created from.
 */
package com.example.xy.mrzx.Activity.Home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class InformationDetailActivityTest extends AppTestBase {

    @Test
    public void detailShowsPageAndTogglesFavourite() throws Exception {
        login("13800000001", "abc123");
        InformationDetailActivity detail = open("10", "1");
        final ImageView favourite = (ImageView) detail.findViewById(R.id.iv_right);
        assertEquals("资料详情", text(detail, R.id.tvTool_title));
        // With type "1" an article page is loaded, and its URL ends in the aid.
        assertEquals("http://203.0.113.10:6087/page/article/10", page(detail));
        // tx_03 is the icon for not-favourite and xmjst the icon for favourite, as the toasts
        // after each click show.
        assertEquals(R.mipmap.tx_03, icon(favourite));
        // For an article the only visible texts are back, the title and the favourite label.
        assertEquals(Arrays.asList("返回", "资料详情", "收藏"), visibleTexts(detail.getWindow().getDecorView()));

        favourite.performClick();
        waitUntil(() -> icon(favourite) == R.mipmap.xmjst);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

        // the server holds it: the detail opened again shows it as a favourite, and a click removes it
        detail = open("10", "1");
        final ImageView again = (ImageView) detail.findViewById(R.id.iv_right);
        assertEquals(R.mipmap.xmjst, icon(again));
        again.performClick();
        waitUntil(() -> icon(again) == R.mipmap.tx_03);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());

        // Type "2" shows a fixed Q&A URL that does not depend on the aid, and no favourite button.
        InformationDetailActivity qa = open("15", "2");
        assertEquals("快速问答", text(qa, R.id.tvTool_title));
        assertFalse(shown(qa.findViewById(R.id.iv_right)));
        assertEquals(Arrays.asList("返回", "快速问答"), visibleTexts(qa.getWindow().getDecorView()));
        assertEquals("http://203.0.113.10:6087/tool/qa", page(qa));
    }

    @Test
    public void refusedFavouriteKeepsIconAndShowsServerText() throws Exception {
        // The screen sends the stored login_secury value, and the server refuses "expired".
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "login_secury", "expired");
        InformationDetailActivity detail = start(InformationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InformationDetailActivity.class).putExtra("aid", "12").putExtra("type", "0"));
        waitForToast("登录已失效，请重新登录");
        // Resetting drops the toast from opening, so the wait after the click can only match a new
        // toast.
        ShadowToast.reset();
        ImageView favourite = (ImageView) detail.findViewById(R.id.iv_right);
        favourite.performClick();
        waitForToast("登录已失效，请重新登录");
        assertEquals(R.mipmap.tx_03, icon(favourite));
    }

    /** Opens the detail as the lists do and waits until its page is loading. */
    private static InformationDetailActivity open(String aid, String type) throws Exception {
        final InformationDetailActivity detail = start(InformationDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("aid", aid).putExtra("type", type));
        // getLastLoadedUrl stays null until loadUrl runs, so this waits for the screen's
        // asynchronous setup.
        waitUntil(() -> page(detail) != null);
        return detail;
    }

    private static String page(InformationDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.wv_functionTroduction)).getLastLoadedUrl();
    }

    private static int icon(ImageView view) {
        // 0 stands for no drawable, so comparisons with mipmap ids fail instead of throwing.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
