/*
 * Stand-in for Umeng social share's WeChat callback activity: a plain Activity (no WeChat app answers here).
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
