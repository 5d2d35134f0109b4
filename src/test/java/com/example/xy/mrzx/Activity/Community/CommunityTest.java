/*
 * Drives the community screens end to end through Robolectric, using AppTestBase helpers to log
 * in, post to the server, start screens, click, type and poll. Most tests open MainActivity with
 * flag "3" through openTab, which waits until the list, tag grid and advert are filled and no
 * refresh header shows. The tab list has two fixed rows before the threads, so rows() and row()
 * offset by two. Detail, comment and issue screens start from captured intents, and their results
 * are fed back through receiveResult.
 */
package com.example.xy.mrzx.Activity.Community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.Model.CommunityDetailReplyModel;
import com.example.xy.mrzx.Model.CommunityThemeModel;
import com.example.xy.mrzx.R;
import com.umeng.socialize.ShareAction;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab, a thread's detail, replying, favourites, sharing and new posts, against the stub server. */
public class CommunityTest extends AppTestBase {
    /**
     * Set by openTab, or directly in a test, and read by rows() and row().
     */
    private MainActivity main;
    private PullToRefreshListView tab;

    @Test
    public void tabListsTagsAdvertAndThreadsWithNextPageAndTagFilter() throws Exception {
        login("13800000001", "abc123");
        // Ten new threads with tag 1 fill the first page, newest first. The pull-up to 13 rows
        // shows that three older threads remain for the next page.
        for (int i = 1; i <= 10; i++) {
            assertEquals("200", post("community/thread/new_theme", "title", "帖子" + i, "content", "内容" + i, "tag", "1").getString("code"));
        }
        openTab();
        final GridView tags = (GridView) tab.findViewById(R.id.gr_community_view);
        // Waits for both the tag grid's adapter and the advert text, which may arrive at different
        // times.
        waitUntil(() -> tags.getAdapter() != null && "夏季焕肤节：全部皮肤管理项目预约即送补水护理一次。"
                .equals(text(tab, R.id.tv_activity_content)));
        assertEquals(5, tags.getAdapter().getCount());
        assertEquals(10, rows());
        assertEquals("帖子10", row(0).getTitle());

        // A pull-up appends the next page of three older threads.
        pullUp(tab.getRefreshableView());
        waitUntil(() -> rows() == 13);
        assertEquals("做完补水护理的感受", row(12).getTitle());

        // Scrolls back to the top so the tag grid row has views to click. Idling lets the list lay
        // them out.
        tab.getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The tag at grid index 1 narrows the list to a single thread.
        tags.getChildAt(1).findViewById(R.id.tv_tab).performClick();
        waitUntil(() -> rows() == 1);
        assertEquals("双眼皮术后第七天", row(0).getTitle());

        // Position 2 is the first thread row, here the filtered thread with hid 2.
        tab.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("hid"));
        tab.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals(AdvertisementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the tag grid's row opens nothing
        tab.getRefreshableView().performItemClick(null, 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tabWhoseFirstLoadFailedTakesAPullUp() throws Exception {
        // The first load happens while the server cannot be reached. Once back online, a pull-up
        // alone must load the three threads.
        offline(true);
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "3"));
        tab = (PullToRefreshListView) main.findViewById(R.id.community_lv);
        settle();
        offline(false);
        pullUp(tab.getRefreshableView());
        waitUntil(() -> rows() == 3);
    }

    @Test
    public void rowTappedWhileATagLoadsOpensTheRowShown() throws Exception {
        openTab();
        ((GridView) tab.findViewById(R.id.gr_community_view)).getChildAt(1).findViewById(R.id.tv_tab).performClick();
        // The tap comes before the tag's answer arrives, so it must open the thread still shown at
        // position 2, which has hid 3.
        tab.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("hid"));
    }

    @Test
    public void tabLeftBeforeItsAnswersCome() throws Exception {
        // a server that takes the requests and answers none until the tab is gone
        try (ServerSocket silent = new ServerSocket(0)) {
            // Uses the silent socket's port as the HTTP proxy port, so requests connect but never
            // get an answer.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "3")).setup();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // The screen is destroyed with requests still pending. The settle that follows must
            // finish after the socket closes and those requests fail.
            controller.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void detailShowsThreadPicturesRepliesAndNextPage() throws Exception {
        login("13800000002", "abc123");
        for (int i = 1; i <= 11; i++) {
            // Eleven replies are added. After the first page, a pull-up brings the count to 13,
            // with 回复11 last.
            assertEquals("200", post("community/thread/new_reply", "hid", "1", "content", "回复" + i).getString("code"));
        }
        CommunityDetailActivity detail = openDetail("1");
        assertEquals("做完补水护理的感受", text(detail, R.id.tv_title));
        assertEquals("小美", text(detail, R.id.tv_name));
        // The slideshow's first child is the picture pager, which holds the thread's two pictures.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.slideShow)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.community_lv)).getRefreshableView();
        assertEquals(11, replies.getCount());
        pullUp(replies);
        waitUntil(() -> replies.getCount() == 13);
        assertEquals("回复11", ((CommunityDetailReplyModel) replies.getItemAtPosition(12)).getContent());
    }

    @Test
    public void detailWhoseFirstLoadFailedTakesAPullUp() throws Exception {
        offline(true);
        CommunityDetailActivity detail = start(CommunityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("hid", "1"));
        settle();
        offline(false);
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.community_lv)).getRefreshableView();
        pullUp(replies);
        waitUntil(() -> replies.getCount() == 2);
        assertEquals("做完补水护理的感受", text(detail, R.id.tv_title));
    }

    @Test
    public void replyIsCheckedSentAndShownInTheDetail() throws Exception {
        login("13800000002", "abc123");
        CommunityDetailActivity detail = openDetail("3");
        click(detail, R.id.ll_comment);
        IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        CommunityCommentActivity comment = start(CommunityCommentActivity.class, asked.intent);
        expectToast(comment, R.id.issue, "评论的内容不能为空哦！");
        // The spaces around the text check that the reply is trimmed, as the later assertion on
        // its content expects.
        type(comment, R.id.et_content, "  试试芦荟胶  ");
        click(comment, R.id.issue);
        waitUntil(comment::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Feeds the comment screen's result back to the detail, which must then reload its
        // replies.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.community_lv)).getRefreshableView();
        waitUntil(() -> replies.getCount() == 3);
        assertEquals("试试芦荟胶", ((CommunityDetailReplyModel) replies.getItemAtPosition(2)).getContent());
    }

    @Test
    public void favouriteFromTheDetailAndFromARowCount() throws Exception {
        login("13800000002", "abc123");
        openTab();
        tab.getRefreshableView().performItemClick(null, 2, 2);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Opened from the row's captured intent, so its result goes back to the tab.
        CommunityDetailActivity detail = openDetail(asked.intent);
        click(detail, R.id.ll_collect);
        waitForToast("收藏成功");
        click(detail, R.id.iv_back);
        shadowOf(main).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The returned result must update row 0 in place to one favourite and mark it signed.
        waitUntil(() -> "1".equals(row(0).getFavo()));
        assertTrue(row(0).isSign());

        // Scrolls so list position 3 (thread row 1) has a view. The child index is that position
        // minus the first visible one.
        tab.getRefreshableView().setSelection(3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View second = tab.getRefreshableView().getChildAt(3 - tab.getRefreshableView().getFirstVisiblePosition());
        CommunityThemeModel tapped = row(1);
        second.findViewById(R.id.tv_my_zan).performClick();
        // Each tap toggles the favourite on the same model object.
        waitUntil(tapped::isSign);
        // a second tap takes the favourite back
        second.findViewById(R.id.tv_my_zan).performClick();
        waitUntil(() -> !tapped.isSign());
        // A refresh must replace the row objects with fresh ones from the server. The undone
        // favourite reads 0, and the earlier one still reads 1.
        tab.doPullRefreshing(true, 0);
        waitUntil(() -> row(1) != tapped && "0".equals(row(1).getFavo()) && "1".equals(row(0).getFavo()));
    }

    @Test
    public void shareAfterAFavouriteSendsTheShareLinkAndReportsIt() throws Exception {
        login("13800000001", "abc123");
        CommunityDetailActivity detail = openDetail("2");
        click(detail, R.id.ll_collect);
        waitForToast("收藏成功");
        click(detail, R.id.ll_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board lists five targets. Item 3 is chosen.
        assertEquals(5, board.getListView().getCount());
        shadowOf(board).clickOnItem(3);
        waitForToast("分享成功");
        assertEquals("WEIXIN", ShareAction.getLastPlatform().name());
        // The reported link must end with the thread id 2.
        assertEquals("http://203.0.113.1:6087/user/share/2", ShareAction.getLastTargetUrl());
    }

    @Test
    public void newPostIsCheckedSentWithPhotosAndListedOnTheTab() throws Exception {
        login("13800000001", "abc123");
        openTab();
        click(main, R.id.iv_right);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<CommunityIssueActivity> controller =
                Robolectric.buildActivity(CommunityIssueActivity.class, asked.intent).setup();
        CommunityIssueActivity issue = controller.get();
        expectToast(issue, R.id.issue, "标题不能为空哦！");
        // Sixteen characters: the title is rejected and cleared, as the next assertion checks.
        type(issue, R.id.et_title, "一二三四五六七八九十一二三四五六");
        expectToast(issue, R.id.issue, "字数少于15字哦！");
        assertEquals("", text(issue, R.id.et_title));
        type(issue, R.id.et_title, "术后一个月");
        expectToast(issue, R.id.issue, "内容不能为空哦！");
        // 151 copies of one character, one more than the content limit allows.
        type(issue, R.id.et_content, new String(new char[151]).replace('\0', '好'));
        expectToast(issue, R.id.issue, "字数少于150字哦！");
        type(issue, R.id.et_content, "恢复得很好");
        expectToast(issue, R.id.issue, "至少上传一张图片哦！");
        // One photo from each source. The new row later shows both pictures.
        addPhoto(controller, R.id.btnCamera);
        addPhoto(controller, R.id.btnGallery);
        expectToast(issue, R.id.issue, "至少选择一个标签哦！");
        GridView tags = (GridView) issue.findViewById(R.id.gr_community_view);
        tags.performItemClick(null, 1, 1);
        click(issue, R.id.issue);
        // Pausing and resuming while the post is in flight must not lose it.
        controller.pause().resume(); // a glance at another app while it sends
        waitUntil(issue::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(asked.intent, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
        waitUntil(() -> "术后一个月".equals(row(0).getTitle()));
        assertEquals(2, row(0).getPic().size());
        tab.getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((GridView) tab.findViewById(R.id.gr_community_view)).getChildAt(1).findViewById(R.id.tv_tab).performClick();
        // Tag 1 must now list the new post above the earlier one.
        waitUntil(() -> rows() == 2 && "术后一个月".equals(row(0).getTitle()));
    }


    /** Takes a picture with the camera or picks one from the gallery, through the photo grid's dialog. */
    private static void addPhoto(ActivityController<CommunityIssueActivity> controller, int button) throws Exception {
        CommunityIssueActivity issue = controller.get();
        final GridView photos = (GridView) issue.findViewById(R.id.noScrollgridview);
        final int cells = photos.getAdapter().getCount();
        // Clicking the last cell starts the photo-adding flow.
        photos.performItemClick(null, cells - 1, cells - 1);
        Intent request = pictureRequest(issue, button);
        // Stopping before the result and restarting after it matches the screen going to the
        // background while the camera or gallery is open.
        controller.pause().stop();
        Intent data = pictureResult(request, solid(0xFF3366CC, 64, 48));
        controller.restart();
        shadowOf(issue).receiveResult(request, Activity.RESULT_OK, data);
        controller.resume();
        // Each added photo grows the grid by one cell.
        waitUntil(() -> photos.getAdapter().getCount() == cells + 1);
    }

    /** Opens the tab with flag "3" until it shows all it loads; its first refresh is answered before the one onResume schedules 500 ms later. */
    private void openTab() throws Exception {
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "3"));
        tab = (PullToRefreshListView) main.findViewById(R.id.community_lv);
        // Up to 500 passes of 20 ms, about ten seconds, with the main looper idled after each
        // sleep.
        for (int i = 0; i < 500 && !loaded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(this::loaded);
    }

    /** The tab shows its threads, tags and advert, and no refresh is under way. */
    private boolean loaded() {
        // Child 0 of the wrapper is the header bar, so a visible header means a refresh is still
        // running.
        return rows() > 0 && !shown(tab.getChildAt(0)) && ((GridView) tab.findViewById(R.id.gr_community_view)).getAdapter() != null
                && text(tab, R.id.tv_activity_content).length() > 0;
    }

    private static CommunityDetailActivity openDetail(String hid) throws Exception {
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("hid", hid));
    }

    private static CommunityDetailActivity openDetail(Intent intent) throws Exception {
        CommunityDetailActivity detail = start(CommunityDetailActivity.class, intent);
        // A non-empty title means the thread's data has arrived.
        waitUntil(() -> text(detail, R.id.tv_title).length() > 0);
        return detail;
    }

    private int rows() {
        ListAdapter adapter = tab.getRefreshableView().getAdapter();
        // The two entries before the threads are subtracted: position 0 opens the advert and
        // position 1 holds the tag grid. A missing adapter means no rows.
        return adapter == null ? 0 : adapter.getCount() - 2;
    }

    private CommunityThemeModel row(int index) {
        // Index 0 maps to list position 2, the first thread.
        return (CommunityThemeModel) tab.getRefreshableView().getItemAtPosition(index + 2);
    }
}
