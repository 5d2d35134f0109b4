/*
 * Shows the signed-in user's "mine" page. On every resume it reads the stored login token, posts
 * it to the user-center endpoint, and fills the avatar and nickname from the result. It also
 * registers that user as the current chat identity with RongIM. Clicks on the page's rows open the
 * matching user activities. The chat row first fetches the assigned adviser and then opens a
 * private chat with them. Both requests are tagged so that onDestroy can cancel them. Both depend
 * on login_secury having been set by an earlier onResume.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Login.OrganizingDataActivity;
import com.example.xy.mrzx.Model.UsedetailModul;
import com.example.xy.mrzx.Model.UserModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode;
import com.example.xy.mrzx.UserModule.MyCollectActivity;
import com.example.xy.mrzx.UserModule.MyIntegralActivity;
import com.example.xy.mrzx.UserModule.MyIssueActivity;
import com.example.xy.mrzx.UserModule.MyShartActivity;
import com.example.xy.mrzx.UserModule.MyfriendActivity;
import com.example.xy.mrzx.UserModule.MyyuyueActivity;
import com.example.xy.mrzx.UserModule.SettingActivity;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Fragment
 */

public class MineFragment extends Fragment implements View.OnClickListener{

    private ImageView mine_setting; //设置
    private RoundImageViewByXfermode mine_head; //头像
    private TextView tv_name; //名字
    /**
     * Login token read from shared preferences in initData and sent as the only parameter of both
     * requests.
     */
    private String login_secury;

    /**
     * Root layout inflated in onCreateView; intiview finds every child view through it.
     */
    View view;

    /**
     * Filled only by a successful GetID response and used at once to open the chat.
     */
    private String adviser_nickname;
    private String adviser;
    private UsedetailModul usedetailModul;
    private RelativeLayout rl_personInfo;
    private RelativeLayout rl_shart;
    private RelativeLayout rl_recomentissue;
    private RelativeLayout rl_myyuyue;
    private RelativeLayout rl_collect;
    private RelativeLayout rl_serviceandjifeng;
    private RelativeLayout rl_serviceandhy;
    private RelativeLayout rl_myCardwrap;

    /**
     * Re-read from preferences on every profile load and used as the chat user id.
     */
    private String userid;
    /**
     * Stays null until the first profile response succeeds, yet is passed to
     * OrganizingDataActivity on click either way.
     */
    private UserModel userinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.activity_mine_fragment,container,false);
        MyApp.getInstance().addActivity(getActivity());
        // Must run after view is assigned, since every lookup goes through view.findViewById.
        intiview();

        return view;
    }

    /**
     * Called from onResume, so the token and profile are reloaded each time the page becomes
     * visible again, for example after returning from the profile editor.
     */
    private void initData() {
        // The token has to be read before getPersonInfo runs, because that request sends it.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(),"login_secury");
        getPersonInfo();
    }

    /**
     * Every clickable row shares this fragment as its listener, and onClick tells them apart by
     * view id.
     */
    private void intiview()
    {
        mine_setting = (ImageView) view.findViewById(R.id.mine_setting);
        mine_head = (RoundImageViewByXfermode)view.findViewById(R.id.mine_head);
        tv_name = (TextView)view.findViewById(R.id.tv_name);

        mine_setting.setOnClickListener(this);

        rl_personInfo = (RelativeLayout)view.findViewById(R.id.rl_personInfo);
        rl_personInfo.setOnClickListener(this);

        rl_shart = (RelativeLayout)view.findViewById(R.id.rl_shart);
        rl_shart.setOnClickListener(this);

        rl_recomentissue = (RelativeLayout)view.findViewById(R.id.rl_recomentissue);
        rl_recomentissue.setOnClickListener(this);

        rl_myyuyue = (RelativeLayout)view.findViewById(R.id.rl_myyuyue);
        rl_myyuyue.setOnClickListener(this);

        rl_collect = (RelativeLayout)view.findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);

        rl_serviceandjifeng = (RelativeLayout)view.findViewById(R.id.rl_serviceandjifeng);
        rl_serviceandjifeng.setOnClickListener(this);

        rl_serviceandhy = (RelativeLayout)view.findViewById(R.id.rl_serviceandhy);
        rl_serviceandhy.setOnClickListener(this);

        rl_myCardwrap = (RelativeLayout)view.findViewById(R.id.rl_myCardwrap);
        rl_myCardwrap.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.mine_setting://设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personInfo://组织个人信息
                intent = new Intent(getActivity(), OrganizingDataActivity.class);
                intent.putExtra("flag","1");
                // Carries whatever profile was last loaded, or null if no request has succeeded
                // yet.
                intent.putExtra("userinfo",userinfo);
                startActivity(intent);
                break;
            case R.id.rl_myCardwrap://与顾问聊天
                // Opens no screen directly; the chat starts only after the adviser lookup answers.
                GetID();
                break;
            case R.id.rl_myyuyue://我的预约
                intent = new Intent(getActivity(), MyyuyueActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_shart://我的分享
                intent = new Intent(getActivity(), MyShartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_recomentissue://推荐发布与消息
                intent = new Intent(getActivity(), MyIssueActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_collect://我的收藏
                intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_serviceandjifeng://服务与积分
                intent = new Intent(getActivity(), MyIntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_serviceandhy://服务与好友
                intent = new Intent(getActivity(), MyfriendActivity.class);
                startActivity(intent);
                break;
        }

    }

    // 获取顾问信息并发起私聊
    private void GetID()
    {
        // The "GetID" tag matches the string that onDestroy cancels.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/tool/other/get_adviser?")
                .addParams("login_secury", login_secury)
                .tag("GetID")
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getActivity(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // The status arrives as a string; only "200" counts as success, and
                            // every other value shows the server's desc text.
                            String code = response.getString("code");
                            if (code.equals("200")) {
                                // data holds an adviser id string plus adviser_info, which is
                                // itself a JSON string that Gson turns into UsedetailModul for the
                                // nickname.
                                JSONObject jsonObject =  response.getJSONObject("data");
                                Gson gson = new Gson();
                                adviser=jsonObject.getString("adviser");
                                String adviser_info = jsonObject.getString("adviser_info");
                                usedetailModul = gson.fromJson(adviser_info,UsedetailModul.class);
                                adviser_nickname=usedetailModul.getNickname();

                                // If no RongIM instance is available, the adviser is fetched but
                                // no chat opens.
                                if(RongIM.getInstance()!= null){
                                    RongIM.getInstance().startPrivateChat(getActivity(), adviser,adviser_nickname);
                                }
                            } else {
                                Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Missing keys such as data or desc throw here; the trace is printed
                            // and the user sees nothing.
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers the token read and profile request on every resume instead of once at view
        // creation.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag strings must stay identical to those passed to .tag() in getPersonInfo and
        // GetID, or the cancel matches nothing.
        OkHttpUtils.getInstance().cancelTag("getPersonInfo"); //一定要取消网络请求
        OkHttpUtils.getInstance().cancelTag("GetID");
    }

    public void getPersonInfo()
    {
        // Read again on each call, so a changed login is picked up on the next resume.
        userid = SharedPreferencesUtils.getSharedPreferences(getActivity(),"userid");
        String url = "http://203.0.113.10:6087/user/center/get_my_info?";
        Map<String, String> params = new HashMap<>();
        params.put("login_secury",login_secury);
        // Tagged "getPersonInfo" so onDestroy can cancel it.
        OkHttpUtils.post().url(url).params(params).tag("getPersonInfo").build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The guard skips the toast when the fragment is no longer attached and has no
                // activity to use as a context.
                if(MineFragment.this.getActivity()!=null) {
                    Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("data"+response.toString());
                    String code = response.getString("code");
                    if ("200".equals(code)) { //获取成功

                        Gson gson = new Gson();
                        // optString gives "" when data is absent, and Gson returns null for empty
                        // input, which the following check handles.
                        userinfo = gson.fromJson(response.optString("data"),UserModel.class);

                        if (userinfo != null) {
                            //加载头像
                            if (userinfo.getAvatar()!=null) {
                                // The avatar value is a file name appended to the picture path.
                                // When it is null, the view keeps its layout image. When loading
                                // fails, wd_04 is shown.
                                Glide.with(getActivity()).load("http://203.0.113.10:6087/pic/"+userinfo.getAvatar()).error(R.mipmap.wd_04).into(mine_head);
                            }
                            //加载用户昵称
                            tv_name.setText("" + userinfo.getNickname());
                            // Registers this user's id, nickname and avatar URL as the current
                            // chat identity, so later chats such as the adviser one show it.
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid,userinfo.getNickname(), Uri.parse("http://203.0.113.10:6087/pic/" + userinfo.getAvatar())));
                            // Asks RongIM to attach this user info to outgoing messages so
                            // recipients can display it.
                            RongIM.getInstance().setMessageAttachedUserInfo(true);

                        }


                    } else {
                        // A non-200 code shows the server's desc text as a short toast.
                        Toast.makeText(getActivity(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
