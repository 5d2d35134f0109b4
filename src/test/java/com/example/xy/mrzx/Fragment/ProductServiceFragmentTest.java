package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductServiceFragmentTest extends AppTestBase {

    /** Pulls a list up from its last row, as a person's finger does, to load the next page. */
    public static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 225}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
        for (int[] m : moves) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
    }

    /** Lets a second and a half of the app's time pass and the answers of what it asked meanwhile come in. */
    public static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabShowsProjectPagesAndProductPagesAndOpensThem() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        click(main, R.id.rb_productService);
        waitUntil(() -> true);
        View tab = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductServiceFragment) {
                tab = f.getView();
            }
        }
        final ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.view_pager_content)).getChildAt(0);
        final ViewGroup dots = (ViewGroup) tab.findViewById(R.id.viewGroup);
        final PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.lv_view);
        final ListView rows = list.getRefreshableView();
        waitUntil(() -> pager.getAdapter() != null && rows.getCount() == 1 + 10);
        assertEquals("产品与服务", ((TextView) tab.findViewById(R.id.tvTool_title)).getText().toString());
        // the next page of products on a pull-up (after the tab's own reload of the first page, a second after opening)
        settle();
        pullUp(list);
        waitUntil(() -> rows.getCount() == 1 + 20);

        // nine projects: a page of eight and a page of one, a dot for each
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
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
        assertEquals("头皮养护", ((TextView) cell.findViewById(R.id.tv_content)).getText().toString());
        cell.findViewById(R.id.ll_item).performClick();
        Intent project = shadowOf(main).getNextStartedActivity();
        assertEquals(ProServiceDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("头皮养护", project.getStringExtra("text"));
        assertEquals("9", project.getStringExtra("jid"));

        // a row of the next page opens its own product
        View row = rows.getAdapter().getView(15, null, rows);
        assertEquals("腰腹塑形", ((TextView) row.findViewById(R.id.tv_Title)).getText().toString());
        rows.performItemClick(row, 15, 15);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals("产品详情", product.getStringExtra("text"));
        assertEquals("7", product.getStringExtra("did"));
    }
}
