/*
 * Drives the diary screens under Robolectric with native graphics. Each test logs in, seeds or
 * changes data through the stub server with post or offline, then acts through clicks, typed text,
 * pull gestures and photo picks. It then polls with waitUntil until the expected rows, toasts,
 * pictures or started intents appear, since every load answers asynchronously. The private helpers
 * at the end serve all tests: they reach the diary tab's inner list, wait for an exact adapter
 * count, scroll a row into view before reading it, format epoch seconds like the detail dates, and
 * match a picture by its centre colour.
 */
package com.example.xy.mrzx.DiaryModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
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
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diary tab, new diaries and entries, a diary's detail and its before/after comparison, against the stub server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest extends AppTestBase {

    @Test
    public void diaryTabListsBothKindsWithNextPageAndOpensADiary() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        for (int i = 1; i <= 10; i++) {
            // With the one slimming diary the stub already lists, this makes eleven. The first
            // page holds ten, newest first, so row 0 is the tenth post, and the pull-up appends
            // the older stub diary as row 10.
            post("diary/diary/new_diary", "type", "1", "title", "瘦身第" + i + "篇", "pic", "diary_4.png");
        }
        ListView list = diaryTab(main);
        waitForRows(list, 10);
        assertEquals("瘦身第10篇", text(row(list, 0), R.id.tv_title));
        pullUp(list);
        waitForRows(list, 11);
        assertEquals("鼻综合恢复日记", text(row(list, 10), R.id.tv_title));

        // The quanliao click reloads the tab with the other kind of diary, which for this user is
        // the single diary with did 1.
        click(main, R.id.quanliao);
        waitForRows(list, 1);
        View row = row(list, 0);
        assertEquals("补水焕颜护理日记", text(row, R.id.tv_title));
        // The expected text formats the epoch milliseconds with the JVM default time zone and
        // prefixes the surgery-date label.
        assertEquals("手术日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1495000000000L)), text(row, R.id.tv_time));
        assertPicture("diary_1.png", (ImageView) row.findViewById(R.id.iv_first_pic));
        assertPicture("diary_6.png", (ImageView) row.findViewById(R.id.iv_last_pic));
        // Only the position reaches the list's item listener here, so position 0 must map to the
        // diary with did "1" in the started intent.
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
        // Advances the main looper clock by 600 ms so any delayed end of the pull-up runs before
        // the count is checked again.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitForRows(list, 0);
    }

    @Test
    public void diaryTabLoadsOnAPullUpAfterAFailedLoadAndOpensItsShownRowAfterAFailedRefresh() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        // The first load fails with a toast; the pull-up after going back online must then fetch
        // the first page instead of a second one.
        offline(true);
        ListView list = diaryTab(main);
        waitForToast("网络连接失败！");
        offline(false);
        pullUp(list);
        waitForRows(list, 1);
        offline(true);
        // Offline again, this reload fails and shows the second toast. The row still on screen
        // must keep opening its own diary (did "2"), so the failed answer may not clear the
        // adapter's data.
        click(main, R.id.quanliao);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("did"));
    }

    @Test
    public void diaryTabAnswerAfterTheTabIsGoneIsDropped() throws Exception {
        Intent open = login("13800000001", "abc123");
        // An "expired" login token makes the stub refuse, so the tab's load ends with a refusal
        // rather than rows.
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "login_secury", "expired");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        // Kept before destruction: the first child of the list's parent is the header, and the
        // wait below ends only once it is hidden after the late answer reaches the destroyed
        // screen.
        final View header = ((ViewGroup) diaryTab(main.get()).getParent()).getChildAt(0);
        main.pause().stop().destroy();
        waitUntil(() -> !shown(header));
    }

    @Test
    public void cjDiaryOpensBothKindsAndTheNewDiaryShowsInTheTab() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        ListView list = diaryTab(main);
        waitForRows(list, 1);
        click(main, R.id.cj_diary);
        Intent kinds = shadowOf(main).getNextStartedActivity();
        // The same chooser intent starts two separate activities, because each button click starts
        // an activity and the second choice needs a fresh screen.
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
        // Committing the date popup without changing it picks today, so the field must read today
        // as yyyy-MM-dd.
        popup().findViewById(R.id.tv_commit).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(issue, R.id.tv_time));
        click(issue, R.id.iv_pic);
        takePhoto(issue, R.id.btnCamera, picture("diary_5.png"));
        click(issue, R.id.issue);
        waitUntil(issue::isFinishing);

        click(main, R.id.quanliao);
        waitForRows(list, 2);
        View row = row(list, 0);
        assertEquals("水光针日记", text(row, R.id.tv_title));
        // The tab shows the same date as yyyy年MM月dd日. For example, "2017-05-01" becomes
        // "2017年05月01日" through the three regex groups.
        assertEquals("手术日期：" + today.replaceFirst("(.*)-(.*)-(.*)", "$1年$2月$3日"), text(row, R.id.tv_time));
        assertPicture("diary_5.png", (ImageView) row.findViewById(R.id.iv_first_pic));
    }

    @Test
    public void diaryDetailShowsHeaderEntriesNextPageAndBigPicture() throws Exception {
        login("13800000001", "abc123");
        for (int i = 1; i <= 8; i++) {
            // The stub diary already has three entries, so this makes eleven. Row 0 is the header
            // and the first page shows ten entries oldest first, giving eleven rows, and the
            // pull-up adds the eleventh entry as row 11.
            post("diary/diary/add_diary", "did", "1", "content", "第" + i + "次记录", "pic", "diary_3.png");
        }
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_diary)).getRefreshableView();
        waitForRows(list, 11);
        View header = row(list, 0);
        assertEquals("补水焕颜护理日记", text(header, R.id.tv_title));
        // The year, month and day views are read separately and joined, and they must equal the
        // helper's "yyyy年MM月dd" text for the same seconds.
        assertEquals(date(1495000000L), text(header, R.id.tv_year1) + text(header, R.id.tv_month1) + text(header, R.id.tv_day1));
        assertPicture("diary_1.png", (ImageView) header.findViewById(R.id.iv_prePic));

        View first = row(list, 1);
        assertEquals("第五天，皮肤状态稳定。", text(first, R.id.tv_content));
        assertEquals(date(1495432000L), text(first, R.id.tv_year2) + text(first, R.id.tv_month2) + text(first, R.id.tv_day2));
        // Only the first stub entry carries an expert opinion, so its expert label is shown while
        // row 2's is checked hidden below.
        assertTrue(shown(first.findViewById(R.id.tv_expert)));
        assertEquals("继续保持补水。", text(first, R.id.tv_expertOpinion));
        assertPicture("diary_2.png", (ImageView) first.findViewById(R.id.iv_pic));
        first.findViewById(R.id.iv_pic).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiaryBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("diary_2.png", big.getStringExtra("pic"));
        DiaryBigImgActivity picture = start(DiaryBigImgActivity.class, big);
        // The big-picture screen puts its ImageView directly as the first child of the content
        // frame.
        assertPicture("diary_2.png", (ImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0));

        assertFalse(shown(row(list, 2).findViewById(R.id.tv_expert)));
        pullUp(list);
        waitForRows(list, 12);
        assertEquals("第8次记录", text(row(list, 11), R.id.tv_content));
    }

    @Test
    public void detailLoadsOnAPullUpAfterAFailedLoadAndKeepsItsEntriesWhenARefreshFails() throws Exception {
        login("13800000001", "abc123");
        offline(true);
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        waitForToast("网络连接失败！");
        offline(false);
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.lv_diary);
        ListView list = pull.getRefreshableView();
        // After the failed first load, the pull-up fetches the first page: the header plus the
        // three stub entries.
        pullUp(list);
        waitForRows(list, 4);
        pullUp(list);
        // The second pull-up asks past the three entries; the wait is for the container's third
        // child to hide once that empty answer arrives.
        waitUntil(() -> !shown(pull.getChildAt(2)));
        offline(true);
        pull.doPullRefreshing(true, 0);
        // Runs the posted refresh start so the failing request is actually sent before waiting for
        // the container's first child to hide.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !shown(pull.getChildAt(0)));
        assertEquals("第五天，皮肤状态稳定。", text(row(list, 1), R.id.tv_content));
    }

    @Test
    public void recycledEntryRowWithoutAPictureShowsNone() throws Exception {
        login("13800000001", "abc123");
        post("diary/diary/add_diary", "did", "1", "content", "无图记录");
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_diary)).getRefreshableView();
        waitForRows(list, 5);
        View row = row(list, 1);
        assertPicture("diary_2.png", (ImageView) row.findViewById(R.id.iv_pic));
        // Passing row 1's view as convertView makes the adapter reuse a view that still holds
        // diary_2. Position 4 is the new entry without a picture, so the adapter must clear the
        // ImageView rather than leave the old drawable.
        row = list.getAdapter().getView(4, row, list);
        assertEquals("无图记录", text(row, R.id.tv_content));
        assertNull(((ImageView) row.findViewById(R.id.iv_pic)).getDrawable());
    }

    @Test
    public void entryWrittenFromTheDetailShowsInTheDetail() throws Exception {
        login("13800000001", "abc123");
        DiaryListActivity detail = start(DiaryListActivity.class, new Intent().putExtra("did", "1"));
        waitForRows(((PullToRefreshListView) detail.findViewById(R.id.lv_diary)).getRefreshableView(), 4);
        click(detail, R.id.issue);
        Intent write = shadowOf(detail).getNextStartedActivity();
        // Type "-1" marks an entry for an existing diary, and the diary's did travels with it.
        assertEquals("-1", write.getStringExtra("type"));
        assertEquals("1", write.getStringExtra("did"));

        IssueDiaryActivity issue = start(IssueDiaryActivity.class, write);
        type(issue, R.id.et_content, "第一百二十天，很满意。");
        click(issue, R.id.iv_pic);
        // The gallery button must request content with ACTION_GET_CONTENT, while takePhoto feeds
        // back the given bitmap.
        assertEquals(Intent.ACTION_GET_CONTENT, takePhoto(issue, R.id.btnGallery, picture("diary_4.png")).getAction());
        click(issue, R.id.issue);
        waitUntil(issue::isFinishing);

        // Finishing the entry starts the detail again. The new entry is row 4, after the header
        // and the three stub entries.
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
        // Before is the diary's first picture and after its last. The period tabs below change
        // only the after picture, so before stays diary_1 throughout.
        assertPicture("diary_1.png", before);
        assertPicture("diary_2.png", after);
        click(compare, R.id.tv_leisure);
        assertPicture("diary_3.png", after);
        // The selected period tab's text turns #3299E8.
        assertEquals(Color.parseColor("#3299E8"), ((TextView) compare.findViewById(R.id.tv_leisure)).getCurrentTextColor());
        click(compare, R.id.tv_wedding);
        assertPicture("diary_6.png", after);
        assertPicture("diary_1.png", before);
        click(compare, R.id.tv_business);
        assertPicture("diary_2.png", after);

        final GridView tags = (GridView) compare.findViewById(R.id.gr_community_view);
        // The tag grid loads from the server separately, so it is awaited before the fifth tag is
        // clicked; publishing without a tag would stop at the tag check.
        waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 5);
        tags.performItemClick(tags.getChildAt(4), 4, 4);
        type(compare, R.id.et_title, "补水一百天对比");
        type(compare, R.id.et_content, "前后对比很明显。");
        click(compare, R.id.diarty_bottom);
        waitUntil(compare::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        Intent community = shadowOf(compare).getNextStartedActivity();
        // Flag "3" makes MainActivity open on the community tab, where the new post is the first
        // row after the list's header views.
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
        // Did 99 is unknown to the stub, so loading it shows the server's refusal text.
        PhotoContrastActivty missing = start(PhotoContrastActivty.class, new Intent().putExtra("did", "99"));
        waitForToast("日记不存在");

        PhotoContrastActivty compare = start(PhotoContrastActivty.class, new Intent().putExtra("did", "1"));
        assertPicture("diary_2.png", (ImageView) compare.findViewById(R.id.iv_proPic));
        expectToast(compare, R.id.diarty_bottom, "标题不能为空哦！");
        // The title is sixteen characters, one over the limit the toast names.
        type(compare, R.id.et_title, "一二三四五六七八九十一二三四五六");
        expectToast(compare, R.id.diarty_bottom, "字数少于15字哦！");
        type(compare, R.id.et_title, "对比");
        expectToast(compare, R.id.diarty_bottom, "内容不能为空哦！");
        // Builds a string of 151 copies of 好 by replacing each of 151 NUL chars.
        type(compare, R.id.et_content, new String(new char[151]).replace('\0', '好'));
        expectToast(compare, R.id.diarty_bottom, "字数少于150字哦！");
        type(compare, R.id.et_content, "好");
        // Checks run in the order title, title length, content, content length, then tag, so each
        // step fixes the previous failure to reach the next toast.
        expectToast(compare, R.id.diarty_bottom, "至少选择一个标签哦！");

        // Did 3 is the diary posted above without a picture, after the stub's diaries 1 and 2, so
        // its comparison has no image to publish.
        PhotoContrastActivty bare = start(PhotoContrastActivty.class, new Intent().putExtra("did", "3"));
        type(bare, R.id.et_title, "对比");
        type(bare, R.id.et_content, "好");
        expectToast(bare, R.id.diarty_bottom, "图片不能为空哦！");
    }

    @Test
    public void writingADiaryChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        login("13800000002", "abc123");
        IssueDiaryActivity diary = start(IssueDiaryActivity.class, new Intent().putExtra("type", "1"));
        expectToast(diary, R.id.issue, "标题不能为空哦！");
        type(diary, R.id.et_title, "瘦身日记");
        expectToast(diary, R.id.issue, "请选择手术日期");
        ((TextView) diary.findViewById(R.id.tv_time)).setText("2017-05-01");
        expectToast(diary, R.id.issue, "图片不能为空哦！");

        IssueDiaryActivity entry = start(IssueDiaryActivity.class, new Intent().putExtra("type", "-1").putExtra("did", "1"));
        expectToast(entry, R.id.issue, "内容不能为空哦！");
        type(entry, R.id.et_content, "别人的日记");
        click(entry, R.id.iv_pic);
        takePhoto(entry, R.id.btnCamera, picture("diary_5.png"));
        click(entry, R.id.issue);
        // Diary 1 belongs to the other user, so the server refuses the entry and the screen must
        // stay open.
        waitForToast("日记不存在");
        assertFalse(entry.isFinishing());
    }


    private static ListView diaryTab(MainActivity main) {
        // Idling after the tab click lets the fragment switch finish so diary_lv exists before it
        // is looked up.
        click(main, R.id.rb_diary);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) main.findViewById(R.id.diary_lv)).getRefreshableView();
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        // A missing adapter counts as not ready, and the count must match exactly, so a list that
        // loads more than expected never satisfies the wait.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The row at the position as the list shows it, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView only has children for visible rows, so the child index is the position minus
        // the first visible position. For example, position 10 with row 3 first visible is child
        // 7.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String date(long seconds) {
        // Converts seconds to milliseconds. For example, 1495000000 becomes 1495000000000,
        // formatted in the default time zone.
        return new SimpleDateFormat("yyyy年MM月dd").format(new Date(seconds * 1000));
    }

    private static Bitmap picture(String pic) {
        // Reads the stub server's picture file from a path relative to the test's working
        // directory.
        return BitmapFactory.decodeFile("stubs/server/pic/" + pic);
    }

    /** Waits until the view shows the stub picture, told by the colour at its centre. */
    private static void assertPicture(String pic, final ImageView view) throws Exception {
        Bitmap source = picture(pic);
        final int expected = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        waitUntil(() -> {
            Drawable d = view.getDrawable();
            // During a crossfade, layer 1 of the TransitionDrawable is the incoming picture, so
            // that layer is the one checked.
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            // A null drawable or one with no positive intrinsic width has no picture yet, so the
            // wait keeps polling.
            if (d == null || d.getIntrinsicWidth() <= 0) {
                return false;
            }
            Bitmap shown = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Rect bounds = d.copyBounds();
            // The drawable is drawn at its intrinsic size into a scratch bitmap, and its bounds
            // are restored afterwards so the view keeps its own layout.
            d.setBounds(0, 0, shown.getWidth(), shown.getHeight());
            d.draw(new Canvas(shown));
            d.setBounds(bounds);
            int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            // The summed RGB distance must stay under 24 to allow for scaling and decoding
            // changes. For example, channel differences of 10, 5 and 8 total 23 and pass.
            return Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                    + Math.abs(Color.blue(c) - Color.blue(expected)) < 24;
        });
    }
}
