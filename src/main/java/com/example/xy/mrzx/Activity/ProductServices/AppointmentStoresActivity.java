/*
 * Lets the user pick a store to book at, listing stores for an area taken either from the AMap
 * location SDK or from the address picker. onCreate starts continuous location updates, and each
 * fix is passed through mHandler so that the province, city and district are written into
 * tv_address on the main thread. A pull-down refresh posts jid, the tv_address text and
 * login_secury to the store-list service and shows the parsed StoreModel list. Choosing an address
 * in CitiActivity stops location, replaces the label and refreshes the list. Tapping a store
 * starts ReservationExpertsActivity with that store's sid.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyStoreAdapter;
import com.example.xy.mrzx.Model.AddressModel;
import com.example.xy.mrzx.Model.StoreModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是选择门店的类
 */
public class AppointmentStoresActivity extends Activity implements View.OnClickListener, AMapLocationListener {
    private ImageView iv_back;

    private LinearLayout ll_address;

    /**
     * Pull-to-refresh wrapper; the plain ListView that holds the adapter and receives item clicks
     * comes from getRefreshableView().
     */
    private PullToRefreshListView lv_storeListView;
    private String address;

    /**
     * Read from the starting Intent under "jid" and sent with every store-list request.
     */
    private String jid;


    private Intent intent;
    /**
     * Request code for CitiActivity; onActivityResult only acts on results that carry this value.
     */
    private static final int REQUESTCODE = 100;
    //验证字符串
    private String login_secury;
    private List<AddressModel> addressModelList;
    /**
     * Last list parsed from the server; item clicks index into it by position, so it has to match
     * the adapter currently shown.
     */
    private List<StoreModel> storeModelList;
    private TextView tv_address;

    private TextView tvTool_title;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * The location client must exist before initOption configures and starts it, and initListener
     * runs last because it attaches listeners to the views that initView looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_stores);
        MyApp.getInstance().addActivity(this);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        initOption();
        initData();
        initView();
        initListener();
    }

    //初始化定位参数
    private void initOption() {
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟定位
        locationOption.setMockEnable(false);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(200000);
        // With setOnceLocation(false) and the 200000 ms interval above, fixes keep arriving about
        // every 200 seconds until stopLocation is called, and each one rewrites tv_address through
        // mHandler.
        locationOption.setGpsFirst(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

        // sendEmptyMessage only enqueues message 0, so it is handled after onCreate returns and
        // initView has assigned tv_address; calling setText directly here would run while
        // tv_address is still null.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 读取验证信息和传入的jid
     */
    private void initData() {
        // Read from shared preferences each time the screen is created and sent unchanged as the
        // login_secury parameter.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");//取出提交到服务端的验证信息
        jid = getIntent().getStringExtra("jid");
        System.out.println("jid" + jid);
    }

    //获取门店数据
    private void getStoreDataByAddress() {
        System.out.println("TAG----" + tv_address.getText().toString().trim());
        // area is the raw text of tv_address, so it is whatever label is showing at that moment:
        // the picker's "province city district" string or the "所在地：" label built from a location
        // fix.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/project/store/get_store_list?")
                .addParams("jid", jid)
                .addParams("area", tv_address.getText().toString())
                .addParams("login_secury", login_secury)
                .tag("product")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Only code "200" counts as success; other codes show the server's
                            // desc text, and a missing code or desc field throws JSONException,
                            // which is only logged.
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                // data is parsed as a JSON array of StoreModel, and storeModelList
                                // is assigned before the null check, so a null parse leaves the
                                // old adapter on screen.
                                storeModelList = gson.fromJson(response.optString("data"), new TypeToken<List<StoreModel>>() {
                                }.getType());
                                if (storeModelList != null) {
                                    // A new adapter is built on every successful response, so the
                                    // list contents are replaced as a whole rather than appended
                                    // to.
                                    lv_storeListView.getRefreshableView().setAdapter(new MyStoreAdapter(AppointmentStoresActivity.this,
                                            storeModelList));
                                }

                            } else {
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 进行View初始化的操作
     */

    private void initView() {
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tvTool_title.setText("预约门店");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);

        lv_storeListView = (PullToRefreshListView) findViewById(R.id.lv_storeListView);
        lv_storeListView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_storeListView.setDividercolor(R.color.textlistColor);
        lv_storeListView.setMyDividerHeight(1);
        // The label shows the time the screen was built, formatted as yyyy-MM-dd HH:mm:ss with
        // 24-hour hours.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = myFmt2.format(curDate);
        lv_storeListView.setLastUpdatedLabel(str);
        lv_storeListView.setAutoRefresh(true);
        // Cleared here and then overwritten with "正在定位..." once mHandler handles message 0.
        tv_address.setText("");
        lv_storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator closes after a fixed 1000 ms, whether or not the request
                // has answered by then.
                getStoreDataByAddress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_storeListView.onPullDownRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing; it only closes both refresh indicators after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_storeListView.onPullDownRefreshComplete();
                        lv_storeListView.onPullUpRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lv_storeListView != null) {

        }
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_address.setOnClickListener(this);

        lv_storeListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into storeModelList.
                StoreModel storeModel = storeModelList.get(position);
                intent = new Intent();
                intent.setClass(AppointmentStoresActivity.this, ReservationExpertsActivity.class);
                intent.putExtra("sid", storeModel.getSid());//将要预约的门店id传给选择技师界面。
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                intent = new Intent(this, CitiActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // Location is stopped first so that a later fix cannot overwrite the address
                    // just chosen; a cancelled picker changes nothing here.
                    locationClient.stopLocation();
                    address = data.getStringExtra("address");
                    tv_address.setText(address);
                    // Requests the list's pull-down refresh after 500 ms, whose listener fetches
                    // stores for the new tv_address text.
                    lv_storeListView.doPullRefreshing(true, 500);
                    lv_storeListView.setPullLoadEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (locationClient != null) {
            {
                // Updates are stopped before the client is destroyed, and both fields are cleared
                // so no reference to the destroyed client is kept.
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
                locationOption = null;


            }
        }
    }

    //高德地图定位结果
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are not applied here; each one is forwarded as what=1 with the AMapLocation in
        // obj, so all UI changes happen inside mHandler.
        if (aMapLocation != null) {
            final Message msg = mHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread's looper. what 0 shows the locating text, 1 renders a fix, and 2 shows
     * that location has stopped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //开始定位
                case 0:
                    tv_address.setText("正在定位...");
                    break;
                //定位完成
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // With province P, city C and district D this builds "P C D " with a trailing
                    // space, which is shown as "所在地：P C D ".
                    String result = loc.getProvince() + " " + loc.getCity() + " " + loc.getDistrict() + " ";
                    tv_address.setText("所在地：" + result);
                    lv_storeListView.setAutoRefresh(true);
                    lv_storeListView.setPullLoadEnabled(true);
                    break;
                //停止定位
                case 2:
                    tv_address.setText("定位停止");
                    break;
                default:
                    break;
            }
        }

    };

}
