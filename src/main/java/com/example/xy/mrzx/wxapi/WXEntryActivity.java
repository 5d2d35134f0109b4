/*
 * Activity subclass adding nothing to the Umeng WXCallbackActivity.
 */
package com.example.xy.mrzx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
