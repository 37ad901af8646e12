/*
 * Runs the SDK end to end against the server and game from GameTestBase. The tests cover role
 * creation, logout, web pages, payment, App Events logging, the float button, debug masking, token
 * expiry, destroy and the install referrer client. Most tests first register and log in a fresh
 * account, then use waitFor or await to block until an asynchronous answer arrives. The SDK's
 * callbacks to the game are read back from game.calls as text such as "onLogout 0".
 */
package com.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.vending.ReferrerStoreService;
import com.zj.api.JsonCallback;
import com.zj.api.UserApi;
import com.zj.ui.LoginDialog;
import com.zj.utils.SessionStore;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Jobs that the game calls once a player is in.
 */
public class GameJobsTest extends GameTestBase {

    /**
     * Keeps the answer that a request gets.
     */
    private class Answer extends JsonCallback {
        /**
         * Set by either the success hook or the failure hook, so await returns the first answer
         * whatever its code.
         */
        private JSONObject answer;

        Answer() {
            super(game, false);
        }

        @Override
        public void onSuccess(JSONObject jso) {
            answer = jso;
        }

        @Override
        public void onFailure(JSONObject jso) {
            answer = jso;
        }

        JSONObject await() throws Exception {
            waitFor(() -> answer != null);
            return answer;
        }
    }

    /**
     * A fixed order in which only the money varies; the product, CP order and role ids stay
     * constant.
     */
    private static OrderInfo order(String money) {
        OrderInfo order = new OrderInfo();
        order.setMoney(money);
        order.setProductId("gem_60");
        order.setCporder("cp-1");
        order.setRoleId("r1");
        return order;
    }

    /**
     * Relies on addContentView appending the float button as the content view's last child.
     */
    private View floatButton() {
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void createRole() throws Exception {
        ZJRoleInfo role = new ZJRoleInfo();
        role.setRoleId("r7");
        role.setRoleName("Knight");
        ZJManager.createRole(game, role);
        // Without a session, createRole shows the login dialog instead of sending the role.
        assertTrue(dialog() instanceof LoginDialog);

        registerAndLogin(newName(), "pass123");
        ZJManager.createRole(game, role);
        await("onUpdateRole 0");
        // The server keys roles by the uid and the role id joined with a colon, for example
        // "88:r7".
        assertEquals("Knight", server.roles.get(SessionStore.getUid(game) + ":r7"));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        String account = newName();
        registerAndLogin(account, "pass123");
        ZJManager.showFloatView(game, 10, 10);
        // The button is taken before logout, so the last check can confirm that logout detached
        // it.
        View button = floatButton();
        ZJManager.logout(game);
        await("onLogout 0");
        assertEquals("", SessionStore.getToken(game));
        assertEquals("", SessionStore.getUid(game));
        // Logout keeps the account name while the session keys read back as "".
        assertEquals(account, SessionStore.getAccount(game));
        assertNull(button.getParent());
    }

    @Test
    public void userCenterAndService() throws Exception {
        ZJManager.goUserCenter(game);
        assertTrue(get(webUrl()).contains("用户中心"));
        ZJManager.goService(game);
        // The relative path is joined to the base URL with no extra slash.
        assertEquals(baseUrl() + "api/home/service", webUrl());
        assertTrue(get(webUrl()).contains("客服中心"));
    }

    @Test
    public void payPageIsSigned() throws Exception {
        ZJManager.showPayUI(game, order("6.00"));
        // Without a session, showPayUI opens no dialog at all.
        assertNull(dialog());

        registerAndLogin(newName(), "pass123");
        ZJManager.showPayUI(game, order("6.00"));
        // After login, the pay page is opened through api/showWeb with a query string.
        assertTrue(webUrl().startsWith(baseUrl() + "api/showWeb?"));
        assertTrue(get(webUrl()).contains("支付 6.00"));
    }

    @Test
    public void paymentCalls() throws Exception {
        registerAndLogin(newName(), "pass123");
        String uid = SessionStore.getUid(game);
        Answer checked = new Answer();
        UserApi.checkOrder(uid, "6.00", checked);
        assertEquals("1", checked.await().getString("code"));
        // Each of the two pay types goes through preload and then payment, after which the server
        // marks that order paid.
        for (String payType : new String[]{"11", "12"}) {
            Answer preloaded = new Answer();
            UserApi.preloadPay(uid, order("6.00"), payType, preloaded);
            String orderNo = preloaded.await().getJSONObject("data").getString("order");
            Answer paid = new Answer();
            // With false as the first argument, empty extra fields are accepted; further down,
            // true with the same empty fields is refused.
            UserApi.sendPayment(false, "", orderNo, "6.00", "", payType, paid);
            assertEquals("1", paid.await().getString("code"));
            assertEquals("paid", server.orders.get(orderNo)[2]);
        }
        // Both successful payments sent onPay 0 to the game, so exactly two such calls are
        // recorded.
        assertEquals(2, game.calls.stream().filter(call -> call.startsWith("onPay 0")).count());

        Answer preloaded = new Answer();
        UserApi.preloadPay(uid, order("6.00"), "11", preloaded);
        String orderNo = preloaded.await().getJSONObject("data").getString("order");
        Answer real = new Answer();
        UserApi.sendPayment(true, "", orderNo, "6.00", "", "11", real);
        assertEquals("缺少支付凭据", real.await().getString("error"));
        // A refused payment leaves the order marked unpaid.
        assertEquals("unpaid", server.orders.get(orderNo)[2]);
        // 含 success 字样的失败答复不算支付成功
        real.handleResponse("{\"code\":\"0\",\"error\":\"no success\"}");
        assertEquals(2, game.calls.stream().filter(call -> call.startsWith("onPay 0")).count());
    }

    @Test
    public void gameEventsAreLogged() {
        ZJManager.unlockAchievementEvent(game, "a1", "First", "boss");
        ZJManager.reachLevel(game, "l5", "Five", "5");
        ZJManager.adClickEvent(game, "banner");
        // Each check looks in the App Events log for an event name or a parameter.
        assertTrue(logged("AppEvents", "achievement_unlocked"));
        assertTrue(logged("AppEvents", "level=5"));
        assertTrue(logged("AppEvents", "ad_click name=banner"));
    }

    @Test
    public void floatViewOpensUserCenter() throws Exception {
        ZJManager.showFloatView(game, 120, 40);
        View button = floatButton();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        // Because the arguments were y and then x, the margins read back as left 40 and top 120.
        assertEquals(40, lp.leftMargin);
        assertEquals(120, lp.topMargin);
        // A click on the button opens the user center.
        button.performClick();
        assertEquals(baseUrl() + "api/home/user-center", webUrl());
        ZJManager.hideFloatView();
        assertNull(button.getParent());
    }

    @Test
    public void debugModeMasksSecrets() throws Exception {
        // Debug mode is switched off in finally, so later tests run without it even if the request
        // fails.
        ZJManager.setDebugMode(true);
        try {
            Answer answer = new Answer();
            UserApi.login("nobody", "secret9", answer);
            answer.await();
        } finally {
            ZJManager.setDebugMode(false);
        }
        // In debug mode the logged parameters show password and client_secret as ***, and the real
        // password never appears.
        assertTrue(logged("json_param", "password=***"));
        assertTrue(logged("json_param", "client_secret=***"));
        assertFalse(logged("json_param", "secret9"));
        // The failed login's JSON answer is still logged.
        assertTrue(logged("json", "账号或密码错误"));
    }

    @Test
    public void expiredTokenLogsInAgainOrOut() throws Exception {
        String account = newName();
        // Creates the account directly on the server with uid 88, so no register call is needed.
        server.passwords.put(account, "pass123");
        server.uids.put(account, "88");
        SessionStore.saveAccount(game, account, 0);
        SessionStore.savePassword(game, "pass123");
        JSONObject stale = new JSONObject().put("access_token", "stale").put("token_type", "Bearer");
        // A stale token makes the session look logged in.
        SessionStore.saveUserData(game, stale);
        ZJManager.createRole(game, new ZJRoleInfo());
        // Expected outcome: the saved account and password log in again, so the token changes from
        // stale to a new non-empty value.
        waitFor(() -> !SessionStore.getToken(game).equals("stale"));
        assertFalse(SessionStore.getToken(game).isEmpty());

        // With no saved account, the second round can't log in again and ends in onLogout 0.
        SessionStore.saveAccount(game, "", 0);
        SessionStore.saveUserData(game, stale);
        ZJManager.createRole(game, new ZJRoleInfo());
        await("onLogout 0");
        // After logout, ZJManager.getToken gives null, whereas SessionStore.getToken gives "".
        assertNull(ZJManager.getToken(game));
    }

    @Test
    public void destroyTellsTheGameAndDropsItsListener() {
        ZJManager.destroy();
        // destroy reports onExit with code 0, and the recorded call ends with null.
        assertTrue(game.calls.contains("onExit 0 null"));
        // Afterwards the game is no longer the registered listener.
        assertNotEquals(game, ZJManager.getCallBackListener());
    }

    @Test
    public void installReferrer() throws Exception {
        // Holds -1 until the setup hook stores its code; the array lets the anonymous listener
        // write to it.
        final int[] response = {-1};
        InstallReferrerStateListener listener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                response[0] = responseCode;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        };
        InstallReferrerClient.newBuilder(game).build().startConnection(listener);
        waitFor(() -> response[0] != -1);
        // With no store service registered, setup reports FEATURE_NOT_SUPPORTED.
        assertEquals(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED, response[0]);

        // Registers a store service with a referrer string and with click and install-begin
        // timestamps of 100 and 200 seconds.
        game.registerPlayStore(new ReferrerStoreService("utm_source=ad", 100L, 200L));
        InstallReferrerClient client = InstallReferrerClient.newBuilder(game).build();
        // Reset so that the wait below ends only on the new connection's answer.
        response[0] = -1;
        client.startConnection(listener);
        waitFor(() -> response[0] != -1);
        assertEquals(InstallReferrerClient.InstallReferrerResponse.OK, response[0]);
        ReferrerDetails details = client.getInstallReferrer();
        assertEquals("utm_source=ad", details.getInstallReferrer());
        assertEquals(100L, details.getReferrerClickTimestampSeconds());
        assertEquals(200L, details.getInstallBeginTimestampSeconds());
        client.endConnection();
        // After endConnection the client reports that it is not ready.
        assertFalse(client.isReady());
    }
}
