/*
 * Lists the gifts the signed-in user has exchanged and opens a detail screen for a tapped gift.
 * onCreate looks up the views, then initData reads the login token, sets the title and sends one
 * tagged request. A successful response replaces shopListModuls and installs a new adapter built
 * from it. The click listener reads gid from that same list, and onPause cancels the request by
 * its tag.
 */
package com.example.xy.mrzx.UserModule;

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
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MystoreAdater;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchangeGoodsActivity extends Activity implements  View.OnClickListener{
    private FrameLayout back;
    private ListView lv_yuyue;
    private TextView tv_titleName;private String login_secury;
    private MystoreAdater mystoreAdater;
    /**
     * Each successful response replaces this list, and the click handler reads it by position, so
     * it must stay the list the adapter shows.
     */
    private ArrayList<ShopListModul> shopListModuls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exchange_goods);
        iniView();
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(this);
        lv_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyExchangeGoodsActivity.this, MystoreDetailActivity.class);
                // position indexes shopListModuls directly, which relies on the adapter being
                // built from this same list with no header rows.
                intent.putExtra("gid",shopListModuls.get(position).getGid());
                startActivity(intent);
            }
        });
    }

    private void iniView() {
        back=(FrameLayout)findViewById(R.id.back);
        lv_yuyue=(ListView)findViewById(R.id.lv_yuyue);
        tv_titleName=(TextView)findViewById(R.id.tv_titleName);
    }

    private void initData() {
        // The token is read before getGiftList so that the request carries it.
        login_secury= SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        tv_titleName.setText("我兑换的礼品");
        getGiftList();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any request still in flight under the tag set in getGiftList. Resuming does not
        // send the request again, because it is sent only from onCreate.
        OkHttpUtils.getInstance().cancelTag("getReservationData");
    }

    private void getGiftList() {
        String url = "http://203.0.113.10:6087/user/center/get_my_gift_list?";
        Map<String, String> params = new HashMap<>();
        params.put("login_secury", login_secury);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .tag("getReservationData")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(),"网络连接失败！",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("分页数据"+response.toString());
                            // The code field is compared as a string; any other value shows the
                            // server's desc text.
                            if("200".equals(response.getString("code"))){
                                Gson gsons = new Gson();
                                // Gson builds an ArrayList for a List type, which is why the
                                // result can be assigned to this ArrayList field.
                                shopListModuls = gsons.fromJson(response.optString("data"), new TypeToken<List<ShopListModul>>() {
                                }.getType());
                                // An empty list still gets an adapter, so the screen shows no rows
                                // along with the toast.
                                if(shopListModuls.isEmpty()){
                                    Toast.makeText(getApplicationContext(),"暂无数据!",Toast.LENGTH_SHORT).show();
                                }
                                mystoreAdater = new MystoreAdater(MyExchangeGoodsActivity.this,shopListModuls,"0");
                                lv_yuyue.setAdapter(mystoreAdater);
                            }else{
                                Toast.makeText(getApplicationContext(),response.getString("desc"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });




    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }

    }
}
