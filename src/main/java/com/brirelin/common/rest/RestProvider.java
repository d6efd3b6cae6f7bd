/*
 * Process-wide GET client behind a static instance that a subclass sets; getInstance returns null
 * until then.
 */
package com.brirelin.common.rest;

import com.android.volley.Response;

public abstract class RestProvider {

    protected static RestProvider instance;

    public static RestProvider getInstance() {
        return instance;
    }

    public abstract void get(String url, Response.Listener<String> onResponse, Response.ErrorListener onError);
}
