/*
 * Lists the user's score records of type "out" in a pull-to-refresh list. It uses the same
 * endpoint and paging as the income list, with no delay before a refresh and with its own request
 * tag. A pull-down sends page flag 0, which clears lv_new and fetches the first ten records. A
 * pull-up sends flag 1, which fetches ten records after the stime of the last loaded one and
 * appends them. The adapter built on a fresh load is then given the whole lv_new list on each
 * later pull-up.
 */
package com.example.xy.mrzx.UserModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Model.ScoreModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.IntegralAdater;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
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

public class ZhichuFrament extends Fragment {
    private PullToRefreshListView diary_lv;
    private View view;
    private IntegralAdater integralAdater;
    /**
     * 0 for a reload and 1 for the next page; the value only chooses the branch in getzicuData.
     */
    private int pages = 0;
    private String login_secury;
    /**
     * Record type sent with every request from this list; fixed at "out".
     */
    private String type="out";
    private String time;
    private List<ScoreModel> scoreModels;
    /**
     * Running list of all records since the last reset. getzicuData reads its last element as the
     * cursor and appends each reply to it.
     */
    private List<ScoreModel> lv_new = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jifeng_item, container, false);
        MyApp.getInstance().addActivity(getActivity());
        initView(view);
        initData();
        // initListener runs after initData, so login_secury is set before any refresh can send a
        // request. Nothing in this method fetches data directly.
        initListener();
        return view;
    }

    private void initListener() {
        diary_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Unlike the income list, both refresh callbacks call getzicuData at once, without a
            // Handler delay.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pages = 0;
                getzicuData(pages);

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pages = 1;
                getzicuData(pages);

            }
        });
    }
    /**
     * The parameter pages shadows the field of the same name. The callback reads the captured
     * parameter, so a later pull that changes the field does not change how an earlier reply is
     * handled.
     */
    private void getzicuData(final int pages){
        String url = "http://203.0.113.10:6087/user/center/get_my_score_detail?";
        Map<String, String> params = new HashMap<String, String>();
        if (pages == 0) {
            lv_new.clear();
            params.put("type", type);
            params.put("limit", "10");
            params.put("stime", "");
            params.put("login_secury", login_secury);
        } else {
            // page after the last loaded item, or from the start when nothing is loaded yet
            time = lv_new.isEmpty() ? "" : lv_new.get(lv_new.size() - 1).getStime();
            params.put("type", type);
            params.put("limit", "10");
            params.put("stime", time);
            params.put("login_secury", login_secury);
        }
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .tag("getzicuData")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Closes both refresh headers on failure, whichever pull started the
                        // request.
                        Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        diary_lv.onPullDownRefreshComplete();
                        diary_lv.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            System.out.println("data" + jsonObject.toString());
                            if ("200".equals(jsonObject.getString("code"))) {
                                Gson gson = new Gson();
                                scoreModels = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<ScoreModel>>() {
                                }.getType());
                                lv_new.addAll(scoreModels);
                                // An existing adapter is reused only on a pull-up, and it receives
                                // the full lv_new list rather than just this page.
                                if (pages==1&&integralAdater!=null) {
                                    integralAdater.setdata(lv_new);
                                    diary_lv.onPullDownRefreshComplete();
                                    diary_lv.onPullUpRefreshComplete();
                                } else {
                                    if (scoreModels.isEmpty()) {
                                        Toast.makeText(getActivity(), "暂无数据!", Toast.LENGTH_SHORT).show();
                                    }
                                    // A fresh adapter receives only this reply's list. This list
                                    // passes "1" as the third argument where the income list
                                    // passes "0".
                                    integralAdater = new IntegralAdater(getActivity(),scoreModels,"1");
                                    diary_lv.getRefreshableView().setAdapter(integralAdater);
                                    diary_lv.onPullDownRefreshComplete();
                                    diary_lv.onPullUpRefreshComplete();
                                }
                            } else {
                                // A code other than 200 shows the server's desc text and closes
                                // both refresh headers.
                                Toast.makeText(getActivity(), jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
                                diary_lv.onPullDownRefreshComplete();
                                diary_lv.onPullUpRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any in-flight request tagged "getzicuData" when the fragment is paused; the loaded
        // list stays in lv_new.
        OkHttpUtils.getInstance().cancelTag("getzicuData");
    }


    private void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");

    }

    private void initView(View view) {
        diary_lv = (PullToRefreshListView) view.findViewById(R.id.diary_lv);

        // The last-updated label uses the time the view was built, in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdated = format.format(curDate);
        diary_lv.setLastUpdatedLabel(lastUpdated);
        diary_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        diary_lv.setDividercolor(R.color.activity_background);
        diary_lv.setMyDividerHeight(1);
        diary_lv.setAutoRefresh(true);
        diary_lv.setPullLoadEnabled(true);
    }
}
