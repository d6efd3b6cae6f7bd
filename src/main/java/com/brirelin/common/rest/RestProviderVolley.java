/*
 * Volley-backed RestProvider: initInstance installs it as the shared instance, and each get queues
 * a GET whose string body or error reaches the given listeners, on the main thread as Volley
 * delivers by default.
 */
package com.brirelin.common.rest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class RestProviderVolley extends RestProvider {

    private final RequestQueue queue;

    private RestProviderVolley(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static void initInstance(Context context) {
        // Application context, so the queue does not keep an Activity alive.
        instance = new RestProviderVolley(context.getApplicationContext());
    }

    @Override
    public void get(String url, Response.Listener<String> onResponse, Response.ErrorListener onError) {
        queue.add(new StringRequest(Request.Method.GET, url, onResponse, onError));
    }
}
