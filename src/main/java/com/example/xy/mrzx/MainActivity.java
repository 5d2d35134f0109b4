/*
 * Hosts five bottom tabs, each backed by a fragment placed in the fl_content frame. onCreate runs
 * initData, initView and initListener in that order: initData picks and commits the first fragment
 * from the intent's flag, initView binds the views, and initListener wires the clicks and checks
 * the matching button. Every tab switch opens a fresh transaction that hides all fragments created
 * so far, then shows or adds the chosen one. Fragments are created lazily, kept in fields and
 * never removed.
 */
package com.example.xy.mrzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.xy.mrzx.Activity.ProductServices.SuccessActivity;
import com.example.xy.mrzx.Fragment.CommunityFragment;
import com.example.xy.mrzx.Fragment.DiaryFragment;
import com.example.xy.mrzx.Fragment.HomeFragment;
import com.example.xy.mrzx.Fragment.MineFragment;
import com.example.xy.mrzx.Fragment.ProductServiceFragment;
import com.example.xy.mrzx.Jpush.ExampleUtil;

import io.rong.imkit.RongIM;

/**
 * 描述：主页面
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener, SuccessActivity.OnProductServiceListener {
    private RadioGroup rgroup;
    private RadioButton rb_home;
    private RadioButton rb_productService;
    private RadioButton rb_diary;
    private RadioButton rb_community;
    private RadioButton rb_mine;
    private FrameLayout fl_content;
    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long exitTime = 0;
    /**
     * Both are reassigned on each switch, and each transaction is committed in the same method
     * that opens it.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;
    //主页Fragment
    private HomeFragment homeFragment;
    //产品服务Fragment
    private ProductServiceFragment psFragment;
    //日记fragment
    private DiaryFragment diaryFragment;
    //社区fragment
    private CommunityFragment communityFragment;
    //我的Fragment
    private MineFragment mineFragment;
    /**
     * Starting tab code: "0" means home, "3" means community, and any other value means product
     * services. initData replaces a missing value with "0".
     */
    private String flag = "0";
    // 极光推送广播接收器
    private MessageReceiver mMessageReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initData();
        initView();
        initListener();

    }

    /**
     * Registers for the custom message action at the highest system priority, which places this
     * receiver early in the order of an ordered broadcast.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Action and extra keys the receiver matches; KEY_MESSAGE and KEY_EXTRAS also serve as labels
     * in the text it builds.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static, so it can be read without an instance. It is true only between onResume and onPause.
     */
    public static boolean isForeground = false;

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                // Example: message "hi" with extras "{}" gives "message : hi\nextras : {}\n". When
                // ExampleUtil.isEmpty reports the extras empty, only the first line is kept, and a
                // missing message prints as "null".
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }


                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg) {


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        rgroup = (RadioGroup) findViewById(R.id.rgroup);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_productService = (RadioButton) findViewById(R.id.rb_productService);
        rb_diary = (RadioButton) findViewById(R.id.rb_diary);
        rb_community = (RadioButton) findViewById(R.id.rb_community);
        rb_mine = (RadioButton) findViewById(R.id.rb_mine);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

    }

    /**
     * On recreation the fragment manager already holds the restored fragments. They are picked
     * back into the fields and the method returns early, so no duplicate is stacked in fl_content
     * and the restored shown or hidden state stays.
     */
    public void initData() {
        flag = getIntent().getStringExtra("flag");
        // 未传入flag时按主页处理
        if (flag == null) {
            flag = "0";
        }
        fm = getSupportFragmentManager();
        // 重建时（旋转、进程恢复）取回已恢复的页面，显示哪一页由恢复的状态决定
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HomeFragment) homeFragment = (HomeFragment) f;
            if (f instanceof ProductServiceFragment) psFragment = (ProductServiceFragment) f;
            if (f instanceof DiaryFragment) diaryFragment = (DiaryFragment) f;
            if (f instanceof CommunityFragment) communityFragment = (CommunityFragment) f;
            if (f instanceof MineFragment) mineFragment = (MineFragment) f;
        }
        if (homeFragment != null || psFragment != null || diaryFragment != null || communityFragment != null || mineFragment != null) {
            return;
        }
        transaction = fm.beginTransaction();
        hideView(transaction);
        // Only "0" and "3" have their own branch; e.g. "2" or "x" falls through to product
        // services. Diary and mine are reached only by tapping.
        if (flag.equals("0")) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            if (homeFragment.isAdded()) {
                transaction.show(homeFragment);
            } else {
                transaction.add(R.id.fl_content, homeFragment);
            }

        } else if(flag.equals("3")){
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                }
                if (communityFragment.isAdded()) {
                    transaction.show(communityFragment);
                } else {
                    transaction.add(R.id.fl_content, communityFragment);

                }
            } else {
                if (psFragment == null) {
                    psFragment = new ProductServiceFragment();
                }
                if (psFragment.isAdded()) {
                    transaction.show(psFragment);
                } else {
                    transaction.add(R.id.fl_content, psFragment);
                }
            }
            transaction.commit();
    }

    /**
     * Plain click listeners are set on the buttons rather than a checked-change listener on the
     * group, so only user taps reach onClick.
     */
    public void initListener() {
        rb_home.setOnClickListener(this);
        rb_productService.setOnClickListener(this);
        rb_diary.setOnClickListener(this);
        rb_community.setOnClickListener(this);
        rb_mine.setOnClickListener(this);
        //给rgroup设置一个初始的check
        if (flag.equals("0")) {
            rgroup.check(R.id.rb_home);
        } else if (flag.equals("3")) {
            rgroup.check(R.id.rb_community);
        } else {
            rgroup.check(R.id.rb_productService);
        }

    }

    /**
     * Hiding instead of replacing keeps each fragment's view and state alive across switches.
     * isAdded separates a first visit, which adds the fragment into fl_content, from a return
     * visit, which shows it.
     */
    @Override
    public void onClick(View v) {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        hideView(transaction);
        switch (v.getId()) {
            case R.id.rb_home:
                // Home and product services also require their button to be checked. A tapped
                // RadioButton in a group stays checked, so this normally holds; if it didn't, the
                // commit would only hide.
                if (rb_home.isChecked()) {
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    if (homeFragment.isAdded()) {
                        transaction.show(homeFragment);
                    } else {
                        transaction.add(R.id.fl_content, homeFragment);
                    }
                }
                break;
            case R.id.rb_productService:
                if (rb_productService.isChecked()) {
                    if (psFragment == null) {
                        psFragment = new ProductServiceFragment();
                    }
                    if (psFragment.isAdded()) {
                        transaction.show(psFragment);
                    } else {
                        transaction.add(R.id.fl_content, psFragment);
                    }
                }
                break;
            case R.id.rb_diary:
                if (diaryFragment == null) {
                    diaryFragment = new DiaryFragment();
                }
                if (diaryFragment.isAdded()) {
                    transaction.show(diaryFragment);
                } else {
                    transaction.add(R.id.fl_content, diaryFragment);
                }
                break;
            case R.id.rb_community:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                }
                if (communityFragment.isAdded()) {
                    transaction.show(communityFragment);
                } else {
                    transaction.add(R.id.fl_content, communityFragment);

                }
                break;
            case R.id.rb_mine:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                if (mineFragment.isAdded()) {
                    transaction.show(mineFragment);
                } else {
                    transaction.add(R.id.fl_content, mineFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a press at t shows the hint and stores t. A second press at t + 1500 is within
        // 2000 ms, so the app exits, while one at t + 2500 shows the hint again.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Disconnects the RongIM session before the activity finishes.
                RongIM.getInstance().disconnect();
                finish();
            }
            // Returning true consumes the back key, so the default finish on back never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Skips tabs never opened. Every non-null field holds a fragment that a committed transaction
     * added, or one the manager restored.
     */
    private void hideView(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (diaryFragment != null) {
            transaction.hide(diaryFragment);
        }
        if (psFragment != null) {
            transaction.hide(psFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * Reached through SuccessActivity's listener to jump to product services. rgroup.check runs
     * first so that the isChecked test passes; check fires no onClick, so the switch is done here
     * with the same hide, then show-or-add steps.
     */
    @Override
    public void onProductService() {
        rgroup.check(R.id.rb_productService);
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        hideView(transaction);
        if (rb_productService.isChecked()) {
            if (psFragment == null) {
                psFragment = new ProductServiceFragment();
            }
            if (psFragment.isAdded()) {
                transaction.show(psFragment);
            } else {
                transaction.add(R.id.fl_content, psFragment);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
