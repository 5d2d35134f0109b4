/*
 * Stand-in for JPush's JPushInterface (the push service cannot be had here).
 * setAliasAndTags accepts the alias and tags, answers gotResult(0, alias, tags) on the main thread,
 * and keeps the alias, readable through getLastAlias().
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static String lastAlias;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        lastAlias = alias;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
    }

    /** Test hook: the alias last set for this device. */
    public static String getLastAlias() {
        return lastAlias;
    }
}
