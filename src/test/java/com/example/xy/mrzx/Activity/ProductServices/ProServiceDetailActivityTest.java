/*
 * Checks the detail screen in its two modes, which depend on the extra that carries the id: jid
 * opens a project and did opens a product. Each test waits for the four tab pages and the top
 * picture, then checks the title, which buttons are shown, the URL each page's WebView loaded and
 * the look of the selected tab. The favourite is toggled, and a freshly opened screen then shows
 * that the server kept the change.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProServiceDetailActivityTest extends AppTestBase {

    /** Opens the detail as the product tab does, once its pages are in. */
    private static ProServiceDetailActivity open(String text, String key, String id) throws Exception {
        // text becomes the title, and key names the kind of item: jid for a project, did for a
        // product.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProServiceDetailActivity.class)
                .putExtra("text", text).putExtra(key, id);
        final ProServiceDetailActivity detail = start(ProServiceDetailActivity.class, intent);
        final ImageView top = (ImageView) detail.findViewById(R.id.iv_topbg);
        // The screen counts as ready once the pager holds four page views and Glide has set the
        // top picture.
        waitUntil(() -> ((ViewPager) detail.findViewById(R.id.viewPager)).getChildCount() == 4 && top.getDrawable() instanceof GlideBitmapDrawable);
        return detail;
    }

    /** The URLs the tab pages load, in page order. */
    private static List<String> pages(ProServiceDetailActivity detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            for (int c = 0; c < 4; c++) {
                // The pager's children need not be in page order, so for each page i the child
                // whose left edge lies at i page widths is taken; with a width of 480, page 2 is
                // the child at left 960.
                if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
                    String url = shadowOf((WebView) pager.getChildAt(c)).getLastLoadedUrl();
                    // Only the part from /page/ on is kept, so the checks do not depend on the
                    // host.
                    urls.add(url.substring(url.indexOf("/page/")));
                }
            }
        }
        return urls;
    }

    private static int favIcon(ProServiceDetailActivity detail) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId();
    }

    private static void toggleFavourite(final ProServiceDetailActivity detail, final int icon) throws Exception {
        click(detail, R.id.iv_fav);
        // The favourite's answer comes back asynchronously, and the wait ends when the icon
        // switches to the expected one.
        waitUntil(() -> favIcon(detail) == icon);
    }

    @Test
    public void projectDetailShowsItsPagesTabsAndFavouriteAndLeadsToProductsAndBooking() throws Exception {
        login("13800000001", "abc123");
        ProServiceDetailActivity detail = open("面部护理", "jid", "1");
        assertEquals("面部护理", text(detail, R.id.tvTool_title));
        assertFalse(shown(detail.findViewById(R.id.tv_content)));
        // A project hides the content line and shows the price, look and order buttons.
        assertTrue(shown(detail.findViewById(R.id.btn_price)) && shown(detail.findViewById(R.id.btn_look)) && shown(detail.findViewById(R.id.btn_order)));
        assertEquals("专家介绍", text(detail, R.id.btn_expertIntroduction));
        assertEquals("[/page/project/1/introduction, /page/project/1/expert, /page/project/1/fealture, /page/project/1/attention]",
                pages(detail).toString());

        click(detail, R.id.btn_notice);
        // The notice tab is the last of the four pages, index 3; selecting it gives it the
        // selected background and white text, while the other tabs keep a different colour.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.mipmap.xq_05, shadowOf(detail.findViewById(R.id.btn_notice).getBackground()).getCreatedFromResId());
        int white = detail.getResources().getColor(R.color.white);
        assertEquals(white, ((Button) detail.findViewById(R.id.btn_notice)).getCurrentTextColor());
        assertFalse(white == ((Button) detail.findViewById(R.id.btn_prointroduce)).getCurrentTextColor());

        assertEquals(R.mipmap.xmjs_08, favIcon(detail));
        toggleFavourite(detail, R.mipmap.xmjs_15);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A new screen for the same project reads the kept favourite from the server, and toggling
        // it there cancels it again.
        ProServiceDetailActivity again = open("面部护理", "jid", "1");
        assertEquals(R.mipmap.xmjs_15, favIcon(again));
        toggleFavourite(again, R.mipmap.xmjs_08);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        // Both buttons pass the project on as jid 1; the screen's finishing is checked only after
        // the second button.
        click(detail, R.id.btn_order);
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppointmentStoresActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("jid"));
        click(detail, R.id.btn_look);
        Intent products = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("1", products.getStringExtra("jid"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void productDetailShowsItsNameAndPagesAndKeepsTheFavourite() throws Exception {
        login("13800000001", "abc123");
        ProServiceDetailActivity detail = open("产品详情", "did", "7");
        assertEquals("腰腹塑形", text(detail, R.id.tv_content));
        assertTrue(shown(detail.findViewById(R.id.tv_content)));
        // A product removes the price button from the layout (GONE) and hides look and order while
        // keeping their space (INVISIBLE).
        assertEquals(View.GONE, detail.findViewById(R.id.btn_price).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_look).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_order).getVisibility());
        assertEquals("产品特色 产品效果 购买方式", text(detail, R.id.btn_expertIntroduction) + " "
                + text(detail, R.id.btn_specialPro) + " " + text(detail, R.id.btn_notice));
        // A product's pages differ from a project's in both order and names; the paths are spelled
        // exactly as they are loaded.
        assertEquals("[/page/product/7/introduction, /page/product/7/fealture, /page/product/7/effect, /page/product/7/purchase]",
                pages(detail).toString());

        toggleFavourite(detail, R.mipmap.xmjs_15);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A freshly opened product screen shows the favourite as kept.
        assertEquals(R.mipmap.xmjs_15, favIcon(open("产品详情", "did", "7")));
    }
}
