/*
 * Process-wide repository that requests a theme by short id and reports progress on the default
 * EventBus. It posts a ThemeFetchEvent with 0 before the request, with 1 and null data on a
 * response, and with 2 on an error. The response body itself is not forwarded.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ThemeRepository {
    private static volatile ThemeRepository instance;
    private Context appContext;
    private final ThemeApi requestApi;

    private ThemeRepository(Context context) {
        this.appContext = context.getApplicationContext();
        this.requestApi = new ThemeApi(appContext);
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is used,
     * reduced to its application context.
     */
    public static ThemeRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeRepository.class) {
                if (instance == null) {
                    instance = new ThemeRepository(context);
                }
            }
        }
        return instance;
    }

    public void fetchTheme(String shortId) {
        EventBus.getDefault().post(new ThemeFetchEvent(0));
        requestApi.requestTheme(shortId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                EventBus.getDefault().post(new ThemeFetchEvent(1, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new ThemeFetchEvent(2));
            }
        });
    }
}
