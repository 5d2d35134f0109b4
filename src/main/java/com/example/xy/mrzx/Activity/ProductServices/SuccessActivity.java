/*
 * Confirms a submitted booking. It offers a back button that closes this screen and a button that
 * opens MainActivity with the flag extra set to "1".
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;

/**
 * 提交成功
 */

public class SuccessActivity extends Activity implements View.OnClickListener{
    private Intent intent;
    private TextView tvTool_title;
    private ImageView iv_back,iv_Data;
    private Button btn_look;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        MyApp.getInstance().addActivity(this);
        initData();
        initView();
        initListener();
    }

    /**
     * Nothing to load; kept so that onCreate follows the same initData, initView, initListener
     * order as the other screens.
     */
    private void initData() {
    }

    private void initView() {

        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tvTool_title.setText("提交成功");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_look = (Button) findViewById(R.id.btn_look);

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_look.setOnClickListener(this);
    }

    public interface OnProductServiceListener{
        void onProductService();

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_look:
                // MainActivity is started here without finishing this screen.
                intent=new Intent();
                intent.setClass(SuccessActivity.this, MainActivity.class);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;

            case R.id.iv_back:
                this.finish();
                break;
        }
    }

}
