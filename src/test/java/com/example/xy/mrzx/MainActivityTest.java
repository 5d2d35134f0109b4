/*
 * Drives MainActivity through Robolectric to check its tab bar: each RadioGroup tab must leave
 * exactly one matching fragment in the content frame, a "flag" extra picks the starting tab, and
 * the chosen tab survives a recreate. Two more cases cover KillAll across separate screens and the
 * double back press that exits. Every check reads the screen through checkedTab and shownFragment.
 * Tests that need a session pass the Intent returned by login from AppTestBase as the launch
 * Intent.
 */
package com.example.xy.mrzx;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.example.xy.mrzx.DiaryModule.CJDiaryActivity;
import com.example.xy.mrzx.Fragment.CommunityFragment;
import com.example.xy.mrzx.Fragment.DiaryFragment;
import com.example.xy.mrzx.Fragment.HomeFragment;
import com.example.xy.mrzx.Fragment.MineFragment;
import com.example.xy.mrzx.Fragment.ProductServiceFragment;
import com.example.xy.mrzx.UserModule.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        // The condition is already true, so waitUntil ends at its first check; it stands here as
        // one pass before the asserts read the fragments.
        waitUntil(() -> true);
        assertEquals(HomeFragment.class, shownFragment(main));
        assertEquals(R.id.rb_home, checkedTab(main));
        // The two arrays run in parallel, and the last entry goes back to home. For example, i = 2
        // clicks rb_community and expects CommunityFragment both shown and checked.
        int[] tabs = {R.id.rb_productService, R.id.rb_diary, R.id.rb_community, R.id.rb_mine, R.id.rb_home};
        Class<?>[] fragments = {ProductServiceFragment.class, DiaryFragment.class, CommunityFragment.class,
                MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            waitUntil(() -> true);
            assertEquals(fragments[i], shownFragment(main));
            assertEquals(tabs[i], checkedTab(main));
        }
    }

    @Test
    public void opensCommunityTabForFlag3() throws Exception {
        // The session is set up first, but the returned Intent is dropped in favour of one
        // carrying the flag.
        login("13800000001", "abc123");
        // The flag is passed as the string "3", not as an int; this value must open the community
        // tab instead of home.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("flag", "3"));
        waitUntil(() -> true);
        assertEquals(CommunityFragment.class, shownFragment(main));
        assertEquals(R.id.rb_community, checkedTab(main));
    }

    @Test
    public void recreatedMainShowsOnlyThePageOfItsTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, login("13800000001", "abc123")).setup();
        click(controller.get(), R.id.rb_mine);
        // recreate() destroys the activity and builds a new one from its saved state. The
        // single-fragment assert in shownFragment catches a restored fragment showing on top of a
        // newly added one.
        MainActivity main = controller.recreate().get();
        waitUntil(() -> true);
        assertEquals(MineFragment.class, shownFragment(main));
        assertEquals(R.id.rb_mine, checkedTab(main));
    }

    @Test
    public void killAllFinishesEveryScreenOfTheBase() {
        SettingActivity setting = start(SettingActivity.class, new Intent());
        CJDiaryActivity diary = start(CJDiaryActivity.class, new Intent());
        // One call on the diary screen must finish the settings screen as well, which was started
        // on its own.
        diary.KillAll();
        assertTrue(setting.isFinishing() && diary.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the first press fall outside the two-second window, so the next press
        // counts as a first press again.
        Thread.sleep(2100);
        // The toast is cleared so that the next assert sees a toast raised by the second press,
        // not the one left from the first.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This third press comes within the window of the second, so it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // Exiting must also leave RongIM with no connected user.
        assertNull(RongIM.getInstance().getConnectedUserId());
    }

    /**
     * Reads the id of the checked RadioButton in the tab bar; this is -1 when none is checked.
     */
    private static int checkedTab(MainActivity main) {
        return ((RadioGroup) main.findViewById(R.id.rgroup)).getCheckedRadioButtonId();
    }

    /** The class of the one fragment whose view shows in the tab container. */
    private static Class<?> shownFragment(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is visible and its view hangs directly in fl_content,
            // so fragments held elsewhere in the manager are ignored.
            if (f.isVisible() && f.getView().getParent() == main.findViewById(R.id.fl_content)) {
                shown.add(f.getClass());
            }
        }
        // The list of classes is the failure message, so a failure names every fragment that was
        // showing at once.
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }
}
