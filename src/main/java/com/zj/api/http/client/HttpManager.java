/*
 * Builds form posts and runs them on one shared OkHttpClient. post() returns a PostBuilder that
 * collects the URL, headers, fields and optional files. build() turns these into a url-encoded or
 * multipart body and wraps the finished Request in a RequestCall. execute() enqueues that request
 * on OkHttp's threads and posts the outcome through a main-looper Handler, so the callbacks run on
 * the main thread. Answers with a non-2xx status are reported as errors that carry the status code
 * and the body.
 */
package com.zj.api.http.client;

import android.os.Handler;
import android.os.Looper;

import com.zj.api.http.callback.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts forms with OkHttp off the main thread and calls back on the main thread.
 */
public class HttpManager {

    /**
     * Created lazily under the class lock; it holds the one client and the one Handler that every
     * RequestCall uses.
     */
    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * created the manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static class PostBuilder {
        private final Request.Builder request = new Request.Builder();
        /**
         * Must be set before build(): both body branches iterate over it, so null throws a
         * NullPointerException.
         */
        private Map<String, String> params;
        private Map<String, List<File>> files;

        public PostBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * null when there are no files.
         */
        public PostBuilder files(Map<String, List<File>> files) {
            this.files = files;
            return this;
        }

        public PostBuilder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        /**
         * Uses a url-encoded form when files is null and multipart otherwise; an empty files map
         * still gives a multipart body holding only the text fields.
         */
        public RequestCall build() {
            RequestBody body;
            if (files == null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                body = form.build();
            } else {
                // 有文件时用 multipart
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                    for (File file : entry.getValue()) {
                        // Each file in a list becomes its own part under the same field name; for
                        // example, two files under "img" give two "img" parts.
                        multipart.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    }
                }
                body = multipart.build();
            }
            return new RequestCall(request.post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final ResponseCallback callback) {
            // The shared instance supplies both the client and the Handler, so calling it here
            // also creates them on first use.
            final Handler handler = getInstance().handler;
            getInstance().client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final int code = response.code();
                    // The body is read here, on OkHttp's worker thread, so the main thread only
                    // receives the finished string.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 非 2xx 视为错误
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body, 0);
                            } else {
                                // For example, a 404 with the body "nf" reaches onError as
                                // IOException "HTTP 404: nf", with the same Call object.
                                callback.onError(call, new IOException("HTTP " + code + ": " + body), 0);
                            }
                        }
                    });
                }
            });
        }
    }
}
