/*
 * Stand-in for Umeng social share's Weibo callback activity: a plain Activity (no Weibo app answers here).
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
