/*
 * Lets a user create an account from a phone number, an SMS code, a password and an optional
 * invite code. Each click reads the trimmed inputs into fields and then branches on the view's id.
 * Both getCode and register check the fields locally before sending a tagged POST through
 * OkHttpUtils. If registration succeeds, the returned login_secury value is saved in shared
 * preferences and OrganizingDataActivity opens. onDestroy cancels any request still running under
 * either tag.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.TimerUtils;
import com.example.xy.mrzx.Utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextView tvTool_title,tvX;
    private EditText etLogin_mobile,et_code, etLogin_Password,etLogin_invite;
    private ImageView iv_back, ivTool_add, ivTool_Back;
    private CheckBox cbRegister, checkBox;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Filled on each click in onClick. getCode and the register checks read these copies, not the
     * EditTexts, so they always see the input as it was at that click.
     */
    private String code,login_mobile,login_password,login_secury;
    private Button bt_login, bt_code;

    private LinearLayout ll_search;
    private TextView tvTool_right;

    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MyApp.getInstance().addActivity(this);
        initView();
        initListener();
    }
    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.cbRegister);
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        etLogin_mobile = (EditText) findViewById(R.id.etLogin_mobile);
        etLogin_Password = (EditText) findViewById(R.id.etLogin_Password);
        cbRegister = (CheckBox) findViewById(R.id.cbRegister);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvX = (TextView) findViewById(R.id.tvRegister_X);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_login = (Button) findViewById(R.id.bt_login);
        // The button with id bt_login is relabelled as the register action. Its clicks take the
        // bt_login branch in onClick, which ends in register().
        bt_login.setText("注册");
        bt_code = (Button) findViewById(R.id.bt_code);
        etLogin_invite = (EditText) findViewById(R.id.etLogin_invite);
    }
    /**
     * Only these four views are routed to onClick. The agreement checkbox gets no listener and is
     * read only when register is clicked.
     */
    private void initListener() {
        bt_login.setOnClickListener(this);
        bt_code.setOnClickListener(this);
        tvX.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // These are read before the switch so that every branch, getCode included, works with what
        // is on screen now. Because of the trim, a field holding only spaces counts as empty.
        login_mobile = etLogin_mobile.getText().toString().trim();
        login_password = etLogin_Password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        switch (v.getId()) {

            //获取验证码
            case R.id.bt_code:
                getCode();
                break;

            //返回
            case R.id.iv_back:
                RegisterActivity.this.finish();
                break;

            //跳转用户协议页
            case R.id.tvRegister_X:
                intent = new Intent(RegisterActivity.this, RegisterDealActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;

            //注册
            case R.id.bt_login:
                // The checks run in order and stop at the first failure, so only one toast shows.
                // For example, an empty code with a badly formed password reports only the code. A
                // badly formed phone number or password also clears that field so it must be typed
                // again.
                if (TextUitls.isEmpty(login_mobile)) {
                    ToastUtils.show(getApplicationContext(), "手机号不能为空哦！");
                } else if (!TextUitls.isMobileNO(login_mobile)) {
                    ToastUtils.show(getApplicationContext(), "手机号格式不正确，请重新输入！");
                    etLogin_mobile.setText("");
                } else if (TextUitls.isEmpty(code)) {
                    ToastUtils.show(getApplicationContext(), "短信验证码不能为空哦！");
                } else if (TextUitls.isEmpty(login_password)) {
                    ToastUtils.show(getApplicationContext(), "密码不能为空哦！");
                }else if(!TextUitls.isPassword(login_password)){
                    ToastUtils.show(getApplicationContext(), "密码格式不正确，请重新输入！");
                    etLogin_Password.setText("");
                }else if(!cbRegister.isChecked()){
                    ToastUtils.show(getApplicationContext(),"要勾选用户协议哦！");
                }
                else{
                    register();
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The form sends the phone, password and code, with until fixed at "0" and adviser set to
        // the trimmed invite text, which may be empty. The "register" tag is what onDestroy uses
        // to cancel this request.
        OkHttpUtils.post().url("http://203.0.113.1:6087/user/in/create?")
                .addParams("phone", etLogin_mobile.getText().toString())
                .addParams("pwd", etLogin_Password.getText().toString())
                .addParams("captcha", et_code.getText().toString())
                .addParams("until","0")
                .addParams("adviser", etLogin_invite.getText().toString().trim())
                .tag("register")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed transport shows the generic network_err string and leaves the
                        // form as it is, so the user can tap again.
                        Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response){
                        Log.d("TAG", response.optString("code"));
                        try {
                            // Only a code of "200" counts as success; any other code shows the
                            // server's desc text. A missing key throws JSONException, which is
                            // only printed, so the user sees no message.
                            if (response.getString("code").equals("200")){
                                JSONObject jsonObject = response.getJSONObject("data");
                                // This saves login_secury under the key SplashActivity reads at
                                // launch to decide whether a saved login exists.
                                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"login_secury",jsonObject.getString("login_secury"));
                                ToastUtils.show(RegisterActivity.this, "注册成功");
                                // This screen is not finished after success, so pressing back from
                                // OrganizingDataActivity returns to the filled-in form.
                                intent = new Intent(RegisterActivity.this, OrganizingDataActivity.class);
                                intent.putExtra("flag","0");
                                startActivity(intent);
                            }else{
                                ToastUtils.show(getApplicationContext(),response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
            // These are the same phone checks as in the register branch, applied to the
            // login_mobile value captured in onClick.
            if (TextUitls.isEmpty(login_mobile)){
                ToastUtils.show(getApplicationContext(),"手机号不能为空哦！");
            }
            else if(!TextUitls.isMobileNO(login_mobile)){
                ToastUtils.show(getApplicationContext(),"手机号格式不正确，请重新输入！");
                etLogin_mobile.setText("");
            }else{
                // The timer is opened on the code button before the request is sent, so it starts
                // even if the request later fails.
                TimerUtils timerUtils = new TimerUtils();
                timerUtils.openTimer(bt_code);
                OkHttpUtils.post().url("http://203.0.113.1:6087/tool/captcha/get_captcha?")
                        .addParams("phone",etLogin_mobile.getText().toString())
                        .tag("code")
                        .build()
                        .execute(new JSONCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Success only shows a confirmation; the code itself reaches
                                    // the user by SMS and is typed into et_code.
                                    if (response.getString("code").equals("200")){
                                        ToastUtils.show(RegisterActivity.this, "获取验证码成功");
                                    }else{
                                        ToastUtils.show(getApplicationContext(),response.getString("desc"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
        }

    }

    @Override
    protected void onDestroy() {
        // This cancels any code or register request still in flight before the activity is torn
        // down.
        OkHttpUtils.getInstance().cancelTag("code");
        OkHttpUtils.getInstance().cancelTag("register");
        super.onDestroy();
    }
}
