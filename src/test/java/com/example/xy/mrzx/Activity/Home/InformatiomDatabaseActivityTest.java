/*
 * Drives the article library screen under Robolectric against the test server. It opens the screen
 * with type "0" and waits for the first load and the refresh to finish. It then checks the tab
 * titles, paging by pull-up, tab switching, picking a theme from the more popup, and which screen
 * a row tap starts. Other tests run the first load offline and then pull up once back online, and
 * tap one tab twice. loadNextPage is the shared paging step: it drags up, checks that the pull
 * view's third child appears, and waits for it to hide.
 */
package com.example.xy.mrzx.Activity.Home;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.ListView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.Model.ArticleModul;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformatiomDatabaseActivityTest extends AppTestBase {

    @Test
    public void libraryShowsThemesPagesAndPicksMoreThemes() throws Exception {
        login("13800000001", "abc123");
        // The clock is read before setup so the wait below measures elapsed time from the start of
        // loading rather than from the end of setup.
        final long opened = SystemClock.uptimeMillis();
        ActivityController<InformatiomDatabaseActivity> screen = Robolectric.buildActivity(InformatiomDatabaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformatiomDatabaseActivity.class).putExtra("type", "0")).setup();
        InformatiomDatabaseActivity library = screen.get();
        final PullToRefreshListView pull = (PullToRefreshListView) library.findViewById(R.id.lv_view);
        final ListView list = pull.getRefreshableView();
        // the first load and the simulated pull-down refresh (500 ms + 1 s) have both answered
        waitUntil(() -> SystemClock.uptimeMillis() - opened > 2500 && list.getCount() == 10 && !shown(pull.getChildAt(0)));
        assertEquals("美容资讯", text(library, R.id.tv_article1));
        assertEquals("视频课堂", text(library, R.id.tv_vedio));
        assertEquals("护肤知识", text(library, R.id.tv_article2));
        assertEquals("整形百科", text(library, R.id.tv_article3));

        loadNextPage(pull);
        // The first page gives 10 rows and the next adds one, so 11 shows the page was appended
        // rather than replacing the list.
        assertEquals(11, list.getCount());
        assertEquals("美白护理的常见误区", ((ArticleModul) list.getItemAtPosition(10)).getAtitle());

        // Switching tabs reloads the list, and the wait on 3 rows tells the new tab's page apart
        // from the 11 rows left over.
        click(library, R.id.ll_vedio);
        waitUntil(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(library).getNextStartedActivity();
        // The started intent carries the tapped row's aid and the type the screen was opened with.
        assertEquals("14", video.getStringExtra("aid"));
        assertEquals("0", video.getStringExtra("type"));
        screen.pause().stop().restart().resume();

        click(library, R.id.ll_more);
        // popup() returns the content of the popup just shown, here a grid of 2 themes.
        GridView more = (GridView) popup();
        assertEquals(2, more.getCount());
        final long picked = SystemClock.uptimeMillis();
        more.performItemClick(null, 1, 0);
        // This is the same elapsed-time wait as on opening, measured from the pick, because
        // picking a theme reloads the list with a refresh.
        waitUntil(() -> SystemClock.uptimeMillis() - picked > 2500 && list.getCount() == 2 && !shown(pull.getChildAt(0)));
        loadNextPage(pull);
        // The count stays at 2 after the pull-up, so the theme's next page adds nothing.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(library).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("15", detail.getStringExtra("aid"));
        // Rows in this theme open InformationDetailActivity with type "2", not the "0" the screen
        // was opened with.
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void failedLoadEndsItsRefreshAndPullUpOnEmptyListLoads() throws Exception {
        // With the network off the first load fails, and the wait shows that the failed load still
        // ends its refresh indicator.
        offline(true);
        final long opened = SystemClock.uptimeMillis();
        final PullToRefreshListView pull = (PullToRefreshListView) open().findViewById(R.id.lv_view);
        waitUntil(() -> SystemClock.uptimeMillis() - opened > 2500 && !shown(pull.getChildAt(0)));
        // This pull-up also fails offline; it must still hide its indicator, or loadNextPage would
        // not return.
        loadNextPage(pull);
        // the network is back: a pull-up on the still empty list loads the column's first page
        offline(false);
        loadNextPage(pull);
        // The latest toast is the empty-data message produced by that load.
        assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabTappedTwiceShowsItsPageOnce() throws Exception {
        final long opened = SystemClock.uptimeMillis();
        InformatiomDatabaseActivity library = open();
        final PullToRefreshListView pull = (PullToRefreshListView) library.findViewById(R.id.lv_view);
        waitUntil(() -> SystemClock.uptimeMillis() - opened > 2500 && pull.getRefreshableView().getCount() == 10 && !shown(pull.getChildAt(0)));
        // The same tab is tapped twice, and settle lets whatever those taps start run to the end.
        click(library, R.id.ll_article1);
        click(library, R.id.ll_article1);
        settle();
        loadNextPage(pull);
        // 11 rows means the tab still held its 10-row page and the pull-up appended one; a second
        // copy of the first page would give a different count.
        assertEquals(11, pull.getRefreshableView().getCount());
    }

    /**
     * Opens with the same type extra as the first test but without logging in first.
     */
    private static InformatiomDatabaseActivity open() {
        return start(InformatiomDatabaseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InformatiomDatabaseActivity.class).putExtra("type", "0"));
    }

    /** Scrolls to the last row and drags up, then waits until the next page has answered. */
    private static void loadNextPage(final PullToRefreshListView pull) throws Exception {
        // pullUp gets the inner ListView because the drag happens on the scrolling list, not on
        // the wrapper.
        pullUp(pull.getRefreshableView());
        // The third child must be visible straight after the drag, which shows that a load really
        // started before the wait.
        assertTrue(shown(pull.getChildAt(2)));
        waitUntil(() -> !shown(pull.getChildAt(2)));
    }
}
