/*
 * Covers the account flows: splash routing by the first-run flag and the stored login, the guide's
 * enter button, login checks and success, registration with an SMS code, and password reset. route
 * builds SplashActivity, runs the main looper forward 1 s, waits for the splash to finish and
 * asserts which activity it started. SMS codes come from server.lastCaptcha. Stored state is
 * checked through pref, the chat connection through RongIM and the push alias through
 * JPushInterface.
 */
package com.example.xy.mrzx.Activity.Login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up routing, the guide, log in, register and password reset. */
public class AccountTest extends AppTestBase {

    @Test
    public void routesFirstRunToGuideThenToLoginThenWithLoginToMain() throws Exception {
        // On a fresh run with no first-run flag stored, the splash routes to the guide.
        GuideActivity guide = start(GuideActivity.class, route(GuideActivity.class));
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        // The enter button is checked as shown after jumping to page index 2.
        assertTrue(shown(guide.findViewById(R.id.btn_enter)));
        click(guide, R.id.btn_enter);
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // After the guide, with no login stored, the splash sends the user to login.
        route(LoginActivity.class);

        login("13800000001", "abc123");
        // Disconnecting first means the user id checked below comes from the splash reconnecting,
        // not from the earlier login.
        RongIM.getInstance().disconnect();
        Intent main = route(MainActivity.class);
        assertEquals("0", main.getStringExtra("flag"));
        // The splash hands the stored login token on to MainActivity.
        assertEquals(pref("login_secury"), main.getStringExtra("login_secury"));
        assertEquals("2", RongIM.getInstance().getConnectedUserId());
    }

    @Test
    public void logsInConnectsImAndStoresLoginState() throws Exception {
        assertEquals("0", login("13800000001", "abc123").getStringExtra("flag"));
        assertEquals("2", RongIM.getInstance().getConnectedUserId());
        assertEquals("A2", JPushInterface.getLastAlias());
        // One joined string lets a single assertion show all four stored values when it fails; the
        // token and user id come from the server's login answer.
        assertEquals("13800000001 abc123 imtoken-2 2",
                pref("mobile") + " " + pref("password") + " " + pref("token") + " " + pref("userid"));
        // A new login screen fills the mobile field from the stored number.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.etLogin_mobile));
    }

    @Test
    public void refusesBadLoginInputAndWrongPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds mobile, password and the expected toast, in the order the screen checks
        // them: empty mobile, bad format, then empty password.
        String[][] cases = {{"", "", "手机号不能为空哦！"}, {"12345", "", "手机号格式不正确，请重新输入！"},
                {"13800000001", "", "登录密码不能为空哦！"}};
        for (String[] c : cases) {
            type(activity, R.id.etLogin_mobile, c[0]);
            type(activity, R.id.etLogin_Password, c[1]);
            expectToast(activity, R.id.bt_login, c[2]);
        }
        // The mobile field still holds the last case's valid number, so only the password decides
        // the outcome.
        type(activity, R.id.etLogin_Password, "wrong1");
        click(activity, R.id.bt_login);
        waitForToast("手机号或密码错误");
        Button button = (Button) activity.findViewById(R.id.bt_login);
        // After a refused login, the button text and enabled state are restored and the screen
        // stays open.
        assertEquals("登录", button.getText().toString());
        assertTrue(button.isEnabled() && !activity.isFinishing());
    }

    @Test
    public void registersWithSmsCodeThenLogsInToHomeTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        click(register, R.id.tvRegister_X);
        Intent deal = shadowOf(register).getNextStartedActivity();
        // Flag "1" opens the agreement page, whose title is checked next.
        assertEquals("1", deal.getStringExtra("flag"));
        RegisterDealActivity dealPage = start(RegisterDealActivity.class, deal);
        assertEquals("用户协议", text(dealPage, R.id.tv_titleName));

        type(register, R.id.etLogin_mobile, "13800000009");
        click(register, R.id.bt_code);
        waitForToast("获取验证码成功");
        final Button code = (Button) register.findViewById(R.id.bt_code);
        // After a code is sent, the button shows a seconds countdown and stays disabled while it
        // runs.
        waitUntil(() -> code.getText().toString().matches("\\d+秒") && !code.isEnabled());
        type(register, R.id.et_code, server.lastCaptcha("13800000009"));
        type(register, R.id.etLogin_Password, "secret9");
        ((CheckBox) register.findViewById(R.id.cbRegister)).setChecked(true);
        click(register, R.id.bt_login);
        waitForToast("注册成功");
        Intent profile = shadowOf(register).getNextStartedActivity();
        assertEquals(OrganizingDataActivity.class.getName(), profile.getComponent().getClassName());
        // After registering, the profile screen opens with flag "0".
        assertEquals("0", profile.getStringExtra("flag"));

        OrganizingDataActivity organizing = start(OrganizingDataActivity.class, profile);
        // The toolbar's right action leaves the profile for login.
        click(organizing, R.id.tvTool_right);
        assertEquals(LoginActivity.class.getName(), shadowOf(organizing).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login("13800000009", "secret9").getComponent().getClassName());
    }

    @Test
    public void refusesBadRegistrationInputUncheckedAgreementAndWrongCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code button also checks the mobile first, so an empty field is refused before any
        // request.
        expectToast(register, R.id.bt_code, "手机号不能为空哦！");
        // Each case fills one more field, so the toast names the next check that fails; the last
        // row has every field valid and only the agreement left unchecked.
        String[][] cases = {{"", "", "", "手机号不能为空哦！"}, {"1380", "", "", "手机号格式不正确，请重新输入！"},
                {"13800000009", "", "", "短信验证码不能为空哦！"}, {"13800000009", "123456", "", "密码不能为空哦！"},
                {"13800000009", "123456", "abc", "密码格式不正确，请重新输入！"},
                {"13800000009", "123456", "abc123", "要勾选用户协议哦！"}};
        for (String[] c : cases) {
            type(register, R.id.etLogin_mobile, c[0]);
            type(register, R.id.et_code, c[1]);
            type(register, R.id.etLogin_Password, c[2]);
            expectToast(register, R.id.bt_login, c[3]);
        }
        ((CheckBox) register.findViewById(R.id.cbRegister)).setChecked(true);
        // All checks pass, but the server never sent "123456", so it refuses the code and no
        // screen is started.
        click(register, R.id.bt_login);
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void resetsPasswordWithSmsCodeThenLogsInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetPwd);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
        type(forget, R.id.etLogin_mobile, "13800000002");
        // A code typed before any was requested is refused until the code button has been pressed.
        type(forget, R.id.et_code, "000000");
        type(forget, R.id.et_Password, "newpass2");
        expectToast(forget, R.id.bt_login, "请先获取验证码");
        click(forget, R.id.bt_code);
        waitForToast("获取验证码成功");
        type(forget, R.id.et_code, server.lastCaptcha("13800000002"));
        click(forget, R.id.bt_login);
        waitForToast("密码修改成功");
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login("13800000002", "newpass2").getComponent().getClassName());
    }

    @Test
    public void startsAtLoginWhenTheChatTokenIsMissing() throws Exception {
        // The first-run flag is marked done and a login token stored while the token preference
        // stays unset, and with that the splash routes to login.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        SharedPreferencesUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "login_secury", "registered");
        route(LoginActivity.class);
    }

    /** Opens the launcher screen, lets its delay pass and returns the screen it routes to. */
    private static Intent route(Class<?> expected) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Running 1000 ms of the main looper fires the splash's delayed task, and the wait then
        // covers any work that task posts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
