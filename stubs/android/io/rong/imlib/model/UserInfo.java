/*
 * Stand-in for RongCloud IMLib's UserInfo: the user shown in chats.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
