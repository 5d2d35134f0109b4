package com.example.xy.mrzx.DiaryModule;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diary tab, new diaries and entries, a diary's detail and its before/after comparison, against the stub server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest extends AppTestBase {

    @Test
    public void diaryTabListsBothKindsWithNextPageAndOpensADiary() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        for (int i = 1; i <= 10; i++) {
            post("diary/diary/new_diary", "type", "1", "title", "瘦身第" + i + "篇", "pic", "diary_4.png");
        }
        ListView list = diaryTab(main);
        waitForRows(list, 10);
        assertEquals("瘦身第10篇", text(row(list, 0), R.id.tv_title));
        pullUp(list);
        waitForRows(list, 11);
        assertEquals("鼻综合恢复日记", text(row(list, 10), R.id.tv_title));

        click(main, R.id.quanliao);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("补水焕颜护理日记", text(row, R.id.tv_title));
        assertEquals("手术日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1495000000000L)), text(row, R.id.tv_time));
        assertPicture("diary_1.png", (ImageView) row.findViewById(R.id.iv_first_pic));
        assertPicture("diary_6.png", (ImageView) row.findViewById(R.id.iv_last_pic));
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaryListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("did"));
    }

    @Test
    public void pullUpOnAnEmptyDiaryTabLeavesItEmpty() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000002", "abc123"));
        ListView list = diaryTab(main);
        waitForRows(list, 0);
        pullUp(list);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitForRows(list, 0);
    }

    @Test
    public void cjDiaryOpensBothKindsAndTheNewDiaryShowsInTheTab() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        ListView list = diaryTab(main);
        waitForRows(list, 1);
        click(main, R.id.cj_diary);
        Intent kinds = shadowOf(main).getNextStartedActivity();
        CJDiaryActivity slim = start(CJDiaryActivity.class, kinds);
        click(slim, R.id.ss_diary);
        assertEquals("1", shadowOf(slim).getNextStartedActivity().getStringExtra("type"));
        CJDiaryActivity face = start(CJDiaryActivity.class, kinds);
        click(face, R.id.mb_diary);
        Intent write = shadowOf(face).getNextStartedActivity();
        assertEquals(IssueDiaryActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("0", write.getStringExtra("type"));

        IssueDiaryActivity issue = start(IssueDiaryActivity.class, write);
        type(issue, R.id.et_title, "水光针日记");
        click(issue, R.id.tv_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_commit).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(issue, R.id.tv_time));
        takePhoto(issue, "diary_5.png");
        click(issue, R.id.issue);
        waitUntil(issue::isFinishing);

        click(main, R.id.quanliao);
        waitForRows(list, 2);
        View row = row(list, 0);
        assertEquals("水光针日记", text(row, R.id.tv_title));
        assertEquals("手术日期：" + today.replaceFirst("(.*)-(.*)-(.*)", "$1年$2月$3日"), text(row, R.id.tv_time));
        assertPicture("diary_5.png", (ImageView) row.findViewById(R.id.iv_first_pic));
    }

    @Test
    public void diaryDetailShowsHeaderEntriesNextPageAndBigPicture() throws Exception {
        login("13800000001", "abc123");
        for (int i = 1; i <= 8; i++) {
            post("diary/diary/add_diary", "did", "1", "content", "第" + i + "次记录", "pic", "diary_3.png");
        }
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_diary)).getRefreshableView();
        waitForRows(list, 11);
        View header = row(list, 0);
        assertEquals("补水焕颜护理日记", text(header, R.id.tv_title));
        assertEquals(date(1495000000L), text(header, R.id.tv_year1) + text(header, R.id.tv_month1) + text(header, R.id.tv_day1));
        assertPicture("diary_1.png", (ImageView) header.findViewById(R.id.iv_prePic));

        View first = row(list, 1);
        assertEquals("第五天，皮肤状态稳定。", text(first, R.id.tv_content));
        assertEquals(date(1495432000L), text(first, R.id.tv_year2) + text(first, R.id.tv_month2) + text(first, R.id.tv_day2));
        assertTrue(shown(first.findViewById(R.id.tv_expert)));
        assertEquals("继续保持补水。", text(first, R.id.tv_expertOpinion));
        assertPicture("diary_2.png", (ImageView) first.findViewById(R.id.iv_pic));
        first.findViewById(R.id.iv_pic).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiaryBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("diary_2.png", big.getStringExtra("pic"));
        DiaryBigImgActivity picture = start(DiaryBigImgActivity.class, big);
        assertPicture("diary_2.png", (ImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0));

        assertFalse(shown(row(list, 2).findViewById(R.id.tv_expert)));
        pullUp(list);
        waitForRows(list, 12);
        assertEquals("第8次记录", text(row(list, 11), R.id.tv_content));
    }

    @Test
    public void entryWrittenFromTheDetailShowsInTheDetail() throws Exception {
        login("13800000001", "abc123");
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        waitForRows(((PullToRefreshListView) detail.findViewById(R.id.lv_diary)).getRefreshableView(), 4);
        click(detail, R.id.issue);
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals("-1", write.getStringExtra("type"));
        assertEquals("1", write.getStringExtra("did"));

        IssueDiaryActivity issue = start(IssueDiaryActivity.class, write);
        type(issue, R.id.et_content, "第一百二十天，很满意。");
        click(issue, R.id.iv_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(issue).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(issue.getCacheDir(), "picked.png");
        Files.copy(new File("stubs/server/pic/diary_4.png").toPath(), photo.toPath());
        shadowOf(issue).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(issue, R.id.issue);
        waitUntil(issue::isFinishing);

        DiaryListActivity again = start(DiaryListActivity.class, shadowOf(issue).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.lv_diary)).getRefreshableView();
        waitForRows(list, 5);
        assertEquals("第一百二十天，很满意。", text(row(list, 4), R.id.tv_content));
        assertPicture("diary_4.png", (ImageView) row(list, 4).findViewById(R.id.iv_pic));
    }

    @Test
    public void comparisonShowsFirstAndLastPicturePerPeriodAndPublishesToTheCommunity() throws Exception {
        login("13800000001", "abc123");
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        click(detail, R.id.diarty_bottom);
        PhotoContrastActivty compare = start(PhotoContrastActivty.class, shadowOf(detail).getNextStartedActivity());
        ImageView before = (ImageView) compare.findViewById(R.id.iv_prePic), after = (ImageView) compare.findViewById(R.id.iv_proPic);
        assertPicture("diary_1.png", before);
        assertPicture("diary_2.png", after);
        click(compare, R.id.tv_leisure);
        assertPicture("diary_3.png", after);
        assertEquals(Color.parseColor("#3299E8"), ((TextView) compare.findViewById(R.id.tv_leisure)).getCurrentTextColor());
        click(compare, R.id.tv_wedding);
        assertPicture("diary_6.png", after);
        assertPicture("diary_1.png", before);
        click(compare, R.id.tv_business);
        assertPicture("diary_2.png", after);

        final GridView tags = (GridView) compare.findViewById(R.id.gr_community_view);
        waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 5);
        tags.performItemClick(tags.getChildAt(4), 4, 4);
        type(compare, R.id.et_title, "补水一百天对比");
        type(compare, R.id.et_content, "前后对比很明显。");
        click(compare, R.id.diarty_bottom);
        waitUntil(compare::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Intent community = shadowOf(compare).getNextStartedActivity();
        assertEquals("3", community.getStringExtra("flag"));
        MainActivity main = start(MainActivity.class, community);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_community)).isChecked());
        final ListView posts = ((PullToRefreshListView) main.findViewById(R.id.community_lv)).getRefreshableView();
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > posts.getHeaderViewsCount());
        View post = row(posts, posts.getHeaderViewsCount());
        assertEquals("补水一百天对比", text(post, R.id.tv_title));
        assertPicture("diary_1.png", (ImageView) post.findViewById(R.id.iv_pic1));
        assertPicture("diary_2.png", (ImageView) post.findViewById(R.id.iv_pic2));
    }

    @Test
    public void comparisonChecksEachFieldAndTheServersAnswerWithToasts() throws Exception {
        login("13800000001", "abc123");
        post("diary/diary/new_diary", "type", "0", "title", "无图日记");
        PhotoContrastActivty missing = start(PhotoContrastActivty.class, new Intent().putExtra("did", "99"));
        waitUntil(() -> "日记不存在".equals(ShadowToast.getTextOfLatestToast()));

        PhotoContrastActivty compare = start(PhotoContrastActivty.class, new Intent().putExtra("did", "1"));
        assertPicture("diary_2.png", (ImageView) compare.findViewById(R.id.iv_proPic));
        expectToast(compare, "标题不能为空哦！");
        type(compare, R.id.et_title, "一二三四五六七八九十一二三四五六");
        expectToast(compare, "字数少于15字哦！");
        type(compare, R.id.et_title, "对比");
        expectToast(compare, "内容不能为空哦！");
        type(compare, R.id.et_content, new String(new char[151]).replace('\0', '好'));
        expectToast(compare, "字数少于150字哦！");
        type(compare, R.id.et_content, "好");
        expectToast(compare, "至少选择一个标签哦！");

        PhotoContrastActivty bare = start(PhotoContrastActivty.class, new Intent().putExtra("did", "3"));
        type(bare, R.id.et_title, "对比");
        type(bare, R.id.et_content, "好");
        expectToast(bare, "图片不能为空哦！");
    }

    @Test
    public void writingADiaryChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        login("13800000002", "abc123");
        IssueDiaryActivity diary = start(IssueDiaryActivity.class, new Intent().putExtra("type", "1"));
        expectToast(diary, "标题不能为空哦！");
        type(diary, R.id.et_title, "瘦身日记");
        expectToast(diary, "请选择手术日期");
        ((TextView) diary.findViewById(R.id.tv_time)).setText("2017-05-01");
        expectToast(diary, "图片不能为空哦！");

        IssueDiaryActivity entry = start(IssueDiaryActivity.class, new Intent().putExtra("type", "-1").putExtra("did", "1"));
        expectToast(entry, "内容不能为空哦！");
        type(entry, R.id.et_content, "别人的日记");
        takePhoto(entry, "diary_5.png");
        click(entry, R.id.issue);
        waitUntil(() -> "日记不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(entry.isFinishing());
    }

    private static void expectToast(Activity activity, String toast) {
        click(activity, activity instanceof PhotoContrastActivty ? R.id.diarty_bottom : R.id.issue);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("login_secury", pref("login_secury"));
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url("http://203.0.113.10:6087/" + path).post(form.build()).build())
                .execute().close();
    }

    private static ListView diaryTab(MainActivity main) {
        click(main, R.id.rb_diary);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) main.findViewById(R.id.diary_lv)).getRefreshableView();
    }

    /** Takes a photo through the screen's picture dialog; the camera writes the given stub picture. */
    private static void takePhoto(Activity activity, String pic) throws Exception {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        click(activity, R.id.iv_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File("stubs/server/pic/" + pic).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }


    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The row at the position as the list shows it, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy年MM月dd").format(new Date(seconds * 1000));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the stub picture, told by the colour at its centre. */
    private static void assertPicture(String pic, final ImageView view) throws Exception {
        Bitmap source = BitmapFactory.decodeStream(new FileInputStream("stubs/server/pic/" + pic));
        final int expected = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        waitUntil(() -> {
            Drawable d = view.getDrawable();
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            if (d == null || d.getIntrinsicWidth() <= 0) {
                return false;
            }
            Bitmap shown = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Rect bounds = d.copyBounds();
            d.setBounds(0, 0, shown.getWidth(), shown.getHeight());
            d.draw(new Canvas(shown));
            d.setBounds(bounds);
            int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                    + Math.abs(Color.blue(c) - Color.blue(expected)) < 24;
        });
    }

    /** The device's media scanner, which the camera hand-off asks about a file:// output: it hands the file's Uri back. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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

    /** A person's pull-up at the end of the list. */
    private static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 225, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
    }
}
