package com.bytedance.bdtracker;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obraren.callshow.util.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley requests to the app's server for themes.
 */
public class ThemeApi {
    private final RequestQueue requestQueue;

    public ThemeApi(Context context) {
        // Each instance starts its own queue and worker threads, and nothing here stops them.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Asks for the theme with this id (material/detail); the listener gets the server's whole
     * answer, the error listener a failed request. Both are called on the main thread.
     */
    public void requestTheme(String shortId, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            // A null shortId removes the key, so the body is sent without an id.
            body.put("id", shortId);
        } catch (JSONException e) {
            // With a String key and value, put cannot fail here, so the checked exception is
            // turned into an unchecked one.
            throw new IllegalStateException(e);
        }
        // JsonObjectRequest sends the body as JSON, with Volley's default retry policy.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST,
                RequestUtil.buildUrl("/callshow-account/api/app/material/detail"), body, listener,
                errorListener));
    }
}
