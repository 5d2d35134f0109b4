/*
 * Signs a user in with mobile and password. After local checks, the credentials are posted to the
 * login endpoint, and a "200" reply gives the user's profile, a RongIM token and a login_secury
 * value. connect then opens the RongIM connection. Only when that connection succeeds are the
 * profile, token and credentials written to SharedPreferences, a JPush alias queued through
 * mHandler, and MainActivity started in place of this screen. The alias step retries itself
 * through the same handler when JPush reports a timeout. The screen pre-fills the last saved
 * mobile and password and ignores the back key.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.xy.DemoContext;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.Model.user_info;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private TextView tvTool_title;
    private TextView tvTool_right;
    private ImageView ivTool_add;
    private LinearLayout ll_search;
    private EditText etMobile;
    private EditText etPassword;
    private TextView tv_forgetPwd;
    private TextView tv_register;
    private Button bt_login;
    private Intent intent;
    private String password;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String monile;
    private String mobile;
    private String pwd;
    private String Phone;
    private String logindata;
    /**
     * Filled from the login reply's user_info before connect is called; connect's success callback
     * reads nickname, avatar, name and uid from it.
     */
    private user_info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApp.getInstance().addActivity(this);//添加进activity栈管理
        initView();
        initListener();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        etMobile = (EditText) findViewById(R.id.etLogin_mobile);
        etPassword = (EditText) findViewById(R.id.etLogin_Password);
        tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        bt_login = (Button) findViewById(R.id.bt_login);
        // Pre-fills the fields with the mobile and password that connect's success callback saved
        // on the last login.
        Phone = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"mobile");
        pwd = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"password");

        etMobile.setText(""+Phone);
        etPassword.setText(""+pwd);
    }

    private void initListener() {
        tv_forgetPwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click. doLogin posts these trimmed values, and
        // connect's success callback saves this trimmed password.
        mobile = etMobile.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        switch (v.getId()){
            case R.id.tv_forgetPwd:
                intent = new Intent(this.getApplicationContext(), ForgetPwdActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_register:
                intent = new Intent(this.getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_login:
                // Checks stop at the first failure: empty mobile, bad mobile format (which also
                // clears the field), then empty password.
                if (TextUitls.isEmpty(mobile)) {
                    ToastUtils.show(this.getApplicationContext(), "手机号不能为空哦！");
                } else if (!TextUitls.isMobileNO(mobile)) {
                    ToastUtils.show(this.getApplicationContext(), "手机号格式不正确，请重新输入！");
                    etMobile.setText("");
                }else if (TextUitls.isEmpty(password)) {
                    ToastUtils.show(this.getApplicationContext(), "登录密码不能为空哦！");
                } else {
                    // Drops any current RongIM connection before a new login starts one again in
                    // connect.
                    RongIM.getInstance().disconnect();
                    doLogin();
                }
                break;
        }
    }

    private void doLogin() {

        // Disabled to block a second submit while the request is open. onAfter enables it again
        // when the request ends, but the label is reset only on a non-200 reply or a RongIM error.
        bt_login.setEnabled(false);
        bt_login.setText("登录中...");
        OkHttpUtils.post()
                .url("http://203.0.113.10:6087/user/in/login?")
                .addParams("phone",mobile)
                .addParams("pwd",password)
                .addParams("until","0")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(),R.string.network_err,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        bt_login.setEnabled(true);
                        super.onAfter();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG","login code: " + response.optString("code"));
                        try {
                            // A "200" reply must carry data holding user_info (JSON text parsed by
                            // Gson), token and login_secury. A missing key throws JSONException,
                            // which is only printed, leaving the label at its in-progress text.
                            if(response.getString("code").equals("200")){
                                Gson gson = new Gson();
                                JSONObject jsonObject = response.getJSONObject("data");
                                info = gson.fromJson(jsonObject.getString("user_info"),user_info.class);
                                connect(jsonObject.getString("token"),jsonObject.getString("login_secury"));
                            }else{
                                bt_login.setText("登录");
                                Toast.makeText(getApplicationContext(),response.getString("desc"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }

    private void connect(final String token,final String login_secury) {

        // RongIM.connect is called only when the current process name equals the app's package
        // name. In any other process this method does nothing, and the login ends with no
        // navigation.
        if (getApplicationInfo().packageName.equals(MyApp.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Toast.makeText(getApplicationContext(), "Token 错误!", Toast.LENGTH_SHORT).show();
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    bt_login.setText("登录成功");
                    // The avatar URI is built by appending the profile's avatar path to the
                    // server's pic prefix; the nickname comes from the same profile.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid,info.getNickname(),Uri.parse("http://203.0.113.10:6087/pic/"+info.getAvatar())));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // The token is saved in two places: under DEMO_TOKEN in DemoContext's
                    // preferences, and under token through SharedPreferencesUtils a few lines
                    // below.
                    SharedPreferences.Editor sp = DemoContext.getInstance().getSharedPreferences().edit();
                    sp.putString("DEMO_TOKEN", token);
                    sp.apply();

                    //保存登录信息
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"login_secury",login_secury);
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"mobile",mobile);
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"token",token);
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"avatar",info.getAvatar());
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"name",info.getName());
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"password",password);
                    SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"userid",userid);
                    // The alias is the user's uid with "A" in front, so uid 42 gives "A42". It is
                    // posted through mHandler so the JPush call runs in handleMessage.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "A" + info.getUid()));

                    intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("flag","0");
                    startActivity(intent);
                    // Finishing removes the login screen, so going back from MainActivity does not
                    // return here.
                    finish();
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Toast.makeText(getApplicationContext(), "连接融云服务器失败!", Toast.LENGTH_SHORT).show();
                    bt_login.setText("登录");
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * Message code for the alias step. It is shared by connect's success callback, the retry in
     * mAliasCallback and handleMessage.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // Code 0 is success. 6002 is treated as a timeout and queues the same alias again
            // after 60 seconds (1000 * 60 ms). Any other code is only logged and is not retried.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("TAG", logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("TAG", logs);

                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("TAG", logs);
            }

        }

    };

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("TAG", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i("TAG", "Unhandled msg - " + msg.what);
            }
        }
    };

    //点击返回键无反应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the user cannot leave the login screen by going back; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
