/*
 * Stand-in for Umeng social share's ShareAction (the share service and the platforms' apps cannot be had here).
 * open() shows a plain board listing the display list and hands the platform picked to the board listener;
 * share() reports onResult(platform) on the main thread and keeps the last share, readable through the getters below.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static SHARE_MEDIA lastPlatform;
    private static String lastTargetUrl;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private String targetUrl;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) ->
                        boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]))
                .show();
    }

    public void share() {
        lastPlatform = platform;
        lastTargetUrl = targetUrl;
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(sharedTo));
        }
    }

    /** Test hook: the platform of the last share. */
    public static SHARE_MEDIA getLastPlatform() {
        return lastPlatform;
    }

    /** Test hook: the link of the last share. */
    public static String getLastTargetUrl() {
        return lastTargetUrl;
    }
}
