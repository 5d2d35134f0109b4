/*
 * Exercises the profile screen. It edits each field through dialogs, wheel pickers and the name
 * screen, then reopens the screen to see the server kept the changes. It also changes the avatar
 * from camera and gallery through the clip screen, limits the interests to four, and checks the
 * name screen's input rules. choose clicks a row and a dialog button and waits for the success
 * toast. rename opens MineUpdatNameActivity, types a value and feeds its result back. shownProfile
 * joins the shown fields in a fixed order for one-line comparisons.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.example.xy.mrzx.Activity.Mine.ClipActivity;
import com.example.xy.mrzx.Activity.Mine.MineUpdatNameActivity;
import com.example.xy.mrzx.Adapter.MydefineGrideAdapter;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Wheel.WheelView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrganizingDataActivityTest extends AppTestBase {

    @Test
    public void editsProfileFromMineTabAndServerKeepsIt() throws Exception {
        final MainActivity main = start(MainActivity.class, login("13800000001", "abc123"));
        click(main, R.id.rb_mine);
        // The name view only exists once the mine tab's page is inflated, so the null check guards
        // the wait.
        waitUntil(() -> main.findViewById(R.id.tv_name) != null && "小美".equals(text(main, R.id.tv_name)));
        click(main, R.id.rl_personInfo);
        Intent open = shadowOf(main).getNextStartedActivity();
        final OrganizingDataActivity profile = start(OrganizingDataActivity.class, open);
        waitUntil(() -> "小美".equals(text(profile, R.id.tvPersonal_Name)));
        // Formatting the stored instant in the local zone keeps the expected text independent of
        // where the test runs.
        String seedBirthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(694195200000L));
        assertEquals("王美 女 " + seedBirthday + " 广东省 深圳市 南山区 未婚 未育 是 xiaomei@example.com 教师 13800000001",
                shownProfile(profile));

        // The same two button ids serve every yes/no row; for example btnboy on the married row
        // gives 已婚 in the expected text below.
        choose(profile, R.id.rlPersonal_gender, R.id.btnboy);
        choose(profile, R.id.rlPersonal_hairdressing, R.id.btngirl);
        choose(profile, R.id.rlPersonal_married, R.id.btnboy);
        choose(profile, R.id.rlPersonal_childless, R.id.btnboy);

        click(profile, R.id.rlPersonal_age);
        View wheels = popup();
        WheelView year = (WheelView) wheels.findViewById(R.id.wheel_first);
        // The expected birthday assumes the year wheel starts on the current year: 30 steps back,
        // with zero-based month item 4 and day item 19, gives that year-05-20.
        year.setCurrentItem(year.getCurrentItem() - 30);
        ((WheelView) wheels.findViewById(R.id.wheel_second)).setCurrentItem(4);
        ((WheelView) wheels.findViewById(R.id.wheel_third)).setCurrentItem(19);
        wheels.findViewById(R.id.tv_commit).performClick();
        waitForToast("修改成功!");
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-05-20";

        click(profile, R.id.rlPersonal_address);
        final View area = popup();
        final WheelView district = (WheelView) area.findViewById(R.id.wheel_third);
        // Setting the item is retried until it holds, because the district wheel may still be
        // empty when the popup opens.
        waitUntil(() -> {
            district.setCurrentItem(1);
            return district.getCurrentItem() == 1;
        });
        area.findViewById(R.id.tv_commit).performClick();
        // The address counts as saved once the old city no longer appears in it.
        waitUntil(() -> !text(profile, R.id.tvPersonal_add).contains("深圳"));

        click(profile, R.id.rl_profession);
        // This waits for a new popup to replace the address one, so the lookups below do not hit
        // the old wheels.
        waitUntil(() -> popup() != area);
        ((WheelView) popup().findViewById(R.id.wheel_first)).setCurrentItem(3);
        popup().findViewById(R.id.tv_commit).performClick();
        waitForToast("上传成功!");

        rename(profile, R.id.rlPersonal_NiceName, "美美");
        rename(profile, R.id.rlPersonal_Name, "王小美");
        rename(profile, R.id.rl_email, "mei@example.com");
        final String changed = "王小美 男 " + birthday + " 北京市 北京市 海淀区 已婚 已育 否 mei@example.com 设计师 13800000001";
        // The nickname is shown apart from the other fields, so it is put in front of the shared
        // expected text.
        assertEquals("美美 " + changed, text(profile, R.id.tvPersonal_Name) + " " + shownProfile(profile));

        // The same intent is reused, and the new instance reads the profile back from the server.
        final OrganizingDataActivity reopened = start(OrganizingDataActivity.class, open);
        waitUntil(() -> "美美".equals(text(reopened, R.id.tvPersonal_Name)));
        assertEquals(changed, shownProfile(reopened));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesAvatarFromCameraAndFromGallery() throws Exception {
        login("13800000001", "abc123");
        OrganizingDataActivity profile = start(OrganizingDataActivity.class, new Intent().putExtra("flag", "1"));
        click(profile, R.id.rlPersonal_Portrait);
        // A solid 300 by 200 picture stands in for the camera result, and the gallery pass below
        // uses another colour.
        takePhoto(profile, R.id.btnCamera, solid(Color.RED, 300, 200));
        clipAndUpload(profile, Color.RED);

        click(profile, R.id.rlPersonal_Portrait);
        takePhoto(profile, R.id.btnGallery, solid(Color.GREEN, 300, 200));
        clipAndUpload(profile, Color.GREEN);

        final OrganizingDataActivity reopened = start(OrganizingDataActivity.class, new Intent().putExtra("flag", "1"));
        // The reopened screen loads the avatar from the server, so its centre must match the last
        // upload, green.
        waitUntil(() -> centre(reopened.findViewById(R.id.ivPersonal_Portrait)) == (Color.GREEN | 0x7F7F7F));
    }

    private static void clipAndUpload(OrganizingDataActivity profile, int colour) throws Exception {
        // The profile started the clip screen for a result, with the picked picture's path in the
        // intent.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        final ClipActivity clip = start(ClipActivity.class, request);
        click(clip, R.id.id_action_clip);
        waitUntil(clip::isFinishing);
        // the crop is a file of its own; the picked picture stays as it was
        assertEquals(300, BitmapFactory.decodeFile(request.getStringExtra("path")).getWidth());
        ShadowToast.reset();
        // receiveResult delivers the clip result as onActivityResult would, and that starts the
        // upload.
        shadowOf(profile).receiveResult(request, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        waitForToast("上传成功!");
        // Red 0xFFFF0000 OR 0x7F7F7F gives 0xFFFF7F7F, and a decoded channel from 0x80 to 0xFF
        // maps to 0xFF while 0x00 to 0x7F maps to 0x7F.
        assertEquals(colour | 0x7F7F7F, centre(profile.findViewById(R.id.ivPersonal_Portrait)));
    }

    /** The colour at the middle of the view, each channel rounded to its top bit (JPEG shifts it a little). */
    private static int centre(View view) {
        // Drawing the view into an ARGB_8888 bitmap of its own size needs the test's native
        // graphics mode to give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) | 0x7F7F7F;
    }

    @Test
    public void choosesAtMostFourInterests() throws Exception {
        login("13800000001", "abc123");
        OrganizingDataActivity profile = start(OrganizingDataActivity.class, new Intent().putExtra("flag", "0"));
        assertTrue(shown(profile.findViewById(R.id.ll_xqu)));
        // The seeded interests are ids 1 and 3, each followed by a comma.
        assertEquals("1,3,", interests(profile));
        toggle(profile, 1);
        // Toggling positions 1 and 3 adds ids 2 and 4, so four are chosen.
        toggle(profile, 3);
        assertEquals("1,2,3,4,", interests(profile));
        ShadowToast.reset();
        ((GridView) profile.findViewById(R.id.gr_view)).performItemClick(null, 4, 4);
        assertEquals("最多只能选择四个您喜欢的项目！", ShadowToast.getTextOfLatestToast());
        toggle(profile, 0);
        toggle(profile, 4);
        // Dropping position 0 and adding position 4 gives ids 2 to 5, and a new screen reads them
        // back from the server.
        assertEquals("2,3,4,5,", interests(start(OrganizingDataActivity.class, new Intent().putExtra("flag", "0"))));
    }

    @Test
    public void nameScreenRefusesEmptyTextAndBadEmail() {
        // Flag "2" edits the email, and the current value is passed in.
        MineUpdatNameActivity email = start(MineUpdatNameActivity.class,
                new Intent().putExtra("flag", "2").putExtra("tvPersonal_Name", "xiaomei@example.com"));
        // Spaces alone count as empty input.
        type(email, R.id.et_content, "  ");
        expectToast(email, R.id.issue, "请输入内容哦！");
        type(email, R.id.et_content, "mei.example.com");
        expectToast(email, R.id.issue, "邮箱格式不正确，请重新输入！");
        assertTrue(!email.isFinishing());
    }

    private static void toggle(OrganizingDataActivity profile, int position) throws Exception {
        final GridView grid = (GridView) profile.findViewById(R.id.gr_view);
        final Object before = grid.getAdapter();
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Each toggle installs a new adapter, so a changed adapter object shows that the toggle's
        // update was applied.
        waitUntil(() -> grid.getAdapter() != before);
    }

    /** The chosen interests as the screen holds them, once the list has loaded. */
    private static String interests(OrganizingDataActivity profile) throws Exception {
        final GridView grid = (GridView) profile.findViewById(R.id.gr_view);
        // The wait needs both an adapter and laid-out children, because toggle clicks through
        // getChildAt.
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return ((MydefineGrideAdapter) grid.getAdapter()).getData();
    }

    private static void choose(Activity profile, int row, int button) throws Exception {
        ShadowToast.reset();
        click(profile, row);
        // The row opens a dialog, and the wanted button is found in the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitForToast("修改成功!");
    }

    private static void rename(OrganizingDataActivity profile, int row, String value) throws Exception {
        click(profile, row);
        Intent request = shadowOf(profile).getNextStartedActivity();
        final MineUpdatNameActivity edit = start(MineUpdatNameActivity.class, request);
        type(edit, R.id.et_content, value);
        click(edit, R.id.issue);
        waitUntil(edit::isFinishing);
        // The edit screen's result is passed back so the profile can show the new value.
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static String shownProfile(Activity profile) {
        int[] ids = {R.id.tvPersonal_BoneId, R.id.tvPersonal_Sex, R.id.tvPersonal_birthday, R.id.tvPersonal_add,
                R.id.tvPersonal_marry, R.id.tvPersonal_childer, R.id.tvPersonal_ishairdressing, R.id.tvPersonal_Email,
                R.id.tv_profession, R.id.info_modle};
        // Each field adds a leading space and the result is trimmed, so fields end up separated by
        // single spaces; an empty field leaves a double space.
        String shown = "";
        for (int id : ids) {
            shown += " " + text(profile, id);
        }
        return shown.trim();
    }
}
