/*
 * Stand-in for RongCloud IMLib's RongIMClient: only the connect callback types the app uses.
 */
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
    }
}
