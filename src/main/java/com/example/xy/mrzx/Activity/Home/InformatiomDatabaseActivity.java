/*
 * Shows a library screen that fetches a list of themes from a server, labels four tabs with the
 * first four theme names, puts any further themes into a "more" popup, and loads a paged article
 * list for the chosen theme into a pull-to-refresh list. onCreate reads the stored login token and
 * the "type" extra, then initView, initData and initListener run in that order. initData calls
 * GetzlList, whose response sets tid and loads page one through getHomeData. Tab clicks and the
 * "zliao" broadcast change tid and reload page one, while pull-up asks for the next page. The
 * field lv_new holds every loaded item in list order, and item clicks read from it.
 */
package com.example.xy.mrzx.Activity.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyHomelistAdapter;
import com.example.xy.mrzx.Adapter.MyInformationAdapter;
import com.example.xy.mrzx.Model.ArticleModul;
import com.example.xy.mrzx.Model.Img;
import com.example.xy.mrzx.Model.ZliaoMoudul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料库界面
 *
 */
public class InformatiomDatabaseActivity extends FragmentActivity implements View.OnClickListener {
	private static final String ACTION = "com.example.xy.mrzx.infor";
	private LinearLayout ll_more;
	private LinearLayout ll_article1, ll_article2, ll_article3, ll_vedio;
	private ImageView iv_article1, iv_article2, iv_article3, iv_vedio, iv_more, iv_back;
	private TextView tv_article1, tv_article2, tv_article3, tv_vedio;
	//资料库适配器
	MyInformationAdapter adapter;
	private Img img;
	private Img img1; private Img img2; private Img img3;
	private Img img4;
	private Img img5;
	private List<Img> imgList =new ArrayList<>();
	private PullToRefreshListView lv_view;
	//资料库文章普通页适配器
	MyHomelistAdapter myHomelistAdapter;
	//用户令牌
	private String login_secury = "";
	//工具栏
	private TextView tvTool_title;
	//传递过来的选项卡标志
	private String type;
	//专栏主题
	private ArrayList<ZliaoMoudul> zliaoMouduls = new ArrayList<>();
	/**
	 * Themes from index 4 onward; only these are offered in the "more" popup.
	 */
	private ArrayList<ZliaoMoudul> newzliaoMouduls = new ArrayList<>();
	//专栏标识符
	private String tid="";
	//文章供用数据
	private ArrayList<ArticleModul> articleModul = new ArrayList<>();
	//列表本地数据
	private ArrayList<ArticleModul> lv_new = new ArrayList<>();
	//分页时间
	private String time="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_informatiom_database);
		// The token is read before any request is built, because both GetzlList and getHomeData
		// send it as login_secury.
		login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
		//获取传递过来的选项卡标志
		type = getIntent().getStringExtra("type");
		initView();
		initData();
		initListener();
	}


	/**
	 * 更据接收到的标志，切换选项卡
	 */
	private void initData() {
		// The launching intent must carry a "type" extra, and it must not be null here. "0"
		// highlights the first tab, "1" highlights the ll_vedio tab, and "2" leaves the layout's
		// default styling.
		if(type.equals("1")){
			iv_vedio.setVisibility(View.VISIBLE);
			iv_article1.setVisibility(View.GONE);
			iv_article3.setVisibility(View.GONE);
			iv_article2.setVisibility(View.GONE);
			tv_article1.setTextColor(getResources().getColor(R.color.text_black));
			tv_article3.setTextColor(getResources().getColor(R.color.text_black));
			tv_article2.setTextColor(getResources().getColor(R.color.text_black));
            tv_vedio.setTextColor(getResources().getColor(R.color.alertColor));

		}else if(type.equals("0")){
			iv_article1.setVisibility(View.VISIBLE);
			iv_article2.setVisibility(View.GONE);
			iv_article3.setVisibility(View.GONE);
			iv_vedio.setVisibility(View.GONE);

			tv_article2.setTextColor(getResources().getColor(R.color.text_black));
			tv_article3.setTextColor(getResources().getColor(R.color.text_black));
			tv_vedio.setTextColor(getResources().getColor(R.color.text_black));
			tv_article1.setTextColor(getResources().getColor(R.color.alertColor));
		}else if(type.equals("2")){

		}

		// The article list cannot load until the theme list arrives, because getHomeData needs a
		// tid taken from that response.
		GetzlList();
	}


	/**
	 * 网络请求获取专栏主题
	 */
	private void GetzlList() {
		String url = "http://203.0.113.1:6087/article/theme/get_list?";
		Map<String, String> params = new HashMap<>();
		//传递参数
		//用户令牌
		params.put("login_secury", login_secury);

		//发起请求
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
							System.out.println("资料库" + response.toString());
							// The server's code is compared as a string, so any value other than
							// "200" shows the server's desc text.
							if ("200".equals(response.getString("code"))) {
								Gson gson = new Gson();

								zliaoMouduls = gson.fromJson(response.optString("data"), new TypeToken<List<ZliaoMoudul>>() {
								}.getType());
								if(zliaoMouduls!=null){
									// Anything past the four tabs goes to the popup. For example,
									// 6 themes put indexes 4 and 5 into newzliaoMouduls.
									for (int i = 4; i <zliaoMouduls.size() ; i++) {
										newzliaoMouduls.add(zliaoMouduls.get(i));
									}
								}
								System.out.println("type"+type);
								// The type extra is reused as an index into the themes. For
								// example, type "1" with 3 themes takes themes[1]'s tid, while
								// type "1" with one theme leaves tid at "".
								if(zliaoMouduls.size()>Integer.parseInt(type)){
									tid=zliaoMouduls.get(Integer.parseInt(type)).getTid();
								}
								if(zliaoMouduls.size()!=0){
									// The tab-to-index order is ll_article1→0, ll_vedio→1,
									// ll_article2→2, ll_article3→3. onClick uses the same order to
									// pick tid.
									tv_article1.setText(zliaoMouduls.get(0).getTname());
								}
								if (zliaoMouduls.size() > 1){
									tv_vedio.setText(zliaoMouduls.get(1).getTname());
								}
								if(zliaoMouduls.size()>2){
									tv_article2.setText(zliaoMouduls.get(2).getTname());
								}
								if(zliaoMouduls.size()>3){
									tv_article3.setText(zliaoMouduls.get(3).getTname());
								}
								// Flag 0 requests the first page and replaces whatever the list
								// held.
								getHomeData(0,tid);

							} else {
								Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//工具
		tvTool_title = (TextView) findViewById(R.id.tvTool_title);
		tvTool_title.setText("资料库");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		//更多
		ll_more = (LinearLayout) findViewById(R.id.ll_more);

		//第一页的布局
		ll_article1 = (LinearLayout) findViewById(R.id.ll_article1);
		ll_article2 = (LinearLayout) findViewById(R.id.ll_article2);
		ll_article3 = (LinearLayout) findViewById(R.id.ll_article3);

		ll_vedio = (LinearLayout) findViewById(R.id.ll_vedio);

		iv_article1 = (ImageView) findViewById(R.id.iv_article1);
		iv_article2 = (ImageView) findViewById(R.id.iv_article2);
		iv_article3 = (ImageView) findViewById(R.id.iv_article3);
		iv_vedio = (ImageView) findViewById(R.id.iv_vedio);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		tv_article1 = (TextView) findViewById(R.id.tv_article1);
		tv_article2 = (TextView) findViewById(R.id.tv_article2);
		tv_article3 = (TextView) findViewById(R.id.tv_article3);
		tv_vedio = (TextView) findViewById(R.id.tv_vedio);
		//主界面列表
		lv_view = (PullToRefreshListView) findViewById(R.id.lv_view);
		// These divider settings are calls on the pull-to-refresh library's list view.
		lv_view.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		lv_view.setDividercolor(R.color.textlistColor);
		lv_view.setMyDividerHeight(1);


		//对PullToRefreView的一些初始化设置
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String currentTime = format.format(curDate);
		lv_view.setLastUpdatedLabel(currentTime);
		//模拟下拉刷新
		lv_view.doPullRefreshing(true, 500);
		// Enables the pull-up gesture that triggers onPullUpToRefresh, which loads further pages.
		lv_view.setPullLoadEnabled(true);

		//设置item监听事件
		lv_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getApplicationContext(), InformationDetailActivity.class);
				// The click position indexes lv_new, which holds the accumulated items in display
				// order, so both lists must stay in step.
				intent.putExtra("aid", lv_new.get(position).getAid());
				intent.putExtra("type",lv_new.get(position).getAtype());
				startActivity(intent);
			}
		});
		lv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// A Handler made on the UI thread posts to the main looper. After one second it
				// reloads page one using whatever tid is current when the delay ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getHomeData(0,tid);
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Flag 1 makes getHomeData send the last loaded item's actime as the
						// paging cursor and append the results.
						getHomeData(1, tid);
					}
				}, 500);
			}
		});
	}

	/**
	 * 点击事件监听
	 */
	private void initListener() {
		// Every control listed here routes to onClick, which dispatches by view id.
		iv_back.setOnClickListener(this);
		ll_article1.setOnClickListener(this);
		ll_article2.setOnClickListener(this);
		ll_article3.setOnClickListener(this);
		ll_vedio.setOnClickListener(this);
		ll_more.setOnClickListener(this);
	}


	/**
	 * 具体点击事件逻辑实现
	 */
	@Override
	public void onClick(View v) {
		// Each tab case follows the same pattern. It shows only its own indicator, colors its own
		// label, takes tid from the theme at its index if that theme exists, and reloads page one.
		// If the themes have not loaded yet, the previous tid is kept.
		switch (v.getId()) {
			case R.id.ll_article1:
				iv_article1.setVisibility(View.VISIBLE);
				iv_article2.setVisibility(View.GONE);
				iv_article3.setVisibility(View.GONE);
				iv_vedio.setVisibility(View.GONE);

				tv_article2.setTextColor(getResources().getColor(R.color.text_black));
				tv_article3.setTextColor(getResources().getColor(R.color.text_black));
				tv_vedio.setTextColor(getResources().getColor(R.color.text_black));
				tv_article1.setTextColor(getResources().getColor(R.color.alertColor));
				if(zliaoMouduls.size()!=0){
					tid=zliaoMouduls.get(0).getTid();
				}
				getHomeData(0,tid);
				break;
			case R.id.ll_vedio:
				iv_vedio.setVisibility(View.VISIBLE);
				iv_article1.setVisibility(View.GONE);
				iv_article3.setVisibility(View.GONE);
				iv_article2.setVisibility(View.GONE);
				tv_article1.setTextColor(getResources().getColor(R.color.text_black));
				tv_article3.setTextColor(getResources().getColor(R.color.text_black));
				tv_article2.setTextColor(getResources().getColor(R.color.text_black));
				tv_vedio.setTextColor(getResources().getColor(R.color.alertColor));
				if (zliaoMouduls.size() > 1){
					tid=zliaoMouduls.get(1).getTid();
				}
				getHomeData(0,tid);
				break;
			case R.id.ll_article2:
				iv_article2.setVisibility(View.VISIBLE);
				iv_article3.setVisibility(View.GONE);
				iv_article1.setVisibility(View.GONE);
				iv_vedio.setVisibility(View.GONE);

				tv_article3.setTextColor(getResources().getColor(R.color.text_black));
				tv_article1.setTextColor(getResources().getColor(R.color.text_black));
				tv_vedio.setTextColor(getResources().getColor(R.color.text_black));
				tv_article2.setTextColor(getResources().getColor(R.color.alertColor));
				if(zliaoMouduls.size()>2){
					tid=zliaoMouduls.get(2).getTid();
				}
				getHomeData(0,tid);
				break;
			case R.id.ll_article3:
				iv_article1.setVisibility(View.GONE);
				iv_vedio.setVisibility(View.GONE);
				iv_article2.setVisibility(View.GONE);

				iv_article3.setVisibility(View.VISIBLE);

				tv_article2.setTextColor(getResources().getColor(R.color.text_black));
				tv_vedio.setTextColor(getResources().getColor(R.color.text_black));
				tv_article1.setTextColor(getResources().getColor(R.color.text_black));
				tv_article3.setTextColor(getResources().getColor(R.color.alertColor));
				if(zliaoMouduls.size()>3){
					tid=zliaoMouduls.get(3).getTid();
				}
				getHomeData(0,tid);
				break;
			case R.id.ll_more:
				// The popup is filled from the themes past the first four. Its selection callback
				// here only shows the selected string in a toast.
				PopupUtils.showPopwindow(this, ll_more, PopupUtils.getData(this, newzliaoMouduls,
                        new PopupUtils.onSelectFinishListener() {
                            @Override
                            public void onSelectFinish(String selected) {
                                ToastUtils.show(InformatiomDatabaseActivity.this, selected);
                            }
                        })
                );
				break;
			case R.id.iv_back:
				// Closing the activity also triggers onStop, which unregisters the receiver.
				finish();
				break;
		}

	}




	/**
	 * 广播接收者，切换专栏后刷新列表
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "zliao" action is registered, so this check matches every delivered intent.
			// The intent must carry a "tid" extra, which replaces the current theme before page
			// one is refetched.
			if (intent.getAction().equals("zliao")) {
				lv_view.doPullRefreshing(true, 500);
				lv_view.setPullLoadEnabled(true);
				tid =  intent.getExtras().getString("tid");
				getHomeData(0, tid);
			}
		}

	};


	/**
	 * 在activity的onStart方法中的注册广播
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The receiver is active only between onStart and onStop. The two calls must stay paired,
		// because unregistering a receiver that is not registered throws IllegalArgumentException.
		this.registerBoradcastReceiver();

	}

	/**
	 * 在onStop中注销广播
	 */
	@Override
	public void onStop() {
		// This call undoes the registration made in onStart.
		super.onStop();
		//注销广播
		unregisterReceiver(mBroadcastReceiver);

	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// The filter accepts only the "zliao" action, and it is the action onReceive checks.
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("zliao");
		//注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}




	/**
	 * 分页获取文章列表数据
	 */
	private void getHomeData(final int flag,String type) {

		// The parameter named type shadows the field and carries the theme id (tid), which is sent
		// to the server as "type". Both branches request 10 items and differ only in actime: ""
		// for the first page, or the last item's actime as a cursor.
		String url = "http://203.0.113.1:6087/article/article/get_list?";
		Map<String, String> params = new HashMap<>();
		//分页获取数据
		if(flag==0){
			//分类id
			params.put("type", type);
			//获取数据条数
			params.put("limit", "10");
			//时间选择
			params.put("actime", "");
			//用户令牌
			params.put("login_secury", login_secury);
		}else{
			// With an empty list, the cursor falls back to "", which makes this request the same
			// as a first-page request.
			time=lv_new.isEmpty() ? "" : lv_new.get(lv_new.size()-1).getActime();
			// Shows the cursor being sent.
			Toast.makeText(getApplicationContext(),"page"+time,Toast.LENGTH_LONG).show();
			//分类id
			params.put("type", type);
			//获取数据条数
			params.put("limit", "10");
			//时间选择
			params.put("actime", time);
			//用户令牌
			params.put("login_secury", login_secury);

		}

		//发起请求
		OkHttpUtils.post()
				.url(url)
				.params(params)
				.build()
				.execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
						// Both completion calls run because the same callback serves pull-down and
						// pull-up, and either spinner may be active.
						lv_view.onPullDownRefreshComplete();
						lv_view.onPullUpRefreshComplete();
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("分页数据" + response.toString());
							if ("200".equals(response.getString("code"))) {
								Gson gson = new Gson();
								//更新数据

								articleModul = gson.fromJson(response.optString("data"), new TypeToken<List<ArticleModul>>() {
								}.getType());

								// Flag 0 replaces the list and any other flag appends to it. For
								// example, 10 loaded items plus a pull-up returning 10 more leaves
								// lv_new with 20.
								if (flag == 0) {
									lv_new.clear();
								}
								lv_new.addAll(articleModul);


								//分页刷新数据
								if (flag == 1 && myHomelistAdapter != null) {

									// The existing adapter receives the whole accumulated list,
									// not just the new page.
									myHomelistAdapter.setdata(lv_new);
									//通知结束刷新
									lv_view.onPullDownRefreshComplete();
									//通知结束加载
									lv_view.onPullUpRefreshComplete();
								} else {
									// This branch runs for flag 0, or for a pull-up before any
									// adapter exists. The new adapter is built from the page just
									// received, with "0" as its second argument.
									if(articleModul.isEmpty()){
										Toast.makeText(getApplicationContext(),"暂无数据!",Toast.LENGTH_SHORT).show();

									}
									// Creating a fresh adapter and setting it on the list resets
									// the list's contents.
									myHomelistAdapter = new MyHomelistAdapter(getApplicationContext(), "0", articleModul);
									lv_view.getRefreshableView().setAdapter(myHomelistAdapter);
									lv_view.onPullDownRefreshComplete();
									lv_view.onPullUpRefreshComplete();
								}

							} else {
								// A non-200 code still ends both spinners so the list does not
								// stay in a loading state.
								Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
								lv_view.onPullDownRefreshComplete();
								lv_view.onPullUpRefreshComplete();
							}
						} catch (JSONException e) {
							// A JSONException is only printed. The refresh-complete calls in the
							// try block are skipped when one is thrown.
							e.printStackTrace();
						}
					}
				});


	}

}
