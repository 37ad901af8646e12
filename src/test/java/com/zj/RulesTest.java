/*
 * Pins the lower-level rules that the dialogs rely on: request signing, HttpManager delivering
 * every outcome on the main thread, JsonCallback choosing a callback by the response's code, and
 * how SessionStore, AccountStore and Validator keep and check data. Heard records each callback it
 * gets and whether it ran on the main looper.
 */
package com.zj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zj.api.JsonCallback;
import com.zj.api.http.client.HttpManager;
import com.zj.api.http.util.SignUtils;
import com.zj.utils.RandomUtils;
import com.zj.utils.SessionStore;
import com.zj.utils.Validator;
import com.zj.utils.account.AccountStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameTestBase {

    /**
     * Notes what a request came to and on which thread.
     */
    private class Heard extends JsonCallback {
        /**
         * One entry per callback, such as "error on main". post returns only the first.
         */
        final List<String> heard = new ArrayList<>();

        Heard() {
            super(game, false);
        }

        @Override
        public void onSuccess(JSONObject jso) {
            note("success");
        }

        @Override
        public void onFailure(JSONObject jso) {
            note("failure " + jso.optString("error"));
        }

        @Override
        public void onRequestError(Exception e, String msg) {
            note("error");
        }

        private void note(String what) {
            heard.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
        }

        String post(String url) throws Exception {
            // An empty parameter map is sent. execute returns before the answer, hence the
            // waitFor.
            HttpManager.post().url(url).params(new TreeMap<String, String>()).build().execute(this);
            waitFor(() -> !heard.isEmpty());
            return heard.get(0);
        }
    }

    @Test
    public void signSkipsSignAndFollowsKeyOrder() {
        TreeMap<String, String> params = new TreeMap<>();
        // b is put before a, but the sorted order gives a then b, and the sign entry is left out
        // of the signed text.
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "old");
        // md5("a=1&b=2" + app key)
        assertEquals("e943af45ada93b133cfe7bcea22e2e7a", SignUtils.sign(params));
    }

    @Test
    public void httpManagerCallsBackOnTheMainThread() throws Exception {
        assertEquals("failure 未知应用 on main", new Heard().post(baseUrl() + "api/home/get-relate-key"));
        // Nothing is expected to listen on port 1, so the connection fails and onRequestError
        // fires.
        assertEquals("error on main", new Heard().post("http://127.0.0.1:1/"));
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A 500 status with no body also ends in onRequestError, not onFailure.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        try {
            assertEquals("error on main", new Heard().post("http://127.0.0.1:" + broken.getAddress().getPort() + "/"));
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void jsonCallbackBranchesOnCode() {
        Heard heard = new Heard();
        heard.handleResponse("{\"code\":\"1\",\"data\":{}}");
        heard.handleResponse("{\"code\":\"0\",\"error\":\"坏了\"}");
        // With no code, the response counts as failure, and optString gives "" for the missing
        // error, hence the two spaces in "failure  on main".
        heard.handleResponse("{}");
        assertEquals("[success on main, failure 坏了 on main, failure  on main]", heard.heard.toString());
        // The last alert still shows the second response's error, so the third response showed no
        // alert with other text.
        assertEquals("坏了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sessionKeepsTheKeysOfBothAnswers() throws Exception {
        SessionStore.saveAccount(game, "keeper1", 0);
        SessionStore.saveUserData(game, new JSONObject().put("access_token", "t1").put("token_type", "Bearer"));
        // The second save carries only uid, yet the token from the first save stays.
        SessionStore.saveUserData(game, new JSONObject().put("uid", "5"));
        assertEquals("t1", SessionStore.getToken(game));
        assertEquals("5", SessionStore.getUid(game));
        // Clearing leaves the token as an empty string, not null, and keeps the saved account
        // name.
        SessionStore.clearUserData(game);
        assertEquals("", SessionStore.getToken(game));
        assertEquals("keeper1", SessionStore.getSavedAccount(game));
    }

    @Test
    public void accountSavedAgainBecomesNewest() {
        new AccountStore(game);
        AccountStore.saveAccount("first1", "p1");
        AccountStore.saveAccount("second", "p2");
        // Saving first1 again moves it behind second and replaces its password with p3.
        AccountStore.saveAccount("first1", "p3");
        // A fresh AccountStore reloads the accounts, and the oldest-first order of the keys
        // survives that.
        new AccountStore(game);
        assertArrayEquals(new String[]{"second", "first1"}, AccountStore.getAccounts().keySet().toArray());
        assertEquals("p3", AccountStore.getAccounts().get("first1"));
    }

    @Test
    public void registerRules() {
        assertTrue(Validator.isValidAccount(RandomUtils.randomString(8)));
        assertTrue(Validator.isValidPassword(RandomUtils.randomDigits(6)));
        // Five characters are too few and the 21-letter string is too long, while the random
        // 8-character string passes.
        assertFalse(Validator.isValidAccount("abc12"));
        assertFalse(Validator.isValidAccount("abcdefghijklmnopqrstu"));
        assertFalse(Validator.isValidPassword("pass 12"));
    }
}
