/*
 * Loads the points-mall gift list once in onCreate and shows it with MystoreAdater, passing "1" as
 * its third argument. Tapping a row opens MystoreDetailActivity with that gift's gid. The request
 * carries the "getGiftData" tag so onPause can cancel it. A cancelled request delivers no
 * callback, so the list is left unchanged.
 */
package com.example.xy.mrzx.DiaryModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Model.ShopListModul;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MystoreAdater;
import com.example.xy.mrzx.UserModule.MystoreDetailActivity;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */
public class MyjfStoreActivity extends Activity implements View.OnClickListener {
    private FrameLayout back;
    private ListView lv_yuyue;
    /**
     * Starts empty and is replaced by the parsed list. Row clicks index into it, so it must stay
     * the same list the adapter shows.
     */
    private ArrayList<ShopListModul> shopListModuls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchange_goods);
        MyApp.getInstance().addActivity(this);
        back = (FrameLayout) findViewById(R.id.back);
        lv_yuyue = (ListView) findViewById(R.id.lv_yuyue);
        ((TextView) findViewById(R.id.tv_titleName)).setText("积分商城");
        back.setOnClickListener(this);
        lv_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyjfStoreActivity.this, MystoreDetailActivity.class);
                // position matches shopListModuls because that list is the one handed to the
                // adapter.
                intent.putExtra("gid", shopListModuls.get(position).getGid());
                startActivity(intent);
            }
        });
        getGiftData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels by the same tag string set in getGiftData. If the activity pauses before the
        // reply arrives, no toast or adapter update happens.
        OkHttpUtils.getInstance().cancelTag("getGiftData");
    }

    private void getGiftData() {
        // login_secury is read from preferences each time the request is built.
        OkHttpUtils.post()
                .url("http://203.0.113.10:6087/user/center/get_gift_list?")
                .addParams("login_secury", SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury"))
                .tag("getGiftData")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if ("200".equals(response.getString("code"))) {
                                // Gson maps the JSON array in the data field into ShopListModul
                                // objects.
                                shopListModuls = new Gson().fromJson(response.optString("data"), new TypeToken<List<ShopListModul>>() {
                                }.getType());
                                lv_yuyue.setAdapter(new MystoreAdater(MyjfStoreActivity.this, shopListModuls, "1"));
                            } else {
                                // Codes other than 200 show the server's desc and leave the list
                                // as it was.
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
