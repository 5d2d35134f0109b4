/*
 * Stand-in for RongCloud IMKit's RongIM (the IM service cannot be had here).
 * A token names its user as "imtoken-<userId>", the form the stub API server's login answers.
 * No chat UI: startPrivateChat keeps the last chat opened, readable through the getters below.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final String TOKEN_PREFIX = "imtoken-";
    private static final RongIM instance = new RongIM();

    private String connectedUserId;
    private String lastChatTargetId;
    private String lastChatTitle;

    public static RongIM getInstance() {
        return instance;
    }

    /** Answers on the main thread: onSuccess(userId) for a token that names a user, else onTokenIncorrect(). */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()) {
                instance.connectedUserId = token.substring(TOKEN_PREFIX.length());
                callback.onSuccess(instance.connectedUserId);
            } else {
                callback.onTokenIncorrect();
            }
        });
    }

    public void disconnect() {
        connectedUserId = null;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        lastChatTargetId = targetUserId;
        lastChatTitle = title;
    }

    /** Test hook: the user id of the open connection, null when disconnected. */
    public String getConnectedUserId() {
        return connectedUserId;
    }

    /** Test hook: the target id of the last private chat opened. */
    public String getLastChatTargetId() {
        return lastChatTargetId;
    }

    /** Test hook: the title of the last private chat opened. */
    public String getLastChatTitle() {
        return lastChatTitle;
    }
}
