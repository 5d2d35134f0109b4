/*
 * Crops a picture into a profile photo. The file path comes in the "path" extra and the image is
 * loaded through ImageTools.convertToBitmap with 200 by 200 into a ClipImageLayout. The clip
 * button crops and saves a PNG on a new thread, then returns its path as "path" with RESULT_OK. If
 * the path is empty, the file is missing or decoding fails, a toast is shown and onCreate returns
 * before either button is wired.
 */
package com.example.xy.mrzx.Activity.Mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.ClipImageLayout;
import com.example.xy.mrzx.Tool.ImageView.ImageTools;

import java.io.File;

/**
 * 用于剪切头像的Activity
 */
public class ClipActivity extends Activity {

    private String actionUrl = "http://203.0.113.20:8080/Chalkhead/api/picUploadJson.do";
    private String newName = "image.jpg";
    private ClipImageLayout mClipImageLayout;
    String pathfile;
    private ProgressDialog loadingDialog;
    private String path;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        // Registers this screen in the app-wide list kept by MyApp.
        MyApp.getInstance().addActivity(this);

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("请稍后...");

        path = getIntent().getStringExtra("path");

        // Returning here leaves the screen open with no clip or cancel handler installed.
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap bitmap = ImageTools.convertToBitmap(path, 200, 200);// 压缩图片

        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

        mClipImageLayout.setBitmap(bitmap);
        Button mButton = (Button) findViewById(R.id.id_action_clip);

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = mClipImageLayout.clip();
                        // The name is the current time in milliseconds, so each crop gets its own
                        // file in the ClipHeadPhoto/cache folder.
                        pathfile = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/" + System.currentTimeMillis() + ".png";// 图片名称
                        ImageTools.savePhotoToSDCard(bitmap, pathfile);

                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("path", pathfile);
                        setResult(RESULT_OK, intent);

                        finish();

                    }
                }).start();
            }
        });
        Button quxiao = (Button) findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No result is set on cancel, so the caller receives the Activity default,
                // RESULT_CANCELED.
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                }).start();
            }
        });
    }


}
