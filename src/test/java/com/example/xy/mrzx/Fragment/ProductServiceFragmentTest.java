/*
 * Tests the product and service tab. Projects appear as pages of grids in a ViewPager with one dot
 * per page, and products as a pull-to-refresh list that pages on a pull-up. A failed refresh or a
 * failed first load must not break the list, and reattaching the fragment must not duplicate the
 * project pages. The helpers find the fragment in MainActivity's fragment manager, take the pager
 * as the first child of view_pager_content, read a dot's background resource id, and open
 * MainActivity on this tab without logging in.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductServiceFragmentTest extends AppTestBase {

    private static int background(View view) {
        // Robolectric's shadow records the resource id a drawable was created from, which tells
        // the selected dot image from the unselected one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static ProductServiceFragment tab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductServiceFragment) {
                return (ProductServiceFragment) f;
            }
        }
        // Null means the fragment is not in the manager yet.
        return null;
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
    }

    private static MainActivity openTab() {
        // Flag "1" makes MainActivity show this tab on start, so its views can be looked up from
        // the activity directly.
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "1"));
    }

    @Test
    public void tabShowsProjectPagesAndProductPagesAndOpensThem() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        click(main, R.id.rb_productService);
        waitUntil(() -> true);
        View tab = tab(main).getView();
        final ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.view_pager_content)).getChildAt(0);
        final ViewGroup dots = (ViewGroup) tab.findViewById(R.id.viewGroup);
        final ListView rows = ((PullToRefreshListView) tab.findViewById(R.id.lv_view)).getRefreshableView();
        // One header row plus ten products from the first page.
        waitUntil(() -> pager.getAdapter() != null && rows.getCount() == 1 + 10);
        assertEquals("产品与服务", text(tab, R.id.tvTool_title));
        // the next page of products on a pull-up (after the tab's own reload of the first page, a second after opening)
        settle();
        pullUp(rows);
        // The second page adds ten more, giving one header row and twenty products.
        waitUntil(() -> rows.getCount() == 1 + 20);
        // a failed refresh keeps the rows it shows
        server.stop();
        ((PullToRefreshListView) tab.findViewById(R.id.lv_view)).doPullRefreshing(true, 0);
        settle();

        // nine projects: a page of eight and a page of one, a dot for each
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The current page's dot uses sy_07 and every other dot uses sy_05, so turning to page 1
        // below swaps them.
        assertEquals(R.mipmap.sy_07, background(dots.getChildAt(0)));
        assertEquals(R.mipmap.sy_05, background(dots.getChildAt(1)));
        GridView first = (GridView) pager.getChildAt(0), second = (GridView) pager.getChildAt(1);
        assertEquals(8, first.getAdapter().getCount());
        assertEquals(1, second.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(R.mipmap.sy_05, background(dots.getChildAt(0)));
        assertEquals(R.mipmap.sy_07, background(dots.getChildAt(1)));

        // a grid cell opens its project
        View cell = second.getAdapter().getView(0, null, second);
        assertEquals("头皮养护", text(cell, R.id.tv_content));
        cell.findViewById(R.id.ll_item).performClick();
        Intent project = shadowOf(main).getNextStartedActivity();
        assertEquals(ProServiceDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("头皮养护", project.getStringExtra("text"));
        assertEquals("9", project.getStringExtra("jid"));

        // a row of the next page opens its own product
        View row = rows.getAdapter().getView(15, null, rows);
        assertEquals("腰腹塑形", text(row, R.id.tv_Title));
        rows.performItemClick(row, 15, 15);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals("产品详情", product.getStringExtra("text"));
        assertEquals("7", product.getStringExtra("did"));
    }

    @Test
    public void aPullUpAfterAFailedFirstLoadLoadsTheProducts() throws Exception {
        offline(true);
        MainActivity main = openTab();
        // Offline, the tab's opening requests each fail with a toast; the third one marks that the
        // product load has failed too.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        offline(false);
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_view)).getRefreshableView();
        // The pull-up after the failure must load the first page, giving one header row and ten
        // products.
        pullUp(rows);
        waitUntil(() -> rows.getCount() == 1 + 10);
    }

    @Test
    public void aRecreatedViewShowsTheProjectPagesOnce() throws Exception {
        MainActivity main = openTab();
        waitUntil(() -> pager(main).getAdapter() != null);
        ProductServiceFragment tab = tab(main);
        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view while
        // the fragment keeps its state.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        waitUntil(() -> pager(main).getAdapter() != null);
        // Two pages, not four, means the rebuilt view did not add the earlier project pages a
        // second time.
        assertEquals(2, pager(main).getAdapter().getCount());
    }
}
