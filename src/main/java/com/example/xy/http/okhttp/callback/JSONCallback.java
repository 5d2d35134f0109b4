/*
 * Converts an OkHttp response into a JSONObject for callbacks typed on JSONObject.
 */
package com.example.xy.http.okhttp.callback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONCallback extends com.example.xy.http.okhttp.callback.Callback<JSONObject>
{
    @Override
    public JSONObject parseNetworkResponse(Response response) throws IOException {
        JSONObject object = null;
        try {
            // Reads the whole body as one string; an IOException from this read is not caught and
            // reaches the caller.
            String str = response.body().string();
            object= new JSONObject(str);
        } catch (JSONException e) {
            Log.e("okhttp",e.getMessage());
        }
        // Stays null when the body isn't valid JSON, because the JSONException is only logged.
        return object;
    }


}
