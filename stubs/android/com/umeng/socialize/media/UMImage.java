/*
 * Stand-in for Umeng social share's UMImage: an image to share, given as a drawable resource.
 * The stand-in share sends no media, so nothing is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
