/*
 * Community tab: a pull-to-refresh list topped by two header views (an advertisement block and a
 * grid of community tags), followed by pages of posts for the selected tag. On creation it reads
 * the login value and requests the advertisement and the tags; posts load through getThemeData
 * whenever the list is pulled down or up or a tag is tapped. The fields tid, pages, lv_new,
 * isRefush and newposition are shared between the request callbacks, the click handlers and
 * onResume/onActivityResult. They decide whether a response replaces or extends the list and when
 * a refresh runs. Tapping a row opens the advertisement or a post's detail, and the top-right icon
 * opens the new-post screen; results from these screens can trigger a refresh.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Community.AdvertisementActivity;
import com.example.xy.mrzx.Activity.Community.CommunityDetailActivity;
import com.example.xy.mrzx.Activity.Community.CommunityIssueActivity;
import com.example.xy.mrzx.Adapter.MyComunityGrideAdater2;
import com.example.xy.mrzx.Model.AdvertisementModel;
import com.example.xy.mrzx.Model.CommunityTag;
import com.example.xy.mrzx.Model.CommunityThemeModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MyissueAdater;
import com.example.xy.mrzx.Utils.Image.Bimp;
import com.example.xy.mrzx.Utils.MyConmunityTool;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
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
 * 社区页
 */
public class CommunityFragment extends Fragment implements View.OnClickListener, MyConmunityTool {

    private TextView tvTool_title, tvTool_right;
    private ImageView iv_back, iv_right;
    private Intent intent;
    private CommunityTag communityTag;
    private MyComunityGrideAdater2 myCommunityGrideAdapter;
    /**
     * Replaced by the parsed tag list when the tag response arrives, then handed to the new-post
     * screen.
     */
    private List<CommunityTag> communityTags = new ArrayList<CommunityTag>();
    private GridView gr_community_view;
    private PullToRefreshListView community_lv;
    /**
     * Holds only the most recently parsed page of posts.
     */
    private List<CommunityThemeModel> communityThemeModelList;
    private MyissueAdater myissueAdater;
    /**
     * Holds all posts loaded since the last first-page request. Its last item supplies the paging
     * cursor for the next load-more request.
     */
    private List<CommunityThemeModel> lv_new = new ArrayList<CommunityThemeModel>();
    private AdvertisementModel advertisementModel;
    TextView tv_activity_content;
    /**
     * 0 means a first-page request (initial load, pull-down or tag change) and 1 means load more.
     * It is set just before each getThemeData call.
     */
    private int pages = 0;
    /**
     * Selected tag id sent with each post request; it stays "0" until setdata picks a tag.
     */
    private String tid = "0";
    /**
     * Becomes true once a tag has been tapped. After that, an empty first page also empties the
     * adapter.
     */
    private boolean isClearData = false;
    /**
     * Read from shared preferences in initData and sent with every request.
     */
    private String login_secury;
    private String time;
    /**
     * Starts true. It is set false when the advertisement row is tapped, and set from the detail
     * screen's result; while false, onResume does not refresh.
     */
    private boolean isRefush = true;
   /**
    * -2 until a post is opened, then that post's list position. onResume refreshes only while it
    * is still -2.
    */
   private int newposition = -2;
   private boolean commentsuccess = false;
   private ImageView iv_activity_pic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialisation order matters: initVIew creates the views that initData's callbacks write
        // into, and initListener needs community_lv to exist.
        View view = inflater.inflate(R.layout.activity_community_fragment, container, false);
        MyApp.getInstance().addActivity(getActivity());
        initVIew(view);
        initData();
        initListener();
        return view;
    }

    private void initVIew(View view) {

        View heardView = LayoutInflater.from(getActivity()).inflate(R.layout.community_heard, null);
        // Explicit AbsListView layout params are set because the header is inflated with no
        // parent, so the layout's own root params are not applied.
        heardView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTool_title = (TextView) view.findViewById(R.id.tvTool_title);
        tvTool_title.setText("社区");
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.INVISIBLE);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.xz_03);
        tvTool_right = (TextView) view.findViewById(R.id.tvTool_right);
        tvTool_right.setVisibility(View.GONE);
        gr_community_view = (GridView) heardView.findViewById(R.id.gr_community_view);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.community_bottom, null);

        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv_activity_pic = (ImageView) footerView.findViewById(R.id.iv_activity_pic);
        tv_activity_content = (TextView) footerView.findViewById(R.id.tv_activity_content);
        community_lv = (PullToRefreshListView) view.findViewById(R.id.community_lv);
        // The current time, as text, becomes the list's last-updated label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        community_lv.setLastUpdatedLabel(str);
        community_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        community_lv.setDividercolor(R.color.activity_background);
        community_lv.setMyDividerHeight(15);
        community_lv.setAutoRefresh(true);
        community_lv.setPullLoadEnabled(true);
        // The advertisement block is added first, so it sits at list position 0 and the tag grid
        // at position 1; onItemClick relies on this order.
        community_lv.getRefreshableView().addHeaderView(footerView);
        community_lv.getRefreshableView().addHeaderView(heardView);
        // Starts with an empty adapter; getThemeData fills or replaces it.
        myissueAdater = new MyissueAdater(getActivity(), new ArrayList<CommunityThemeModel>());
        community_lv.getRefreshableView().setAdapter(myissueAdater);

    }

    private void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");
        getTagData();
        getDataFromservice();
    }


    private void getDataFromservice() {
        // Fetches the advertisement shown in the first header: its picture name is appended to the
        // server's picture path and its content fills the text view.
        String url = "http://203.0.113.10:6087/common/opition/get_ad?";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("login_secury", login_secury)
                .tag("getDataFromservice")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Callbacks can arrive after the fragment has left its activity; with no
                        // activity there is no context for the toast or the views, so the callback
                        // returns.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "服务器在开小差哦！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            System.out.println("广告页地址" + response.toString());
                            // The response code is compared as the string "200"; any other code
                            // shows the server's desc text.
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                advertisementModel = gson.fromJson(response.getString("data"), AdvertisementModel.class);
                                if (advertisementModel != null) {
                                    Glide.with(getActivity())
                                            .load("http://203.0.113.10:6087/pic/" + advertisementModel.getPic())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(iv_activity_pic);
                                    tv_activity_content.setText("" + advertisementModel.getContent());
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

    /**
     * 社区标签的帖子列表
     */
    private void getThemeData() {
        // Builds the request from pages. A first page sends an empty last value; load more sends
        // the getLast value of the final item in lv_new, or "" if it is empty. For example, with
        // 10 posts loaded, the cursor is the 10th post's getLast value, and limit asks for 10
        // more.
        String url = "http://203.0.113.10:6087/community/thread/get_theme?";
        Map<String, String> params = new HashMap<String, String>();

        if (pages == 0) {
            // Clearing before the request means that, once this page is appended, lv_new equals
            // the new first page.
            lv_new.clear();
            params.put("tid", tid);
            params.put("limit", "10");
            params.put("last", "");
            params.put("login_secury", login_secury);

        } else {
            time = lv_new.isEmpty() ? "" : lv_new.get(lv_new.size() - 1).getLast();
            params.put("tid", tid);
            params.put("limit", "10");
            params.put("last", time);
            params.put("login_secury", login_secury);
        }

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        // Both completion calls are made because this request may have been
                        // started by either a pull-down or a pull-up.
                        community_lv.onPullDownRefreshComplete();
                        community_lv.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            System.out.println("分页数据" + response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                communityThemeModelList = gson.fromJson(response.optString("data"), new TypeToken<List<CommunityThemeModel>>() {
                                }.getType());
                                // Appended in both modes, so lv_new always holds everything shown
                                // since the last first page.
                                lv_new.addAll(communityThemeModelList);
                                if (pages == 1) {//如果上拉加载更多
                                    // Load more hands the adapter the whole accumulated list, not
                                    // just the new page.
                                    myissueAdater.setdata(lv_new);
                                    community_lv.onPullDownRefreshComplete();
                                    community_lv.onPullUpRefreshComplete();
                                } else {  //初始化数据或者下拉刷新
                                    // An empty first page only empties the adapter once a tag has
                                    // been chosen, so an empty initial load leaves the list as it
                                    // was.
                                    if(communityThemeModelList.isEmpty()){
                                        Toast.makeText(getActivity(), "暂无数据!", Toast.LENGTH_SHORT).show();
                                        if(isClearData){
                                            myissueAdater.setdata(communityThemeModelList);
                                        }
                                        community_lv.onPullDownRefreshComplete();
                                    }else
                                    {
                                        // A non-empty first page gets a fresh adapter with just
                                        // this page; lv_new holds the same items, so the next load
                                        // more continues after its last item.
                                        myissueAdater = new MyissueAdater(getActivity(), communityThemeModelList);
                                        community_lv.getRefreshableView().setAdapter(myissueAdater);
                                        community_lv.onPullDownRefreshComplete();
                                    }
                                }

                            } else {
                                Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                                community_lv.onPullDownRefreshComplete();
                                community_lv.onPullUpRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 获取社区标签
     */
    private void getTagData() {
        // Fetches the tags shown in the grid header. The grid adapter receives this fragment as
        // its MyConmunityTool, so tapping a tag calls back into setdata.
        String url = "http://203.0.113.10:6087/community/thread/get_tag?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_secury", login_secury);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if(getActivity() != null){
                            Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            System.out.println("广告页地址" + response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                communityTags = gson.fromJson(response.optString("data"), new TypeToken<List<CommunityTag>>() {
                                }.getType());
                                if(communityTags != null){
                                    myCommunityGrideAdapter = new MyComunityGrideAdater2(getActivity(), communityTags, CommunityFragment.this);
                                    gr_community_view.setAdapter(myCommunityGrideAdapter);
                                    // When isRefush is false, the list is scrolled to the
                                    // remembered newposition after the tags are bound.
                                    if(!isRefush){
                                        community_lv.getRefreshableView().setSelection(newposition);
                                    }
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
    public void onResume() {
        super.onResume();
        // Refreshes on resume only while no post has been opened and the advertisement row has not
        // been tapped. After the first opened post, refreshes come from pulls, tag taps or
        // onActivityResult instead.
        if(newposition == -2 && isRefush){
            if(community_lv != null){
                community_lv.doPullRefreshing(true, 500);
                community_lv.setPullLoadEnabled(true);
            }
        }

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
      community_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
          /**
           * Callback method to be invoked when an item in this AdapterView has
           * been clicked.
           * <p>
           * Implementers can call getItemAtPosition(position) if they need to access
           * the data associated with the selected item.
           *
           * @param parent   The AdapterView where the click happened.
           * @param view     The view within the AdapterView that was clicked (this
           *                 will be a view provided by the adapter)
           * @param position The position of the view in the adapter.
           * @param id       The row id of the item that was clicked.
           */
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              if(lv_new != null){
                  System.out.println("position---" + position + "--lv_new.size()---" + (lv_new.size()+1));
                  // Position 0 is the advertisement header and position 1 is the tag grid, which
                  // the click handler ignores; posts start at position 2.
                  if(position == 0){
                      isRefush = false;
                      openAdvertisement();
                  }else if(position > 1){
                      // Remembered so onResume stops auto-refreshing and the tag callback can
                      // scroll back to this row.
                      newposition = position;
                      // Read through the ListView rather than lv_new, because getItemAtPosition
                      // accounts for the two header rows.
                      CommunityThemeModel communityThemeModel = (CommunityThemeModel) parent.getItemAtPosition(position);
                      intent = new Intent(getActivity(), CommunityDetailActivity.class);
                      intent.putExtra("hid",communityThemeModel.getHid());
                      startActivityForResult(intent,101);
                  }
              }
          }
      });
        community_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from the first page; the pull-up handler below sets pages
                // to 1 to append the next page.
                pages = 0;
                getThemeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pages = 1;
                getThemeData();
            }
        });
    }

    /**
     * 进入广告页
     */
    private void openAdvertisement() {
        intent = new Intent(getActivity(), AdvertisementActivity.class);
        startActivity(intent);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_right:
                // The shared selected-picture list is emptied so the new-post screen starts with
                // none selected.
                Bimp.tempSelectBitmap.clear();
                intent = new Intent(getActivity(), CommunityIssueActivity.class);
                // The tag list is passed as a Serializable extra, so it must be the list Gson
                // produced or the initial ArrayList.
                intent.putExtra("communityTags", (Serializable) communityTags);
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                if (getActivity().RESULT_OK != resultCode) {
                    return;
                }
                // Request 100 is the new-post screen; a successful result reloads the list from
                // the first page.
                community_lv.doPullRefreshing(true, 500);
                community_lv.setPullLoadEnabled(true);
                break;

            case 101:
                if (getActivity().RESULT_OK != resultCode) {
                    return;
                }
              // The detail screen reports whether a comment was posted or a refresh is wanted, and
              // either flag reloads the list. isRefush is overwritten here too, which affects the
              // scroll restore in the tag callback.
              commentsuccess = data.getBooleanExtra("commentsuccess",false);
              isRefush = data.getBooleanExtra("isRefush",false);
                if(commentsuccess || isRefush){
                    community_lv.doPullRefreshing(true, 100);
                    community_lv.setPullLoadEnabled(true);
                }
                break;
        }
    }

    @Override
    public void setdata(int position) {
        myCommunityGrideAdapter.setUpdataPosition(position);
        CommunityTag tag = (CommunityTag) gr_community_view.getItemAtPosition(position);
        tid = tag.getTid();
        isClearData = true;
        pages = 0;
        getThemeData();
    }
}
