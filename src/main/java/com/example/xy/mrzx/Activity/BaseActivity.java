/*
 * Keeps a static, lock-guarded list of every live instance so that any one of them can finish them
 * all at once. onCreate adds the activity to the list and then runs the initView, initData and
 * initListener hooks in that order, so a subclass must have its layout in place when initView
 * runs. onDestroy removes the activity again.
 */
package com.example.xy.mrzx.Activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends Activity {


    static List<BaseActivity> mActivitys = new LinkedList<BaseActivity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (mActivitys) {
            mActivitys.add(this);
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (mActivitys) {
            mActivitys.remove(this);
        }
    }

    private List<BaseActivity> copy;

    /**
     * 关闭所有activity
     */
    public void KillAll() {
        // 复制了一份mActivitys 集合
        synchronized (mActivitys) {
            // The loop runs over a snapshot taken under the lock, so activities leaving the shared
            // list in onDestroy cannot disturb it.
            copy = new LinkedList<BaseActivity>(
                    mActivitys);
        }
        for (BaseActivity activity : copy) {
            activity.finish();
        }

    }


    public void initListener() {

    }

    public void initData() {

    }


    public void initView() {

    }



}
