/*
 * Lets a logged-in user change their password. The button runs the checks on the old and new
 * passwords in a fixed order, shows a toast and stops at the first failure. Only when every check
 * passes does it post the old password, the new password and the stored login_secury to the
 * change-password endpoint. On a 200 reply the stored login_secury, mobile and password are
 * emptied and the user is sent to LoginActivity, so the old session values are not reused.
 */
package com.example.xy.mrzx.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.Activity.Login.LoginActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPswActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_titleName;
    private EditText et_phone,et_oldpwd,et_newpwd,et_repwd;
    private Button bt_login;
    /**
     * login_secury and mobile come from SharedPreferences in initData. The three passwords are
     * re-read from the edit texts on every click.
     */
    private String oldpwd,newpwd,repwd,phone, login_secury,mobile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userpsw);
        MyApp.getInstance().addActivity(this);
        back=(FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titleName=(TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("修改密码");
        bt_login=(Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        et_phone=(EditText) findViewById(R.id.et_phone);
        et_oldpwd=(EditText) findViewById(R.id.et_oldpwd);
        et_newpwd=(EditText) findViewById(R.id.et_newpwd);
        et_repwd=(EditText) findViewById(R.id.et_repwd);
        // Fills the phone box from mobile, which initData loads from SharedPreferences. The box is
        // only displayed; onClick never reads it and the request never sends it.
        et_phone.setText(mobile);

    }
    @Override
    public void initData() {
        super.initData();
        // The session token read here is sent with the change request and emptied after a
        // successful change.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        mobile = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"mobile");

    }

    @Override
    public void onClick(View v) {
        // All three inputs are trimmed and read on every click, the back button included, before
        // the view id is checked.
        oldpwd= et_oldpwd.getText().toString().trim();
        newpwd= et_newpwd.getText().toString().trim();
        repwd= et_repwd.getText().toString().trim();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bt_login:
                // The checks run in this order: old password empty, old password format, new
                // password empty, new password format, then new and repeated passwords equal. A
                // format failure also clears that box, while an empty box or a mismatch leaves the
                // text in place. For example, new "xyz789" with repeat "xyz78" stops at the
                // mismatch toast, provided the earlier checks pass.
                if (TextUitls.isEmpty(oldpwd)){
                    ToastUtils.show(getApplicationContext(),"原密码不能为空哦！");

                }else if (!TextUitls.isPassword(oldpwd)){
                    ToastUtils.show(getApplicationContext(),"原密码格式不正确,密码为6-16个字符之间.请重新输入！");
                    et_oldpwd.setText("");
                }else if (TextUitls.isEmpty(newpwd)){
                    ToastUtils.show(getApplicationContext(),"新密码不能为空哦！");

                }else if (!TextUitls.isPassword(newpwd)){
                    ToastUtils.show(getApplicationContext(),"新密码格式不正确,密码为6-16个字符之间.请重新输入！");
                    et_newpwd.setText("");
                }else if (!newpwd.equals(repwd)){
                    ToastUtils.show(getApplicationContext(),"两次密码输入不一致！");
                }else {
                    updatePwd();
                }
                break;
        }
    }

    private void updatePwd() {
        // Only the old password, the new password and the session token are posted; the request is
        // tagged "register".
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/user/in/change_password?")
                .addParams("pwd",oldpwd)
                .addParams("new_pwd",newpwd)
                .addParams("login_secury",login_secury)
                .tag("register")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("TAG", jsonObject.toString());
                        try {
                            if (jsonObject.getString("code").equals("200")) {
                                ToastUtils.show(UserPswActivity.this, "密码修改成功");
                                // On success the three stored values are set to empty strings
                                // before LoginActivity starts. finish then closes this screen.
                                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"login_secury","");
                                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"mobile","");
                                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"password","");
                                Intent inten=new Intent(UserPswActivity.this, LoginActivity.class);
                                startActivity(inten);
                                finish();
                            } else {
                                // Any other code shows the server's desc text and leaves the
                                // inputs as typed.
                                ToastUtils.show(getApplicationContext(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A reply without a code or desc field is only printed as a stack
                            // trace, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });

    }
}
