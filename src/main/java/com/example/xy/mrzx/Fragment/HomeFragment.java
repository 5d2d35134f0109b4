/*
 * Builds the home tab: a banner slideshow, four project slots and two article lists, each filled
 * by a POST that carries the stored login_secury token. onCreateView finds the views, wires clicks
 * and starts the banner and both article requests; onResume re-reads the token and reloads the
 * project list on every return. Each JSON callback checks for code "200", parses "data" with Gson
 * and pushes it straight into the views, or shows the server's "desc" as a toast. The project list
 * kept in a field is also what the four category clicks read, and the consult button asks the
 * server for an adviser and opens a private chat with them.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Home.InformatiomDatabaseActivity;
import com.example.xy.mrzx.Activity.Home.InformationDetailActivity;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Adapter.MyHomelistAdapter;
import com.example.xy.mrzx.Model.ArticleModul;
import com.example.xy.mrzx.Model.GetlogopicModul;
import com.example.xy.mrzx.Model.Img;
import com.example.xy.mrzx.Model.PriectListModul;
import com.example.xy.mrzx.Model.UsedetailModul;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.View.MyGridView;
import com.example.xy.mrzx.Tool.View.SlideShowView;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private List<Img> imgList=new ArrayList<>();
    private UsedetailModul usedetailModul;
    /**
     * True once the adviser lookup succeeds and the chat is being opened. It is cleared on failure
     * and on every onResume. While it is set, any click disables the consult button.
     */
    private boolean connectionChat = false;
    private LinearLayout ll_skin,ll_eyes,ll_body,ll_face;
    private ImageView zixun,prject_img3,priect_img2,priect_img1;
    private TextView tv_content,priect_text1,priect_text2,prject_text3;
    private Img img,img1,img2,img3;
    /**
     * Adviser id and nickname from the last successful lookup. They are passed to the chat screen
     * as its target and title.
     */
    private String adviser,adviser_nickname;
    /**
     * Banner entries from the last logo response. The whole list is replaced by each response, not
     * appended.
     */
    private ArrayList<GetlogopicModul> getlogopicModul=new ArrayList<>();
    private ImageView iv_tab;
    private ListView lv_view,lv_article_view;
    private SlideShowView slideShow;
    private RelativeLayout rl_airticle_more,rl_video_more;
    private MyGridView gr_tag_view;
    private Intent intent;
    /**
     * Token sent with every request. It is read from SharedPreferences in initData and again in
     * onResume, so a login made on another screen is used on the next resume.
     */
    private  String login_secury="";
    /**
     * Written by both article responses, so it holds whichever arrived last. Each adapter keeps
     * its own list, and item clicks read from the ListView rather than from this field.
     */
    private  ArrayList<ArticleModul>  articleModul = new ArrayList<ArticleModul>();
    /**
     * Projects from the last successful response, in server order. Index 0 to 3 feed both the four
     * display slots and the four category clicks, so the order must match in both places.
     */
    private ArrayList<PriectListModul> priectListModul = new ArrayList<PriectListModul>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment system attaches the view itself, which is why attachToRoot is false.
        View view = inflater.inflate(R.layout.activity_home_fragment, container, false);
        // Passes the host activity to the app singleton's addActivity.
        MyApp.getInstance().addActivity(getActivity());
        // The order matters: views must be found before listeners are set, and before any request
        // whose callback writes into them.
        initView(view);
        initListener();
        initData();
        return view;
    }


    private void initData() {
        // Token must be loaded before the requests below, because each one reads the field when it
        // is built.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");
        getDataFromservice();
        //首页加载资讯
        getHomeData("-1");
        getHomeData("0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so on first display the project list is fetched here, once per
        // resume.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");
        connectionChat = false;
//        首页项目列表
        getprojectList();

    }

    //    首页项目列表
    private void getprojectList() {
        // Posts only the token. On code "200" the callback fills up to four slots from the
        // returned list.
        String url = "http://203.0.113.1:6087/common/opition/get_project?";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("login_secury", login_secury)
                .tag("getprojectList")
                .build()
                .execute(new JSONCallback() {
                    // Network failures are ignored. The slots keep whatever they showed before.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("首页项目列表"+response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson=new Gson();
                                // Replaces the list that onClick reads, so clicks use the newest
                                // data even if some slots were not refilled.
                                priectListModul = gson.fromJson(response.optString("data"), new TypeToken<List<PriectListModul>>(){}.getType());
                                // Each slot is filled only if the list is long enough. For
                                // example, with 2 projects, tv_content/iv_tab and
                                // priect_text1/priect_img1 are set, while the third and fourth
                                // slots keep their earlier text and image.
                                if(priectListModul.size()>=1){
                                    tv_content.setText(priectListModul.get(0).getJname());
                                    // Image address is the server's pic path plus the project's
                                    // jthumb. Glide with DiskCacheStrategy.ALL caches both the
                                    // source and the resized image on disk.
                                    Glide.with(getActivity()).load("http://203.0.113.1:6087/pic/"+priectListModul.get(0).getJthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_tab);
                                }
                                if(priectListModul.size()>=2){
                                    priect_text1.setText(priectListModul.get(1).getJname());
                                    Glide.with(getActivity()).load("http://203.0.113.1:6087/pic/"+priectListModul.get(1).getJthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(priect_img1);
                                }
                                if(priectListModul.size()>=3){
                                    priect_text2.setText(priectListModul.get(2).getJname());
                                    Glide.with(getActivity()).load("http://203.0.113.1:6087/pic/"+priectListModul.get(2).getJthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(priect_img2);
                                }
                                if(priectListModul.size()>=4){
                                    prject_text3.setText(priectListModul.get(3).getJname());
                                    Glide.with(getActivity()).load("http://203.0.113.1:6087/pic/"+priectListModul.get(3).getJthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(prject_img3);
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

//获取图片
    private void getDataFromservice() {
        // Fetches the banner pictures shown by slideShow. It is called only once, from initData,
        // and not on resume.
        String url = "http://203.0.113.1:6087/common/opition/get_logo_pic?";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("login_secury", login_secury)
                .tag("getDataFromservice")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("广告页地址"+response.toString());
                            System.out.println("广告页2222222"+response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson=new Gson();
                                // The parsed list goes directly to the slideshow with mode "1". An
                                // error code leaves the slideshow untouched and shows the server's
                                // desc.
                                getlogopicModul = gson.fromJson(response.optString("data"), new TypeToken<List<GetlogopicModul>>(){}.getType());
                                slideShow.SetImg(getlogopicModul,"1");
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
    public void onDestroy() {
        // Cancels in-flight requests by the same tags used when they were built, so a callback
        // does not run after the fragment is gone. Each tag string must stay in step with its
        // request.
        OkHttpUtils.getInstance().cancelTag("getprojectList");
        OkHttpUtils.getInstance().cancelTag("getHomeData");
        OkHttpUtils.getInstance().cancelTag("getDataFromservice");
        OkHttpUtils.getInstance().cancelTag("GetID");
        super.onDestroy();
    }
    //获取网络信息
    private void getHomeData(final String type) {
        // Shared loader for both article lists. type picks the list, and the callback captures it
        // to choose which ListView receives the adapter.
        String url = "http://203.0.113.1:6087/article/article/get_list?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        // Asks for 10 articles per call. actime is sent empty.
        params.put("limit", "10");
        params.put("actime", "");
        params.put("login_secury", login_secury);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .tag("getHomeData")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("广告页地址"+response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson=new Gson();
                                articleModul = gson.fromJson(response.optString("data"), new TypeToken<List<ArticleModul>>(){}.getType());
                                // "0" goes to lv_view with adapter mode "0". Any other type, here
                                // "-1", goes to lv_article_view with mode "1".
                                if(type.equals("0")){
                                    lv_view.setAdapter(new MyHomelistAdapter(getActivity(),"0",articleModul));
                                }else{
                                    lv_article_view.setAdapter(new MyHomelistAdapter(getActivity(),"1",articleModul));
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

    private void initListener() {
        ll_skin.setOnClickListener(this);
        ll_eyes.setOnClickListener(this);
        ll_body.setOnClickListener(this);
        ll_face.setOnClickListener(this);
        rl_airticle_more.setOnClickListener(this);
        rl_video_more.setOnClickListener(this);
//        点击跳转
        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 ArticleModul articleModul= (ArticleModul) lv_view.getItemAtPosition(position);
                    intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("aid",articleModul.getAid());
                    intent.putExtra("type","0");
                    startActivity(intent);
            }
        });

        // Same as above for lv_article_view, but sends type "1" to match that adapter's mode.
        lv_article_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleModul articleModul= (ArticleModul) lv_article_view.getItemAtPosition(position);
                intent = new Intent(getActivity(), InformationDetailActivity.class);
                intent.putExtra("aid",articleModul.getAid());
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });

    }

    /**
     * Only fills view fields. zixun gets its click listener here, while the other clickable views
     * get theirs in initListener.
     */
    private void initView(View view) {

        zixun = (ImageView) view.findViewById(R.id.zixun);
        zixun.setOnClickListener(this);
        ll_body= (LinearLayout) view.findViewById(R.id.ll_body);
        ll_face= (LinearLayout) view.findViewById(R.id.ll_face);
        ll_skin= (LinearLayout) view.findViewById(R.id.ll_skin);
        ll_eyes= (LinearLayout) view.findViewById(R.id.ll_eyes);
        lv_view = (ListView)view.findViewById(R.id.lv_view);
        tv_content= (TextView) view.findViewById(R.id.tv_content);
        priect_text1= (TextView) view.findViewById(R.id.priect_text1);
        priect_text2= (TextView) view.findViewById(R.id.priect_text2);
        iv_tab= (ImageView)view. findViewById(R.id.iv_tab);
        prject_text3= (TextView) view.findViewById(R.id.prject_text3);
        prject_img3= (ImageView) view.findViewById(R.id.prject_img3);
        priect_img2= (ImageView) view.findViewById(R.id.priect_img2);
        priect_img1= (ImageView) view.findViewById(R.id.priect_img1);
         slideShow = (SlideShowView) view.findViewById(R.id.slideShow);
        // Keeps the article list from taking focus.
        lv_view.setFocusable(false);
        lv_article_view=(ListView)view.findViewById(R.id.lv_article_view);
        rl_airticle_more= (RelativeLayout) view.findViewById(R.id.rl_airticle_more);
        rl_video_more= (RelativeLayout) view.findViewById(R.id.rl_video_more);
        rl_video_more.setFocusable(false);

    }
    @Override
    public void onClick(View v) {

        // This check runs for every click, not just the consult button. Disabling zixun affects
        // later taps only; the switch below still runs for this click.
        if (connectionChat) {
            ToastUtils.show(getActivity(), "会话正在连接中，请耐心等候。。。");
            zixun.setEnabled(false);
        }else {
            zixun.setEnabled(true);
        }
        switch (v.getId()){
            // The four category blocks map in layout order to project indexes: ll_face→0,
            // ll_eyes→1, ll_skin→2, ll_body→3. Each opens the project detail screen with that
            // project's name and jid. If the list is shorter than needed, the click does nothing.
            case R.id.ll_face:
                if(priectListModul!=null&&priectListModul.size()>=1){
                    intent=new Intent();
                    intent.setClass(getActivity(), ProServiceDetailActivity.class);
                    intent.putExtra("text", priectListModul.get(0).getJname());
                    intent.putExtra("jid",priectListModul.get(0).getJid());
                    startActivity(intent);
                }
                break;

            case R.id.ll_eyes:
                if(priectListModul!=null&&priectListModul.size()>=2){
                    intent=new Intent();
                    intent.setClass(getActivity(), ProServiceDetailActivity.class);
                    intent.putExtra("text", priectListModul.get(1).getJname());
                    intent.putExtra("jid",priectListModul.get(1).getJid());
                    startActivity(intent);
                }
                break;

            case R.id.ll_skin:
                if(priectListModul!=null&&priectListModul.size()>=3){
                    intent=new Intent();
                    intent.setClass(getActivity(), ProServiceDetailActivity.class);
                    intent.putExtra("text", priectListModul.get(2).getJname());
                    intent.putExtra("jid",priectListModul.get(2).getJid());
                    startActivity(intent);
                }
                break;

            case R.id.ll_body:
                if(priectListModul!=null&&priectListModul.size()>=4){
                    intent=new Intent();
                    intent.setClass(getActivity(), ProServiceDetailActivity.class);
                    intent.putExtra("text", priectListModul.get(3).getJname());
                    intent.putExtra("jid",priectListModul.get(3).getJid());
                    startActivity(intent);
                }
                break;

            // Both "more" rows open the same list screen. Video passes type "1" and articles pass
            // type "0".
            case R.id.rl_video_more:

                intent= new Intent();
                intent.setClass(getActivity(), InformatiomDatabaseActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;

            case R.id.rl_airticle_more:
                intent= new Intent();
                intent.setClass(getActivity(), InformatiomDatabaseActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;

            case R.id.zixun:
                GetID();
                break;
        }
    }
    /**
     * Requests the adviser for the current token. On success it sets connectionChat and opens a
     * private chat with the adviser's id, titled with their nickname.
     */
    private void GetID(){
        OkHttpUtils
                .post()
                .url("http://203.0.113.1:6087/tool/other/get_adviser?")
                .addParams("login_secury",login_secury)
                .tag("GetID")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Clears the flag so a later click will not be blocked, then shows the
                        // generic network error string.
                        connectionChat = false;
                        Toast.makeText(getActivity(), R.string.network_err, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            if (response.getString("code").equals("200")) {
                                connectionChat=true;
                                // data holds "adviser" as the chat target id and "adviser_info" as
                                // a JSON string, which is parsed separately into UsedetailModul to
                                // get the nickname.
                                JSONObject jsonObject = response.getJSONObject("data");
                                Gson gson = new Gson();
                                adviser = jsonObject.getString("adviser");
                                usedetailModul = gson.fromJson(jsonObject.getString("adviser_info"), UsedetailModul.class);
                                adviser_nickname = usedetailModul.getNickname();
                                // The chat is opened only when the chat SDK instance exists.
                                // Otherwise the flag stays true until the next onResume.
                                if (RongIM.getInstance() != null) {
                                    RongIM.getInstance().startPrivateChat(getActivity(), adviser, adviser_nickname);
                                }
                            } else {
                                // A non-"200" code clears the flag and shows the server's desc
                                // message.
                                connectionChat = false;
                                Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
