/*
 * Keeps saved logins as a JSON array of [account, password] pairs in one preferences string.
 * getAccounts rebuilds an insertion-ordered map from it, and saveAccount rewrites the whole array.
 * An AccountStore must be constructed before either static call runs, since both use the static
 * prefs that the constructor sets.
 */
package com.zj.utils.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts that logged in on this device, with their passwords, oldest first. Constructing one
 * opens the store for the static calls.
 */
public class AccountStore {

    /**
     * Null until an AccountStore is constructed; each construction opens the same file again.
     */
    private static SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences("zjsdk_accounts", Context.MODE_PRIVATE);
    }

    public static LinkedHashMap<String, String> getAccounts() {
        LinkedHashMap<String, String> accounts = new LinkedHashMap<>();
        try {
            JSONArray list = new JSONArray(prefs.getString("accounts", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONArray item = list.getJSONArray(i);
                accounts.put(item.getString(0), item.getString(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 再次保存的账号排到最新
     */
    public static void saveAccount(String account, String password) {
        LinkedHashMap<String, String> accounts = getAccounts();
        // Removing the account first moves it to the end, because put alone would keep its old
        // position; for example, saving a into [a, b] gives [b, a].
        accounts.remove(account);
        accounts.put(account, password);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : accounts.entrySet()) {
            list.put(new JSONArray().put(entry.getKey()).put(entry.getValue()));
        }
        prefs.edit().putString("accounts", list.toString()).apply();
    }
}
