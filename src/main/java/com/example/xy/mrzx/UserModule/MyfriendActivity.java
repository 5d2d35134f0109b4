/*
 * Lists the friends the logged-in user invited, with their count. initData reads the stored login
 * token and calls getFriendData. getFriendData posts the token, parses the data array with Gson
 * into FriendModel objects, binds them to myfriend_lv through MyfriendAdater, and shows the count
 * in item_num. The back button finishes the activity.
 */
package com.example.xy.mrzx.UserModule;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.Model.FriendModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MyfriendAdater;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyfriendActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_titleName, item_num;
    private FrameLayout back;
    private ListView myfriend_lv;
    /**
     * Replaced by each successful response; stays null until then, and also when the reply carries
     * no parseable data.
     */
    private List<FriendModel> friendModelList;
    private MyfriendAdater myfriendAdater;
    private String login_secury;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfriend);
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        item_num = (TextView) findViewById(R.id.item_num);
        tv_titleName.setText("我邀请的好友");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        myfriend_lv = (ListView) findViewById(R.id.myfriend_lv);
    }

    @Override
    public void initData() {
        super.initData();
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        getFriendData();
    }

    /**
     * Has no request tag, so onPause cancels nothing here and the callback can still run after the
     * activity pauses.
     */
    private void getFriendData() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/user/center/get_friends?")
                .addParams("login_secury", login_secury)
                .build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    System.out.println("分页数据" + jsonObject.toString());
                    if ("200".equals(jsonObject.getString("code"))) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the List<FriendModel> element type that erasure
                        // would lose, so Gson builds FriendModel items instead of generic maps.
                        friendModelList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<FriendModel>>() {
                        }.getType());
                        if (friendModelList != null) {
                            myfriendAdater = new MyfriendAdater(MyfriendActivity.this, friendModelList);
                            myfriend_lv.setAdapter(myfriendAdater);
                            // Shows the list size, for example "3" for three friends; an empty
                            // array shows "0" and an empty list.
                            item_num.setText(friendModelList.size() + "");
                        }
                    } else {
                        // Non-200 replies show the server's desc. A missing code or desc throws
                        // JSONException, which is only printed.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }

    }
}
