/*
 * Covers the user-centre screens: favourites, my posts, friends, share, reservations, feedback,
 * logout and password change. Each test logs in, seeds the server with post calls where it needs
 * data, starts the screen, and polls its list with waitUntil until the expected rows arrive. Rows
 * are clicked through open, and the Intent of the next screen is checked for its target class and
 * extras. Paged lists show ten rows and load the next page on pullUp.
 */
package com.example.xy.mrzx.UserModule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.xy.mrzx.Activity.Community.CommunityDetailActivity;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.Activity.Home.InformationDetailActivity;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Model.ArticleCollectModul;
import com.example.xy.mrzx.Activity.Login.LoginActivity;
import com.example.xy.mrzx.Activity.ProductServices.OrganizingInforActivity;
import com.example.xy.mrzx.Model.ExpertModel;
import com.example.xy.mrzx.R;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestBase {

    /** Clicks a row of the list as a finger would and returns the screen it opens. */
    private static Intent open(Activity activity, ListView list, int position) {
        // The row comes from the adapter with no convertView, so it is not a child of the list;
        // performItemClick still hands the listener the position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // getNextStartedActivity removes the Intent it returns, so each call sees only the next
        // screen started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(ListView list) {
        // This returns "" while there is no adapter or no row, so waitUntil can poll before the
        // data arrives. Every tab's rows must be ArticleCollectModul, since item 0 is cast to that
        // class.
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? "" : ((ArticleCollectModul) list.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void favouritesShowEachKindWithANextPageAndOpenTheirDetail() throws Exception {
        login("13800000001", "abc123");
        // 11 products, 1 project, 1 article and 1 media item fill the four favourite tabs, with
        // only the product tab running past one page.
        for (int did = 1; did <= 11; did++) {
            post("user/center/add_favourite/product", "did", String.valueOf(did));
        }
        post("user/center/add_favourite/project", "jid", "2");
        post("user/center/add_favourite/article", "aid", "3");
        post("user/center/add_favourite/media", "aid", "12");
        MyCollectActivity activity = start(MyCollectActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.diary_lv)).getRefreshableView();
        // The screen opens on the project tab, whose one row is project 2.
        waitUntil(() -> title(list).equals("眼部美容"));
        Intent project = open(activity, list, 0);
        assertEquals(ProServiceDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("2", project.getStringExtra("jid"));

        click(activity, R.id.tv_leisure);
        waitUntil(() -> title(list).equals("热玛吉紧致"));
        assertEquals(10, list.getCount());
        pullUp(list);
        waitUntil(() -> list.getCount() == 11);
        // Products appear newest first, so did 1, added first, is the 11th row (index 10), on the
        // second page.
        assertEquals("补水焕颜护理", rows(list, R.id.tv_content).get(10));
        assertEquals("1", open(activity, list, 10).getStringExtra("did"));

        click(activity, R.id.tv_wedding);
        waitUntil(() -> title(list).equals("防晒霜的正确用法"));
        assertEquals(1, list.getCount());
        Intent article = open(activity, list, 0);
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3", article.getStringExtra("aid"));
        // Articles open InformationDetailActivity with type "1"; media rows below open with type
        // "0".
        assertEquals("1", article.getStringExtra("type"));

        click(activity, R.id.tv_party);
        waitUntil(() -> title(list).equals("视频：三分钟学会面部按摩"));
        // Media rows show the iv_icon view that marks them.
        assertTrue(shown(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_icon)));
        Intent media = open(activity, list, 0);
        assertEquals("12", media.getStringExtra("aid"));
        assertEquals("0", media.getStringExtra("type"));
    }

    @Test
    public void myPostsListMyThreadsWithANextPageAndOpenOne() throws Exception {
        login("13800000001", "abc123");
        for (int i = 1; i <= 10; i++) {
            post("community/thread/new_theme", "title", "新帖" + i, "content", "内容" + i);
        }
        MyIssueActivity activity = start(MyIssueActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.community_lv)).getRefreshableView();
        // The ten new posts fill the first page, newest first, so "新帖10" is row 0.
        waitUntil(() -> list.getCount() == 10);
        assertEquals("新帖10", rows(list, R.id.tv_title).get(0));
        pullUp(list);
        // The account's two existing threads come on the second page; the last of them is thread
        // 1.
        waitUntil(() -> list.getCount() == 12);
        assertEquals(Arrays.asList("求推荐适合油皮的面膜", "做完补水护理的感受"), rows(list, R.id.tv_title).subList(10, 12));
        Intent detail = open(activity, list, 11);
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("hid"));
    }

    /** Opens the screen on an account with nothing in its list, drags the empty list up and checks it stays empty. */
    private static void emptyListTakesAPullUp(Class<? extends Activity> screen, int listId) throws Exception {
        Activity activity = start(screen, new Intent());
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // The empty first load raises the "暂无数据!" toast, and only then is the pull-up made.
        waitForToast("暂无数据!");
        pullUp(list);
        // After the pull-up has settled, the list must still be empty, without a crash or stray
        // rows.
        settle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void emptyFavouritesTakeAPullUp() throws Exception {
        login("13800000001", "abc123");
        emptyListTakesAPullUp(MyCollectActivity.class, R.id.diary_lv);
    }

    @Test
    public void emptyPostsTakeAPullUp() throws Exception {
        // This account has no posts of its own, unlike 13800000001.
        login("13900000000", "abc123");
        emptyListTakesAPullUp(MyIssueActivity.class, R.id.community_lv);
    }

    @Test
    public void aPostsReplyCountOpensItsThread() throws Exception {
        login("13800000001", "abc123");
        MyIssueActivity activity = start(MyIssueActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.community_lv)).getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        // The reply count inside a row opens the thread by itself, without an item click on the
        // row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_replynum).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("hid"));
    }

    @Test
    public void aPostStillOpensAfterAFailedPullDown() throws Exception {
        login("13800000001", "abc123");
        MyIssueActivity activity = start(MyIssueActivity.class, new Intent());
        PullToRefreshListView posts = (PullToRefreshListView) activity.findViewById(R.id.community_lv);
        waitUntil(() -> posts.getRefreshableView().getCount() == 2);
        // Stopping the server makes the pull-down refresh fail with a network toast.
        server.stop();
        posts.doPullRefreshing(true, 0);
        waitForToast("网络连接失败！");
        // The rows loaded before the failure must still be there and still open thread 1.
        assertEquals("1", open(activity, posts.getRefreshableView(), 1).getStringExtra("hid"));
    }

    @Test
    public void myFriendsAreTheUsersRegisteredWithMeAsAdviser() throws Exception {
        login("13900000000", "abc123");
        MyfriendActivity activity = start(MyfriendActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.myfriend_lv);
        waitUntil(() -> list.getCount() == 1);
        // text() finds the first item_num in the activity, which here must read 1; the row's own
        // item_num is checked separately below.
        assertEquals("1", text(activity, R.id.item_num));
        assertEquals(Arrays.asList("小美"), rows(list, R.id.tv_name));
        assertEquals(Arrays.asList("1"), rows(list, R.id.item_num));
    }

    @Test
    public void shareShowsMyQrCodeAndReportsTheShareChosenOnTheBoard() throws Exception {
        login("13800000001", "abc123");
        MyShartActivity activity = start(MyShartActivity.class, new Intent());
        // A drawable on iv_2code means the QR code has loaded.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.iv_2code)).getDrawable() != null);
        click(activity, R.id.bt_bottom);
        // Item 3 on the share board is expected to pick WeChat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitForToast("分享成功啦");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastPlatform());
        assertTrue(ShareAction.getLastTargetUrl().endsWith("/user/share/2"));
        // The score is read straight from the server after the share, which must bring it to 140.
        assertEquals("140", post("user/center/get_my_score").getJSONObject("data").getString("score"));
    }

    @Test
    public void myReservationsListTheBookingMadeOnTheForm() throws Exception {
        login("13800000001", "abc123");
        // The booking form needs only the expert id, so an ExpertModel is built from minimal JSON.
        Intent form = new Intent().putExtra("expertModel", new Gson().fromJson("{\"eid\":\"2\"}", ExpertModel.class));
        OrganizingInforActivity booking = start(OrganizingInforActivity.class, form);
        // The form's preset date is read before confirming, so the reservation row can be matched
        // against it.
        String today = text(booking, R.id.tv_data);
        click(booking, R.id.btn_confirm);
        waitForToast("预约成功");
        MyyuyueActivity activity = start(MyyuyueActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_yuyue);
        waitUntil(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("广州天河店", "专家：周老师", "预约日期：" + today, "王美  13800000001"), Arrays.asList(
                rows(list, R.id.tv_sname).get(0), rows(list, R.id.tv_ename).get(0), rows(list, R.id.tv_time).get(0),
                rows(list, R.id.tv_name).get(0)));
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        login("13800000001", "abc123");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.setting_yj);
        MyyjfkActivity activity = start(MyyjfkActivity.class, shadowOf(settings).getNextStartedActivity());
        // An empty opinion must raise this toast instead of sending.
        expectToast(activity, R.id.bt_login, "意见和建议不能为空哦！");
        type(activity, R.id.et_opinion, "希望增加夜间预约");
        click(activity, R.id.bt_login);
        waitUntil(activity::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        login("13800000001", "abc123");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.bt_bottom);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logout must empty both the login_secury and password prefs.
        assertEquals("", pref("login_secury"));
        assertEquals("", pref("password"));
    }

    private static UserPswActivity changePasswordScreen() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.setting_psw);
        return start(UserPswActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    private static void change(UserPswActivity activity, String old, String pwd, String again) {
        type(activity, R.id.et_oldpwd, old);
        type(activity, R.id.et_newpwd, pwd);
        type(activity, R.id.et_repwd, again);
        click(activity, R.id.bt_login);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        login("13800000001", "abc123");
        UserPswActivity activity = changePasswordScreen();
        assertEquals("13800000001", text(activity, R.id.et_phone));
        change(activity, "abc123", "newpass1", "newpass1");
        waitUntil(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref("login_secury"));
        // A non-null login result shows that the new password is now accepted.
        assertNotNull(login("13800000001", "newpass1"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        login("13800000001", "abc123");
        UserPswActivity activity = changePasswordScreen();
        // The columns are old, new and repeated password, then the expected toast and the expected
        // old and new field contents afterwards. An invalid old or new password clears only its
        // own field, while a mismatch keeps both.
        String[][] cases = {
                {"", "newpass1", "newpass1", "原密码不能为空哦！", "", "newpass1"},
                {"abc", "newpass1", "newpass1", "原密码格式不正确,密码为6-16个字符之间.请重新输入！", "", "newpass1"},
                {"abc123", "", "", "新密码不能为空哦！", "abc123", ""},
                {"abc123", "new", "new", "新密码格式不正确,密码为6-16个字符之间.请重新输入！", "abc123", ""},
                {"abc123", "newpass1", "newpass2", "两次密码输入不一致！", "abc123", "newpass1"}};
        for (String[] c : cases) {
            change(activity, c[0], c[1], c[2]);
            assertEquals(Arrays.asList(c[3], c[4], c[5]), Arrays.asList(ShadowToast.getTextOfLatestToast(),
                    text(activity, R.id.et_oldpwd), text(activity, R.id.et_newpwd)));
        }
        // The fields are well formed, so only the server can reject the wrong old password, and
        // the screen stays open.
        change(activity, "wrong12", "newpass1", "newpass1");
        waitForToast("原密码错误");
        assertFalse(activity.isFinishing());
    }
}
