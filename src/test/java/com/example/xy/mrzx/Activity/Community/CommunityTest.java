package com.example.xy.mrzx.Activity.Community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xy.http.okhttp.OkHttpUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab, a thread's detail, replying, favourites, sharing and new posts, against the stub server. */
public class CommunityTest extends AppTestBase {
    private MainActivity main;
    private PullToRefreshListView tab;

    @Test
    public void tabListsTagsAdvertAndThreadsWithNextPageAndTagFilter() throws Exception {
        login("13800000001", "abc123");
        for (int i = 1; i <= 10; i++) {
            serverPost("community/thread/new_theme", "title", "帖子" + i, "content", "内容" + i, "tag", "1");
        }
        openTab();
        final GridView tags = (GridView) tab.findViewById(R.id.gr_community_view);
        waitUntil(() -> tags.getAdapter() != null && "夏季焕肤节：全部皮肤管理项目预约即送补水护理一次。"
                .equals(((TextView) tab.findViewById(R.id.tv_activity_content)).getText().toString()));
        assertEquals(5, tags.getAdapter().getCount());
        assertEquals(10, rows());
        assertEquals("帖子10", row(0).getTitle());

        pullUp(tab.getRefreshableView());
        waitUntil(() -> rows() == 13);
        assertEquals("做完补水护理的感受", row(12).getTitle());

        tab.getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tags.getChildAt(1).findViewById(R.id.tv_tab).performClick();
        waitUntil(() -> rows() == 1);
        assertEquals("双眼皮术后第七天", row(0).getTitle());

        tab.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("hid"));
        tab.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals(AdvertisementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsThreadPicturesRepliesAndNextPage() throws Exception {
        login("13800000002", "abc123");
        for (int i = 1; i <= 11; i++) {
            serverPost("community/thread/new_reply", "hid", "1", "content", "回复" + i);
        }
        CommunityDetailActivity detail = openDetail("1");
        assertEquals("做完补水护理的感受", text(detail, R.id.tv_title));
        assertEquals("小美", text(detail, R.id.tv_name));
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.slideShow)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        ListView replies = ((PullToRefreshListView) detail.findViewById(R.id.community_lv)).getRefreshableView();
        assertEquals(11, replies.getCount());
        pullUp(replies);
        waitUntil(() -> replies.getCount() == 13);
        assertEquals("回复11", ((CommunityDetailReplyModel) replies.getItemAtPosition(12)).getContent());
    }

    @Test
    public void replyIsCheckedSentAndShownInTheDetail() throws Exception {
        login("13800000002", "abc123");
        CommunityDetailActivity detail = openDetail("3");
        click(detail, R.id.ll_comment);
        IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        CommunityCommentActivity comment = start(CommunityCommentActivity.class, asked.intent);
        click(comment, R.id.issue);
        assertEquals("评论的内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.et_content, "  试试芦荟胶  ");
        click(comment, R.id.issue);
        waitUntil(comment::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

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
        CommunityDetailActivity detail = openDetail(asked.intent);
        click(detail, R.id.ll_collect);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.iv_back);
        shadowOf(main).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil(() -> "1".equals(row(0).getFavo()));
        assertTrue(row(0).isSign());

        tab.getRefreshableView().setSelection(3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View second = tab.getRefreshableView().getChildAt(3 - tab.getRefreshableView().getFirstVisiblePosition());
        second.findViewById(R.id.tv_my_zan).performClick();
        waitUntil(CommunityTest::requestsDone);
        tab.doPullRefreshing(true, 0);
        waitUntil(() -> "1".equals(row(1).getFavo()) && row(1).isSign());
    }

    @Test
    public void shareAfterAFavouriteSendsTheShareLinkAndReportsIt() throws Exception {
        login("13800000001", "abc123");
        CommunityDetailActivity detail = openDetail("2");
        click(detail, R.id.ll_collect);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.ll_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, board.getListView().getCount());
        shadowOf(board).clickOnItem(3);
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WEIXIN", ShareAction.getLastPlatform().name());
        assertEquals("http://203.0.113.1:6087/user/share/2", ShareAction.getLastTargetUrl());
    }

    @Test
    public void newPostIsCheckedSentWithPhotosAndListedOnTheTab() throws Exception {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        login("13800000001", "abc123");
        openTab();
        click(main, R.id.iv_right);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<CommunityIssueActivity> controller =
                Robolectric.buildActivity(CommunityIssueActivity.class, asked.intent).setup();
        CommunityIssueActivity issue = controller.get();
        expectToast(issue, "标题不能为空哦！");
        type(issue, R.id.et_title, "一二三四五六七八九十一二三四五六");
        expectToast(issue, "字数少于15字哦！");
        assertEquals("", text(issue, R.id.et_title));
        type(issue, R.id.et_title, "术后一个月");
        expectToast(issue, "内容不能为空哦！");
        type(issue, R.id.et_content, new String(new char[151]).replace('\0', '好'));
        expectToast(issue, "字数少于150字哦！");
        type(issue, R.id.et_content, "恢复得很好");
        expectToast(issue, "至少上传一张图片哦！");
        addPhoto(controller, R.id.btnCamera);
        addPhoto(controller, R.id.btnGallery);
        expectToast(issue, "至少选择一个标签哦！");
        GridView tags = (GridView) issue.findViewById(R.id.gr_community_view);
        tags.performItemClick(null, 1, 1);
        click(issue, R.id.issue);
        waitUntil(issue::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(asked.intent, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
        waitUntil(() -> "术后一个月".equals(row(0).getTitle()));
        assertEquals(2, row(0).getPic().size());
        tab.getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((GridView) tab.findViewById(R.id.gr_community_view)).getChildAt(1).findViewById(R.id.tv_tab).performClick();
        waitUntil(() -> rows() == 2 && "术后一个月".equals(row(0).getTitle()));
    }

    /** The device's media scanner, which the camera hand-off asks about a file:// output: it finds no content Uri for it. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Takes a picture with the camera or picks one from the gallery, through the photo grid's dialog. */
    private static void addPhoto(ActivityController<CommunityIssueActivity> controller, int button) throws Exception {
        CommunityIssueActivity issue = controller.get();
        final GridView photos = (GridView) issue.findViewById(R.id.noScrollgridview);
        final int cells = photos.getAdapter().getCount();
        photos.performItemClick(null, cells - 1, cells - 1);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        IntentForResult asked = shadowOf(issue).getNextStartedActivityForResult();
        controller.pause().stop();
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = output != null ? new File(output.getPath()) : new File(issue.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.restart();
        shadowOf(issue).receiveResult(asked.intent, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(picture)));
        controller.resume();
        waitUntil(() -> photos.getAdapter().getCount() == cells + 1);
    }

    /** Opens the tab with flag "3"; its first refresh is answered before the one onResume schedules 500 ms later. */
    private void openTab() throws Exception {
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "3"));
        tab = (PullToRefreshListView) main.findViewById(R.id.community_lv);
        for (int i = 0; i < 500 && !(rows() > 0 && requestsDone()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> rows() > 0 && requestsDone());
    }

    private static CommunityDetailActivity openDetail(String hid) throws Exception {
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("hid", hid));
    }

    private static CommunityDetailActivity openDetail(Intent intent) throws Exception {
        CommunityDetailActivity detail = start(CommunityDetailActivity.class, intent);
        waitUntil(() -> text(detail, R.id.tv_title).length() > 0);
        return detail;
    }

    /** True when every request the app sent has been answered and its answer handled. */
    private static boolean requestsDone() throws Exception {
        Field pending = OkHttpUtils.class.getDeclaredField("mPendingCalls");
        pending.setAccessible(true);
        Set<?> calls = (Set<?>) pending.get(OkHttpUtils.getInstance());
        synchronized (calls) {
            return calls.isEmpty();
        }
    }

    private int rows() {
        ListAdapter adapter = tab.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount() - 2;
    }

    private CommunityThemeModel row(int index) {
        return (CommunityThemeModel) tab.getRefreshableView().getItemAtPosition(index + 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void expectToast(Activity activity, String toast) {
        click(activity, R.id.issue);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Pulls a list up from its last row, as a finger would. */
    private static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int h = list.getHeight();
        float[] ys = {h * 0.9f, h * 0.5f, h * 0.1f, h * 0.1f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
        }
    }

    /** Seeds the server as the logged-in user, straight over HTTP. */
    private static void serverPost(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("login_secury", pref("login_secury"));
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url("http://203.0.113.10:6087/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"200\""));
        }
    }
}
