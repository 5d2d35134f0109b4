/*
 * Lists the user's reservations in a ListView. onCreate runs initView, initData and initListener
 * in that order. initData writes the title and starts the request, and initListener attaches the
 * back handler, so both need the views that initView finds first. getReservationData posts the
 * stored login_secury value and, on code 200, parses the data array into ReservationModel items
 * for a new MyyuyueAdater.
 */
package com.example.xy.mrzx.UserModule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Model.ReservationModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MyyuyueAdater;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyyuyueActivity extends Activity implements View.OnClickListener  {
    private FrameLayout back;
    private TextView tv_titleName;
    private ListView lv_yuyue;
    private String login_secury;
    /**
     * Replaced as a whole by each successful reply; it stays null until the first one.
     */
    private List<ReservationModel> reservationModelList;
    private MyyuyueAdater myyuyueAdater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myyuyue);
        MyApp.getInstance().addActivity(this);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        back = (FrameLayout) findViewById(R.id.back);
        lv_yuyue = (ListView) findViewById(R.id.lv_yuyue);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
    }

    public void initListener() {
        back.setOnClickListener(this);
    }

    public void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        tv_titleName.setText("我的预约");
        /**
         * 预约程序
         */
        getReservationData();

    }

    /**
     * Called once from initData; nothing in this class calls it again to refresh the list.
     */
    private void getReservationData() {
        String url = "http://203.0.113.10:6087/user/center/get_my_reservation?";
        Map<String,String> params = new HashMap<>();
        params.put("login_secury",login_secury);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("data"+response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // optString returns an empty string when data is missing, and Gson
                                // gives null for that input instead of throwing; the null check
                                // below then leaves the list without an adapter.
                                reservationModelList = gson.fromJson(response.optString("data"), new TypeToken<List<ReservationModel>>() {}.getType());
                                if (reservationModelList != null) {
                                    // A new adapter is built for each reply and set on the list,
                                    // replacing any earlier one.
                                    myyuyueAdater = new MyyuyueAdater(MyyuyueActivity.this, reservationModelList);
                                    lv_yuyue.setAdapter(myyuyueAdater);
                                }
                            } else {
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
        // Only the back view has this activity as its listener, so back is the one case handled.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
