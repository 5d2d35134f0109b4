/*
 * Runs a three-wheel province, city and district picker whose lists all come from the server, and
 * returns the chosen names to the caller. onCreate binds the views and shows a "loading"
 * placeholder in every wheel, then asks for the provinces. Each answer fills its wheel and asks
 * for the level below: provinces lead to cities, and updateCities leads to districts. When a wheel
 * stops scrolling, that chain restarts from that wheel's level. The three mCurrent*Name fields
 * hold the names shown; confirm joins them with spaces and returns them as the "address" extra.
 */
package com.example.xy.mrzx.Activity.Mine;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CitiAllActivity extends Activity implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
	private AddressWheelView mViewProvince;
	private AddressWheelView mViewCity;
	private AddressWheelView mViewDistrict;
	private TextView tvText_confirm, tvText_cancel;
	private String login_secury;
	private ArrayWheelAdapter arrayWheelCityAdapter,arrayWheelProvinceAdapter,arrayWheelDistrictAdapter;
	private View trans;
	/**
	 * These start empty, so confirming before any list arrives returns "" + " " + "" + " " + "",
	 * which is two spaces.
	 */
	protected String mCurrentProviceName="", mCurrentCityName="",mCurrentDistrictName="" ;
	/**
	 * areaLoafd is one placeholder list shared by all three starting adapters; the other lists
	 * hold the parsed server answers for each level.
	 */
	List<String> areaProModles,areaCityModles,areaLoafd,areaCountyModles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citi);

		//获取登陆存的 login_secury
		login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
		// The views must be found first, because both the listener setup and the data setup
		// dereference the wheel fields.
		setUpViews();
		setUpListener();
		setUpData();
	}

	private void setUpViews() {
		mViewProvince = (AddressWheelView) findViewById(R.id.id_province);
		mViewCity = (AddressWheelView) findViewById(R.id.id_city);
		mViewDistrict = (AddressWheelView) findViewById(R.id.id_district);
		tvText_confirm = (TextView) findViewById(R.id.tvText_confirm);
		tvText_cancel = (TextView) findViewById(R.id.tvText_cancel);
	}

	@SuppressWarnings("unchecked")
	private void setUpListener() {
		// 添加滚动事件
		mViewProvince.addScrollingListener(this);
		// 添加滚动事件
		mViewCity.addScrollingListener(this);
		// 添加滚动事件
		mViewDistrict.addScrollingListener(this);
		// 添加onclick事件
		tvText_confirm.setOnClickListener(this);
		tvText_cancel.setOnClickListener(this);

	}
	private void setUpData() {
		//设置显示的个数
		mViewProvince.setVisibleItems(6);
		mViewCity.setVisibleItems(6);
		mViewDistrict.setVisibleItems(6);
		areaLoafd = new ArrayList<>();
		areaLoafd.add("加载中....");
		arrayWheelProvinceAdapter= new ArrayWheelAdapter(this, areaLoafd);
		mViewProvince.setViewAdapter( arrayWheelProvinceAdapter);
		arrayWheelCityAdapter= new ArrayWheelAdapter(this, areaLoafd);
		mViewCity.setViewAdapter(arrayWheelCityAdapter);
		arrayWheelDistrictAdapter= new ArrayWheelAdapter(this, areaLoafd);
		mViewDistrict.setViewAdapter(arrayWheelDistrictAdapter);
		// Every wheel is set to index 0, so the first getItemText after an adapter is swapped
		// reads the first entry of the new list.
		mViewCity.setCurrentItem(0);
		mViewDistrict.setCurrentItem(0);
		mViewProvince.setCurrentItem(0);

		//网络请求省级数据
		GetProvinceData();

	}

	private void GetProvinceData() {
		String url= ("http://203.0.113.10:6087/tool/other/get_area?");
		OkHttpUtils.post()
				.url(url)
				.addParams("login_secury",login_secury)
				.build()
				.execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplication(), "网络连接失败！", Toast.LENGTH_LONG)
								.show();
					}
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						try {
							// Only code "200" changes the wheels; any other code leaves the
							// placeholder. A missing "code" key throws JSONException, which is
							// only printed.
							if (response.getString("code").equals("200")) {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<String>>() {
								}.getType();
								// "data" is read as a JSON array of strings. A missing field gives
								// "" from optString, which Gson parses to null, so the null check
								// skips the update.
								areaProModles = gson.fromJson(response.optString("data"), listType);
								if (null != areaProModles) {
									//初始化省级地址项
									arrayWheelProvinceAdapter= new ArrayWheelAdapter(CitiAllActivity.this, areaProModles);
									mViewProvince.setViewAdapter( arrayWheelProvinceAdapter);
									mCurrentProviceName = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
									String province = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
									//初始化市级地址项的数据
									GetareaData(province, "", true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	//请求市级别县级数据; 省级别数据请求 GetProvinceData（）
	private void GetareaData(String province,String city,final boolean loadCities) {
		// One endpoint serves both levels. Cities are asked for with a province and an empty city,
		// districts with an empty province and a city. loadCities tells the callback which wheel
		// the list is for, because the answer carries no marker. A null argument is sent as a
		// single space.
		String url= ("http://203.0.113.10:6087/project/store/get_store_area_list?");
		OkHttpUtils.post()
				.url(url)
				.addParams("province", province==null?" ":province)
				.addParams("city", city==null?" ":city)
				.addParams("login_secury",login_secury==null?" ":login_secury)
				.build()
				.execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplication(), "网络连接失败！", Toast.LENGTH_LONG)
								.show();
					}
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						try {
							if (response.getString("code").equals("200")) {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<String>>() {}.getType();
								if (loadCities){	//true 市级数据
									areaCityModles=new ArrayList<>();
									areaCityModles.clear();
									areaCityModles = gson.fromJson(response.optString("data"), listType);
									if (null != areaCityModles) {
										// updateCities also requests the districts of the city it
										// shows, so a province answer ends up filling both lower
										// wheels.
										updateCities(areaCityModles);
									}
								}else {
									areaCountyModles=new ArrayList<>();
									areaCountyModles.clear();
									areaCountyModles = gson.fromJson(response.optString("data"), listType);
									if (null != areaCountyModles) {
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


	/**
	 * 滚轮滚动监听
	 */
	@Override
	public void onChanged(AddressWheelView wheel, int oldValue, int newValue) {

	}

	private void updateAreas(List<String> areas) {
		arrayWheelDistrictAdapter = new ArrayWheelAdapter(this, areas);
		mViewDistrict.setViewAdapter(arrayWheelDistrictAdapter);
		mCurrentDistrictName = arrayWheelDistrictAdapter.getItemText(mViewDistrict.getCurrentItem());
	}

	/**
	 * Fills the city wheel, records the shown city, then asks for its districts with an empty
	 * province. The district wheel is refreshed only when that second answer arrives.
	 */
	private void updateCities(List<String> ityList) {
		arrayWheelCityAdapter = new ArrayWheelAdapter(this, ityList);
		mViewCity.setViewAdapter(arrayWheelCityAdapter);
		mCurrentCityName = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());
		String city = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());
		GetareaData("",city,false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvText_confirm:
				showSelectedResult();
				break;
			case R.id.tvText_cancel:
				finish();
				break;
		}
	}

	/**
	 * With the names A, B and C selected, the caller receives "A B C" in the "address" extra with
	 * RESULT_OK.
	 */
	private void showSelectedResult() {
		System.out.println("address"+mCurrentProviceName+" "+mCurrentCityName+" "+mCurrentDistrictName);
		Intent intent = new Intent();
		intent.putExtra("address", mCurrentProviceName+" "+mCurrentCityName+" "+mCurrentDistrictName);
		setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * 滚轮开始滚动时触发
	 * @param wheel
	 */
	@Override
	public void onScrollingStarted(AddressWheelView wheel) {}

	/**
	 * 滚轮滚动完成监听
	 * @param wheel
	 */
	@Override
	public void onScrollingFinished(AddressWheelView wheel) {
		// A province scroll reloads cities and then districts. A city scroll reloads only
		// districts. A district scroll only records the name and makes no request.
		if (wheel==mViewProvince){
			if (mViewProvince==null){
				return;
			}else {
				String province = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
				System.out.println("province"+province);
				mCurrentProviceName = arrayWheelProvinceAdapter.getItemText(mViewProvince.getCurrentItem());
				GetareaData(province, "", true);
			}

		}else if (wheel == mViewCity) {
			if (mViewCity==null){
				return;
			}
			String city = arrayWheelCityAdapter.getItemText(mViewCity.getCurrentItem());
			System.out.println("province--city"+city);
			mCurrentCityName = city;
			GetareaData("", city, false);
		}else if (wheel==mViewDistrict){
			if (mViewDistrict==null){
				return;
			}else {
				mCurrentDistrictName = arrayWheelDistrictAdapter.getItemText(mViewDistrict.getCurrentItem());
			}
		}
	}
}
