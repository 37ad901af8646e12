/*
 * Keeps login state in one private preferences file. The account, password and login type survive
 * logout. The three session keys in USER_KEYS are written from server answers and removed on
 * logout. Getters return "" or 0 for anything never saved, and LoginHelper reads an empty token as
 * logged out.
 */
package com.zj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The saved account and the session (token and uid) in SharedPreferences.
 */
public class SessionStore {

    /**
     * Both saveUserData and clearUserData walk this list, so a new session key must be added here
     * to be both saved and cleared.
     */
    private static final String[] USER_KEYS = {"access_token", "token_type", "uid"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zjsdk_session", Context.MODE_PRIVATE);
    }

    public static void saveAccount(Context context, String account, int loginType) {
        prefs(context).edit().putString("account", account).putInt("login_type", loginType).apply();
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString("password", password).apply();
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    /**
     * Returns the same value as getAccount, under another name.
     */
    public static String getSavedAccount(Context context) {
        return getAccount(context);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    public static int getLoginType(Context context) {
        return prefs(context).getInt("login_type", 0);
    }

    /**
     * Keeps the keys that this answer holds. Keys it lacks stay as an earlier answer left them.
     */
    public static void saveUserData(Context context, JSONObject data) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : USER_KEYS) {
            if (data.has(key)) {
                // optString turns a non-string value into text; for example, a uid of 88 is stored
                // as "88".
                editor.putString(key, data.optString(key));
            }
        }
        // apply commits to disk asynchronously, but the change is visible at once to reads in this
        // process.
        editor.apply();
    }

    /**
     * 退出登录：清除会话，保留账号
     */
    public static void clearUserData(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    public static String getTokenType(Context context) {
        return prefs(context).getString("token_type", "");
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }
}
