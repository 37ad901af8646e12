/*
 * Login-state checks built on SessionStore: a non-empty access token counts as logged in, and the
 * authorization value is built from that token.
 */
package com.zj.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zj.api.JsonCallback;
import com.zj.api.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(SessionStore.getToken(context));
    }

    public static void promptLogin(Context context) {
        UiLauncher.showLogin(context);
    }

    /**
     * "" when no token is stored.
     */
    public static String getAuthorization(Context context) {
        if (!isLoggedIn(context)) {
            return "";
        }
        // The token type, a space and then the token, for example "Bearer abc"; an empty token
        // type still leaves the leading space.
        return SessionStore.getTokenType(context) + " " + SessionStore.getToken(context);
    }

    /**
     * token 过期：用保存的账号密码在后台重新登录
     */
    public static void relogin(final Context context) {
        // Uses the stored account and password, which are two empty strings if none were saved.
        // Only success is handled here: the answer's data then overwrites the session keys it
        // contains.
        UserApi.login(SessionStore.getSavedAccount(context), SessionStore.getPassword(context), new JsonCallback(context, false) {
            @Override
            public void onSuccess(JSONObject jso) {
                try {
                    SessionStore.saveUserData(context, jso.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
