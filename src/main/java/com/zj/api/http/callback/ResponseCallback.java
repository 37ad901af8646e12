/*
 * Result hooks for one form post; HttpManager's RequestCall always passes 0 as the id.
 */
package com.zj.api.http.callback;

import okhttp3.Call;

/**
 * HttpManager calls one of these on the main thread.
 */
public abstract class ResponseCallback {

    public abstract void onResponse(String body, int id);

    public abstract void onError(Call call, Exception e, int id);
}
