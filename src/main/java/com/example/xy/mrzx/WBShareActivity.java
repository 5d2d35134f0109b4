/*
 * Extends the social library's share callback activity unchanged and adds no code of its own.
 */
package com.example.xy.mrzx;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
