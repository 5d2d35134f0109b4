/*
 * Logs in, opens the mine tab, and waits for the user's name and a Glide-loaded avatar. It then
 * clicks each row and checks that the started activity matches the screen at the same index, and
 * the person-info row must also pass a serializable userinfo extra. A second test stops the stub
 * server, clicks the adviser card and destroys the activity before any answer arrives; it passes
 * if settling the pending work raises no exception.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.example.xy.mrzx.Activity.Login.OrganizingDataActivity;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.MyCollectActivity;
import com.example.xy.mrzx.UserModule.MyIntegralActivity;
import com.example.xy.mrzx.UserModule.MyIssueActivity;
import com.example.xy.mrzx.UserModule.MyShartActivity;
import com.example.xy.mrzx.UserModule.MyfriendActivity;
import com.example.xy.mrzx.UserModule.MyyuyueActivity;
import com.example.xy.mrzx.UserModule.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestBase {

    @Test
    public void mineTabShowsMyNameAndAvatarAndEachRowOpensItsScreen() throws Exception {
        final MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        click(main, R.id.rb_mine);
        // Idling lets the tab switch finish so the mine views exist before the waits look them up.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> "小美".equals(text(main, R.id.tv_name)));
        waitUntil(() -> ((ImageView) main.findViewById(R.id.mine_head)).getDrawable() instanceof GlideDrawable);
        // Rows and screens are parallel arrays: row i must start screens[i], so both must keep the
        // same order and length.
        int[] rows = {R.id.mine_setting, R.id.rl_personInfo, R.id.rl_myyuyue, R.id.rl_shart, R.id.rl_recomentissue,
                R.id.rl_collect, R.id.rl_serviceandjifeng, R.id.rl_serviceandhy};
        Class<?>[] screens = {SettingActivity.class, OrganizingDataActivity.class, MyyuyueActivity.class,
                MyShartActivity.class, MyIssueActivity.class, MyCollectActivity.class, MyIntegralActivity.class,
                MyfriendActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            // Each click's intent is taken right away so the next iteration reads only the intent
            // its own row started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (rows[i] == R.id.rl_personInfo) {
                assertNotNull(next.getSerializableExtra("userinfo"));
            }
        }
    }

    @Test
    public void leavingBeforeTheAdviserChatAnswersIsSafe() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, login("13800000001", "abc123")).setup();
        click(screen.get(), R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> "小美".equals(text(screen.get(), R.id.tv_name)));
        // With the server stopped, the card's request cannot be answered before the activity is
        // torn down below.
        server.stop();
        click(screen.get(), R.id.rl_myCardwrap);
        screen.pause().stop().destroy();
        settle();
    }
}
