/*
 * Checks the product list a project opens. The first page holds ten rows, and a pull up adds the
 * next page. A refresh while the server is stopped keeps the rows on screen, and a row click opens
 * the product's detail. A second test checks that after a first load fails offline, a pull up
 * still loads the first page.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductActivityTest extends AppTestBase {

    @Test
    public void projectProductsLoadTheirNextPageAndARowOpensItsDetail() throws Exception {
        login("13800000001", "abc123");
        ProductActivity products = start(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("jid", "1"));
        final ListView rows = ((PullToRefreshListView) products.findViewById(R.id.lv_storeListView)).getRefreshableView();
        // With the first ten rows in, settle lets pending work end before the drag, and the next
        // page brings the count to eleven.
        waitUntil(() -> rows.getCount() == 10);
        settle();
        pullUp(rows);
        waitUntil(() -> rows.getCount() == 11);
        // a failed refresh keeps the rows it shows
        server.stop();
        ((PullToRefreshListView) products.findViewById(R.id.lv_storeListView)).doPullRefreshing(true, 0);
        // settle lets the failed refresh come back before the rows are read, so the check below
        // sees what that failure left.
        settle();

        // Row 10 came from the second page; clicking it opens the product detail with did 1, and
        // the list screen finishes.
        View last = rows.getAdapter().getView(10, null, rows);
        assertEquals("补水焕颜护理", text(last, R.id.tv_Title));
        rows.performItemClick(last, 10, 10);
        Intent detail = shadowOf(products).getNextStartedActivity();
        assertEquals(ProServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("产品详情", detail.getStringExtra("text"));
        assertEquals("1", detail.getStringExtra("did"));
        assertTrue(products.isFinishing());
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadLoadsTheProducts() throws Exception {
        offline(true);
        ProductActivity products = start(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("jid", "1"));
        // Offline, the first load fails, and the wait ends once the screen has shown two toasts.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        offline(false);
        ListView rows = ((PullToRefreshListView) products.findViewById(R.id.lv_storeListView)).getRefreshableView();
        // Back online, the pull up is what loads the first page of ten rows.
        pullUp(rows);
        waitUntil(() -> rows.getCount() == 10);
    }
}
