/*
 * Sends one signed POST request. It completes a relative URL, checks login when asked, adds a sign
 * over the string parameters, then hands the request and its headers to the HTTP client, which
 * reports back through the JsonCallback.
 */
package com.zj.api;

import android.content.Context;
import android.util.Log;

import com.zj.api.http.client.HttpManager;
import com.zj.api.http.util.SignUtils;
import com.zj.utils.AppConfig;
import com.zj.utils.LoginHelper;

import java.util.TreeMap;

public class HttpSender {

    public static void send(String url, boolean loginPermission, RequestParams params, JsonCallback callback) {
        // A url without "http" in it is treated as a path and prefixed with the configured base
        // URL, e.g. "api/user/register".
        if (!url.contains("http")) {
            url = AppConfig.getBaseUrl() + url;
        }

        Context context = callback.getContext();
        // 登录验证
        if (loginPermission && !LoginHelper.isLoggedIn(context)) {
            callback.dismissLoading();
            LoginHelper.promptLogin(context);
            return;
        }
        // The sign is computed over the parameters as they stand now and then stored under "sign".
        // Every other parameter must be added before this line.
        params.addBodyParameter("sign", SignUtils.sign(params.getStringParameter()));
        HttpManager.getInstance();
        HttpManager.post().url(url).params(params.getStringParameter()).files(params.getFileParameter())
                .addHeader("Accept", "application/json").addHeader("SdkVersion", "1.0.0").addHeader("Authorization", LoginHelper.getAuthorization(context))
                .build().execute(callback);
        if (AppConfig.isDebug()) {
            // 日志中隐藏敏感参数
            TreeMap<String, String> logParams = new TreeMap<>(params.getStringParameter());
            for (String key : new String[]{"password", "client_secret", "access_token"}) {
                if (logParams.containsKey(key)) {
                    logParams.put(key, "***");
                }
            }
            Log.i("json_param", "url=" + url + "," + logParams.toString());
        }
    }
}
