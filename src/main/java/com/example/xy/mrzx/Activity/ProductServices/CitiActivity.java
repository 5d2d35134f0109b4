/*
 * Three linked wheels let the user choose a province, city and district, each list loaded from the
 * same area-list service, and the choice is returned to the caller as one string. Setup shows a
 * "加载中...." placeholder on every wheel and then fetches provinces. A province reply triggers the
 * city fetch for the selected province, and a city reply triggers the district fetch for the
 * selected city, so one province load cascades down all three wheels. When a wheel stops
 * scrolling, the same cascade restarts from that level, and the mCurrent* fields track the names
 * being shown. Confirm returns those names joined by spaces under "address" with RESULT_OK; cancel
 * just finishes, leaving the default cancelled result.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.Addr.AddressWheelView;
import com.example.xy.mrzx.Utils.Addr.OnWheelChangedListener;
import com.example.xy.mrzx.Utils.Addr.OnWheelScrollListener;
import com.example.xy.mrzx.Utils.Adter.ArrayWheelAdapter;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选取地址的界面
 */
public class CitiActivity extends Activity implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
    private AddressWheelView mViewProvince;

    private AddressWheelView mViewCity;

    private AddressWheelView mViewDistrict;

    private TextView tvText_confirm;

    private TextView tvText_cancel;

    //数据
    List<String> areaLoafd;

    /**
     * Province names from the last successful province response.
     */
    List<String> areaProModles;

    List<String> areaCityModles;

    List<String> areaCountyModles;

     /**
      * The three mCurrent* names start empty and are updated whenever a wheel's list is replaced
      * or the wheel stops scrolling; showSelectedResult reads them as they stand.
      */
     protected String mCurrentProviceName = "";

    protected String mCurrentCityName = "";

    protected String mCurrentDistrictName = "";

    private ArrayWheelAdapter arrayWheelProvinceAdapter;

    private ArrayWheelAdapter arrayWheelCityAdapter;

    private ArrayWheelAdapter arrayWheelDistrictAdapter;

    /**
     * Read once in onCreate and sent with every area request.
     */
    private String login_secury;

    private View trans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set. login_secury is read before setUpData because the first
        // request needs it.
        super.onCreate(savedInstanceState);
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_citi);
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        setUpViews();
        setUpListener();
        setUpData();
    }

    /**
     * 控件的初始化
     */
    private void setUpViews() {
        mViewProvince = (AddressWheelView) findViewById(R.id.id_province);
        mViewCity = (AddressWheelView) findViewById(R.id.id_city);
        mViewDistrict = (AddressWheelView) findViewById(R.id.id_district);
        tvText_confirm = (TextView) findViewById(R.id.tvText_confirm);
        tvText_cancel = (TextView) findViewById(R.id.tvText_cancel);

    }

    /**
     * 监听事件
     */
    private void setUpListener() {
        // Only scrolling listeners are registered and no changing listener is added, so a new
        // selection is acted on only when a scroll finishes.
        mViewProvince.addScrollingListener(this);
        mViewCity.addScrollingListener(this);
        mViewDistrict.addScrollingListener(this);
        // 确定和取消按钮
        tvText_confirm.setOnClickListener(this);
        tvText_cancel.setOnClickListener(this);
    }

    //数据的初始化

    private void setUpData() {
        // Each wheel shows six rows at a time.
        mViewProvince.setVisibleItems(6);
        mViewCity.setVisibleItems(6);
        mViewDistrict.setVisibleItems(6);

        // One placeholder list is shared by all three adapters until real data replaces each
        // adapter.
        areaLoafd = new ArrayList<String>();
        areaLoafd.add("加载中....");

        arrayWheelProvinceAdapter = new ArrayWheelAdapter(this, areaLoafd);
        mViewProvince.setViewAdapter(arrayWheelProvinceAdapter);
        arrayWheelCityAdapter = new ArrayWheelAdapter(this, areaLoafd);
        mViewCity.setViewAdapter(arrayWheelCityAdapter);
        arrayWheelDistrictAdapter = new ArrayWheelAdapter(this, areaLoafd);
        mViewDistrict.setViewAdapter(arrayWheelDistrictAdapter);
        // All wheels start at the first item, so the first lists fetched are read at index 0.
        mViewCity.setCurrentItem(0);
        mViewDistrict.setCurrentItem(0);
        mViewProvince.setCurrentItem(0);
        //获取省级数据
        GetProvinceData();
    }

    //获取省级数据
    private void GetProvinceData() {
        // Provinces are requested with only login_secury; GetareaData uses the same URL, and the
        // province and city parameters tell the server which level to return.
        String url = "http://203.0.113.10:6087/project/store/get_store_area_list?";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("login_secury", login_secury)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                // data must be a JSON array of strings; a reply with any code
                                // other than "200" changes nothing and leaves the placeholder
                                // showing.
                                areaProModles = gson.fromJson(response.optString("data"), new TypeToken<List<String>>() {
                                }.getType());
                                if (areaProModles != null) {
                                    arrayWheelProvinceAdapter = new ArrayWheelAdapter(CitiActivity.this, areaProModles);
                                    mViewProvince.setViewAdapter(arrayWheelProvinceAdapter);
                                    // The current province is stored and then used straight away
                                    // to fetch its cities, which starts the cascade.
                                    mCurrentProviceName = arrayWheelProvinceAdapter.getItemText(mViewProvince
                                            .getCurrentItem());
                                    String province = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
                                    GetareaData(province, "", true);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //根据省获取市级数据，或根据市获取区县数据
    private void GetareaData(String province, String city, final boolean loadCities) {

        String url = "http://203.0.113.10:6087/project/store/get_store_area_list?";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("province", province == null ? " " : province)
                .addParams("city", city == null ? " " : city)
                .addParams("login_secury", login_secury == null ? " " : login_secury)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                // loadCities picks the target: true fills the city wheel from the
                                // province query, and false fills the district wheel from the city
                                // query.
                                if (loadCities) {
                                    areaCityModles = new ArrayList<String>();
                                    areaCityModles.clear();
                                    areaCityModles = gson.fromJson(response.optString("data"), new TypeToken<List<String>>() {
                                    }.getType());
                                    if (areaCityModles != null) {
                                        updateCities(areaCityModles);
                                    }


                                } else {
                                    areaCountyModles = new ArrayList<String>();
                                    areaCountyModles.clear();
                                    areaCountyModles = gson.fromJson(response.optString("data"), new TypeToken<List<String>>() {
                                    }.getType());
                                    // A null parse, for example from an empty data field, leaves
                                    // the district wheel showing its previous list.
                                    if (areaCountyModles != null) {
                                        updateAreas(areaCountyModles);

                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    @Override
    public void onChanged(AddressWheelView wheel, int oldValue, int newValue) {

    }





    private void updateAreas(List<String> areaCountyModles) {
        // Replacing the adapter redraws the district wheel, and mCurrentDistrictName is read again
        // at the wheel's current index.
        arrayWheelDistrictAdapter = new ArrayWheelAdapter(this, areaCountyModles);
        mViewDistrict.setViewAdapter(arrayWheelDistrictAdapter);
        mCurrentDistrictName = arrayWheelDistrictAdapter.getItemText(mViewDistrict.getCurrentItem());

    }
    /**
     * 更新市级滑轮，并加载当前市的区县数据
     */
    private void updateCities(List<String> areaCityModles) {
        arrayWheelCityAdapter = new ArrayWheelAdapter(this, areaCityModles);
        mViewCity.setViewAdapter(arrayWheelCityAdapter);
        // For example, after province X is chosen, GetareaData("X","",true) fills the cities, this
        // line reads city Y at the current index, and GetareaData("","Y",false) then fills the
        // districts.
        mCurrentCityName = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());

        String city = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());
        GetareaData("", city, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击取消按钮
            case R.id.tvText_cancel:
                finish();
                break;
            //点击确定按钮
            case R.id.tvText_confirm:
                showSelectedResult();
                break;
        }

    }

    //点击确认按钮后，返回被选中的地址
    private void showSelectedResult() {
        System.out.println("address" + mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
        Intent intent = new Intent();
        // With province P, city C and district D the caller receives "P C D"; if nothing has
        // loaded, the three empty names give a string of two spaces.
        intent.putExtra("address", mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
        setResult(RESULT_OK, intent);
        finish();
    }

    //滑轮滑动事件监听
    @Override
    public void onScrollingStarted(AddressWheelView wheel) {
    }

    @Override
    public void onScrollingFinished(AddressWheelView wheel) {
        // Scrolling the province wheel fetches its cities again, and updateCities then fetches the
        // districts as well; mCurrentCityName and mCurrentDistrictName keep their old values until
        // those replies arrive.
        if (wheel == mViewProvince) {
            if (mViewProvince != null) {
                String province = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
                System.out.println("province" + province);

                mCurrentProviceName = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
                GetareaData(province, "", true);
            }
        } else if (wheel == mViewCity) {
            if (mViewCity != null) {
                String city = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());
                System.out.println("province--city" + city);
                mCurrentCityName = city;
                // A city scroll fetches only the districts, with the province sent empty.
                GetareaData("", city, false);
            }
        } else if (wheel == mViewDistrict) {
            if (mViewDistrict != null) {
                // A district scroll only records the name and makes no request.
                mCurrentDistrictName = arrayWheelDistrictAdapter.getItemText(mViewDistrict.getCurrentItem());
            }
        }
    }

}
