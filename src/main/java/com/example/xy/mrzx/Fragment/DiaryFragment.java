/*
 * Shows a pull-to-refresh list of diary entries fetched ten at a time from a server, and buttons
 * that switch between two list endpoints or open the diary-creation screen. Pulling down calls
 * getData with page 0, which clears and rebuilds the list. Pulling up increments pages and asks
 * for entries older than the last loaded one. The entries loaded so far are kept in
 * faceBodyAllModelList, which also maps tapped rows to diary ids. The field type, set by the two
 * tab buttons, picks which endpoint getData posts to.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.DiaryModule.CJDiaryActivity;
import com.example.xy.mrzx.DiaryModule.DiaryAdater;
import com.example.xy.mrzx.DiaryModule.DiaryListActivity;
import com.example.xy.mrzx.Model.FaceBodyModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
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

public class DiaryFragment extends Fragment implements View.OnClickListener{
    private Map<String, String> params;
    private String login_secury;
    private String time;
    /**
     * Holds only the entries parsed from the latest response; the running total lives in
     * faceBodyAllModelList.
     */
    private List<FaceBodyModel> faceBodyModelList;
    private View view;
    private PullToRefreshListView diary_lv;
    private DiaryAdater diaryAdater;
    /**
     * Page counter: 0 means a fresh first page, and any higher value means append older entries.
     */
    private int pages = 0;
    /**
     * "0" selects the plain get_list endpoint and "1" the get_list/1 endpoint; any other value
     * leaves url unchanged.
     */
    private String type = "1";
    private FrameLayout cj_diary;
    private String url;
    private Button lxiren, quanliao;
    /**
     * Created in the constructor and never reassigned, so it survives view recreation and grows
     * across pull-up loads.
     */
    private List<FaceBodyModel> faceBodyAllModelList;

    public DiaryFragment() {
        faceBodyAllModelList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_diary_fragment,container,false);
        // initData must run before any fetch, because getData sends login_secury with every
        // request.
        MyApp.getInstance().addActivity(getActivity());
        initData();
        intview();
        return view;
    }

    private void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");
    }

    private void intview() {
        //发布日记
        cj_diary=(FrameLayout)view.findViewById(R.id.cj_diary);
        cj_diary.setOnClickListener(this);
        diary_lv = (PullToRefreshListView)view.findViewById(R.id.diary_lv);
        // Timestamp of view creation, shown as the list's initial last-updated label.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());
        String str=format.format(curDate);
        diary_lv.setLastUpdatedLabel(str);
        diary_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        diary_lv.setDividercolor(R.color.activity_background);
        diary_lv.setMyDividerHeight(15);
        diary_lv.setAutoRefresh(true);
        diary_lv.setPullLoadEnabled(true);
        lxiren = (Button) view.findViewById(R.id.lxiren);
        lxiren.setOnClickListener(this);
        quanliao = (Button) view.findViewById(R.id.quanliao);
        quanliao.setOnClickListener(this);

        diary_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index into the accumulated list, so position 12 after two loads is
                // the third entry of the second page.
                if(faceBodyAllModelList!=null) {
                    Intent i = new Intent(getActivity(), DiaryListActivity.class);
                    i.putExtra("did", faceBodyAllModelList.get(position).getDid());
                    startActivity(i);
                }
            }
        });
        //刷新
        diary_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages = 0;
                        getData(pages);
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the field before fetching; the value passed in is what the
                        // response handler later uses to decide append versus replace.
                        pages++;
                        getData(pages);
                    }
                }, 500);
            }
        });

    }

    /**
     * The parameter shadows the pages field, and the response callbacks capture this value, so a
     * later pull cannot change how an in-flight response is merged.
     */
    private void getData(final int pages) {
        if (type.equals("0")) {
            url = "http://203.0.113.10:6087/diary/diary/get_list?";
        } else if (type.equals("1")) {
            url = "http://203.0.113.10:6087/diary/diary/get_list/1?";
        }
        params = new HashMap<>();
        params.put("limit", "10");
        // The first page sends an empty ctime, presumably so the server returns the newest
        // entries.
        if (pages == 0) {
            params.put("ctime", "");
        } else {
            // Cursor paging: after ten entries are loaded, page 1 sends the ctime of the tenth,
            // and an empty list falls back to an empty cursor like page 0.
            time = faceBodyAllModelList.isEmpty() ? "" : faceBodyAllModelList.get(faceBodyAllModelList.size() - 1).getCtime();
            params.put("ctime", time);
        }
        params.put("login_secury", login_secury);
        OkHttpUtils.post()
                .url(url) // 上传路径
                .params(params) // 提交内容
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAfter() {
                        diary_lv.onPullDownRefreshComplete();
                        diary_lv.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null activity means the fragment is detached, so no Toast or adapter
                        // can be created.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            System.out.println("广告页地址"+response.toString());
                            // Only a "200" code is parsed; any other code shows the server's desc
                            // text.
                            if ("200".equals(response.getString("code"))) {

                                Gson gson = new Gson();
                                // A missing or null data field yields a null list, which leaves
                                // the accumulated list untouched and, on page 0, shows the no-data
                                // Toast.
                                faceBodyModelList = gson.fromJson(response.optString("data"), new TypeToken<List<FaceBodyModel>>() {
                                }.getType());
                                if (faceBodyModelList != null) {
                                    // Clearing only on page 0 is what turns a pull-down into a
                                    // full reload instead of an append.
                                    if (pages == 0) {
                                        faceBodyAllModelList.clear();
                                    }
                                    faceBodyAllModelList.addAll(faceBodyModelList);
                                }

                                // A new adapter is also built when a later page arrives before any
                                // adapter exists; it then shows only that page's entries.
                                if (pages == 0 || diaryAdater == null) {
                                    if (faceBodyModelList != null) {
                                        // On page 0 this page list holds the same entries as the
                                        // freshly cleared accumulated list, so row positions still
                                        // match it.
                                        diaryAdater = new DiaryAdater(getActivity(), faceBodyModelList);
                                        diary_lv.getRefreshableView().setAdapter(diaryAdater);
                                        diary_lv.onPullDownRefreshComplete();
                                    } else {
                                        Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Later pages hand the whole accumulated list to the existing
                                    // adapter rather than just the new page.
                                    diaryAdater.setData(faceBodyAllModelList);
                                    diary_lv.onPullDownRefreshComplete();
                                    diary_lv.onPullUpRefreshComplete();
                                }

                            } else {
                                Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quanliao:
                // The tapped tab gets the highlight colour and background while the other reverts
                // to white text with no background.
                quanliao.setTextColor(0xFFFC7EA3);
                quanliao.setBackgroundResource(R.mipmap.rj_07);
                lxiren.setTextColor(0xFFffffff);
                lxiren.setBackgroundResource(0);
                // Triggers a programmatic pull-down, which ends in a page-0 reload through the
                // refresh listener.
                diary_lv.doPullRefreshing(true, 500);
                type = "0";
                break;
            case R.id.lxiren:
                lxiren.setTextColor(0xFFFC7EA3);
                lxiren.setBackgroundResource(R.mipmap.rj_07);
                quanliao.setTextColor(0xFFffffff);
                quanliao.setBackgroundResource(0);
                diary_lv.doPullRefreshing(true, 500);
                type = "1";
                break;
            case R.id.cj_diary:
                // Creating a diary does not refresh this list on return; a pull-down is needed to
                // see the new entry.
                Intent intent = new Intent(getActivity(), CJDiaryActivity.class);
                startActivity(intent);
                break;
        }
    }
}
