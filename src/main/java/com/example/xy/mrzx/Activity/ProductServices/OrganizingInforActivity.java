/*
 * Collects the name, phone and date for booking one expert and sends the booking. initData reads
 * the login token, mobile and name from shared preferences and the ExpertModel from the launching
 * intent; initView then fills the form with those values and today's date. The name and phone rows
 * open MineUpdatNameActivity for a result, and onActivityResult writes the returned text back into
 * the matching field, while the date rows open a picker that overwrites the date text. On confirm,
 * onClick checks the values it has just read from the views and only then calls
 * ReservationExperts, which opens SuccessActivity when the server answers code 200.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Mine.MineUpdatNameActivity;
import com.example.xy.mrzx.Model.ExpertModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizingInforActivity extends Activity implements View.OnClickListener{
    private TextView tvTool_title;
    private ImageView iv_back,iv_Data;
    private Button btn_confirm;
    /**
     * eid comes from the ExpertModel; data holds the date text and is re-read from tv_data on
     * every click.
     */
    private String eid,data;
    private String name,phone;
    private TextView tv_data,tvPersonal_Name,tvPersonal_BoneId;
    /**
     * Set once in initData as yyyy-MM-dd; it is both the date shown by default and the second
     * argument to Time.DateCompare on confirm.
     */
    private String today;
    private String personName,mobile,login_secury;
    private ExpertModel expertModel;
    private RelativeLayout rlPersonal_Name,rlPersonal_phone,rlPersonal_date;
    private Intent intent;
    /**
     * Both rows launch the same edit activity, so these request codes are what lets
     * onActivityResult tell a returned name from a returned phone.
     */
    private static final int NAMEREQUESTCODE = 100;
    private static final int PHONEREQUESTCODE = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizing_infor);
        MyApp.getInstance().addActivity(this);
        // initData must run before initView, because initView displays today, personName and
        // mobile, which only initData sets.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        login_secury=SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        mobile=SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"mobile");
        personName=SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"name");
        // The launching intent must carry an ExpertModel under "expertModel"; if it is absent,
        // getEid throws a NullPointerException and creation fails.
        expertModel = (ExpertModel) getIntent().getSerializableExtra("expertModel");
        eid=expertModel.getEid();

        // Formats the device's current time as a date only, without the time of day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        today = formatter.format(curDate);
        System.out.println("str" + today);
    }

    private void initView() {
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tvTool_title.setText("填写资料");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        iv_Data = (ImageView) findViewById(R.id.iv_Data);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText(today);
        rlPersonal_Name=(RelativeLayout)findViewById(R.id.rlPersonal_Name);
        rlPersonal_phone=(RelativeLayout)findViewById(R.id.rlPersonal_phone);
        rlPersonal_date=(RelativeLayout)findViewById(R.id.rlPersonal_date);

        tvPersonal_Name=(TextView)findViewById(R.id.tvPersonal_Name);
        tvPersonal_BoneId=(TextView)findViewById(R.id.tvPersonal_BoneId);
        // The stored profile values are only a starting point; the user can replace either one
        // through the rows wired in initListener.
        tvPersonal_Name.setText(""+personName);
        tvPersonal_BoneId.setText(""+mobile);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        iv_Data.setOnClickListener(this);
        rlPersonal_Name.setOnClickListener(this);
        rlPersonal_phone.setOnClickListener(this);
        rlPersonal_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read before the switch on every click, so the confirm branch checks
        // what is shown right now, including values set by onActivityResult or the picker.
        name=tvPersonal_Name.getText().toString().trim();
        phone=tvPersonal_BoneId.getText().toString().trim();
        data = tv_data.getText().toString().trim();

        switch (v.getId()) {
            case R.id.rlPersonal_Name:
                intent=new Intent(getApplicationContext(),MineUpdatNameActivity.class);
                // The name and phone rows differ only in this flag extra and in the request code.
                intent.putExtra("flag","12");
                startActivityForResult(intent,NAMEREQUESTCODE);
                break;
            case R.id.rlPersonal_phone:
                intent=new Intent(getApplicationContext(),MineUpdatNameActivity.class);
                intent.putExtra("flag","13");
                startActivityForResult(intent,PHONEREQUESTCODE);
                break;
            case R.id.rlPersonal_date:
                // The picker's listener writes the chosen value straight into tv_data; nothing is
                // checked until confirm.
                PopupUtils.showBirthdayPopwindow(OrganizingInforActivity.this,
                        PopupUtils.getDataPick(OrganizingInforActivity.this, new PopupUtils.onSelectFinishListener() {
                            @Override
                            public void onSelectFinish(String birthday) {
                                tv_data.setText(birthday);
                            }
                        }));
                break;
            // The calendar icon opens the same picker as the date row.
            case R.id.iv_Data:
                PopupUtils.showBirthdayPopwindow(OrganizingInforActivity.this,
                        PopupUtils.getDataPick(OrganizingInforActivity.this, new PopupUtils.onSelectFinishListener() {
                            @Override
                            public void onSelectFinish(String birthday) {
                                tv_data.setText(birthday);
                            }
                        }));
                break;
            case R.id.btn_confirm:
                System.out.println("data"+data+"---str"+today);
                // Checks run in order and stop at the first failure: empty name, empty phone,
                // phone format, then date. Only when all of them pass is the request sent.
                if(TextUitls.isEmpty(name)){
                    ToastUtils.show(getApplicationContext(),"姓名不能为空哦！亲");
                }else if(TextUitls.isEmpty(phone)){
                    ToastUtils.show(getApplicationContext(),"手机号不能为空哦！亲");
                }else if(!TextUitls.isMobileNO(phone)){
                    ToastUtils.show(getApplicationContext(),"手机号格式不正确哦！亲");
                }else if(!new Time().DateCompare(data,today)){
                    ToastUtils.show(getApplicationContext(),"日期已经过期，请重新选择");
                }else{
                    ReservationExperts();
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * Posts the expert id, the checked name and phone, the date converted by Time.getTime, and the
     * stored login token.
     */
    private void ReservationExperts() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/project/store/booking?")
                .addParams("eid",eid)
                .addParams("name",name)
                .addParams("phone",phone)
                .addParams("time", Time.getTime(tv_data.getText().toString().trim()))
                .addParams("login_secury", login_secury)
                .tag("reservation")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Only code "200" counts as success; any other code shows the server's
                            // desc text. A missing code or desc key throws JSONException, which is
                            // only printed, so the user sees nothing.
                            if(response.getString("code").equals("200")){
                                ToastUtils.show(getApplicationContext(),"预约成功");
                                // SuccessActivity is started without finishing this screen.
                                intent = new Intent(getApplicationContext(),SuccessActivity.class);
                                startActivity(intent);
                            }else {
                                ToastUtils.show(getApplicationContext(),response.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the edit screen with back, leaves both
        // fields unchanged.
        if (resultCode == Activity.RESULT_OK){
            // The edited value comes back under "content", and the request code decides which
            // field receives it.
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case NAMEREQUESTCODE:
                    tvPersonal_Name.setText(content);
                    break;
                case PHONEREQUESTCODE:
                    tvPersonal_BoneId.setText(content);
                    break;

                default:
                    break;
            }
        }
    }
}
