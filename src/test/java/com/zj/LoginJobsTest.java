/*
 * Drives init and the login and register dialogs as a player would, and checks the outcome in the
 * calls GameActivity recorded, in SessionStore and AccountStore, in the AppEvents log and in the
 * alerts the SDK shows. Third-party sign-in is played by taking the intent the SDK started for a
 * result and feeding a chosen result back through the activity, which forwards it to
 * ZJSDKCallback. Server state such as seeded users and changed properties lasts for the whole
 * class, so a test that changes it puts it back.
 */
package com.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zj.Listener.ZJSDKCallback;
import com.zj.ui.LoginDialog;
import com.zj.ui.RegisterDialog;
import com.zj.utils.AppConfig;
import com.zj.utils.SessionStore;
import com.zj.utils.account.AccountStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs of init and of the login and register dialogs.
 */
public class LoginJobsTest extends GameTestBase {

    /**
     * Reads the newest alert, so after one alert it keeps returning that text until another is
     * shown. With no alert at all it throws NullPointerException.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void initFetchesTheAppKeys() throws Exception {
        // These values come from the app properties that GameTestBase loads for the server, so the
        // expected client id must match that file.
        assertEquals("2", AppConfig.getClientId());
        assertEquals(server.app.getProperty("google_client_id"), AppConfig.getGoogleClientId());
        assertTrue(AppConfig.isPaymentEnabled());
        // The listener is the game itself, because GameActivity passes itself to ZJManager.init.
        assertEquals(game, ZJManager.getCallBackListener());

        // An app id the server does not know makes the new game's init report code 1.
        startGame("999");
        await("onInitSDK 1");
    }

    @Test
    public void accountLogin() throws Exception {
        String account = newName();
        // Seeding the server's maps makes the account exist without registering, and the uid is
        // looked for in the login answer.
        server.passwords.put(account, "secret1");
        server.uids.put(account, "77");
        ZJManager.showLoginUI(game);
        LoginDialog login = (LoginDialog) dialog();
        // With both fields empty, the account message shows at once, before any network answer.
        click(login, R.id.btn_login);
        assertEquals(game.getString(R.string.login_account), message());
        type(login, R.id.et_user_name, account);
        click(login, R.id.btn_login);
        assertEquals(game.getString(R.string.login_password), message());

        // A wrong password comes back as onLogin code 1, and the same dialog stays open for the
        // next try.
        type(login, R.id.et_user_password, "wrong");
        click(login, R.id.btn_login);
        await("onLogin 1");
        type(login, R.id.et_user_password, "secret1");
        click(login, R.id.btn_login);
        assertTrue(await("onLogin 0").contains("\"uid\":\"77\""));
        assertEquals("77", SessionStore.getUid(game));
        assertFalse(SessionStore.getToken(game).isEmpty());
        assertTrue(AccountStore.getAccounts().containsKey(account));
        assertTrue(logged("AppEvents", "login method=general"));
        assertFalse(login.isShowing());
    }

    @Test
    public void guestAccountIsRegistered() throws Exception {
        ZJManager.showLoginUI(game);
        final Dialog login = dialog();
        click(login, R.id.btn_anonymity_login);
        // The guest name is filled in asynchronously, so the test waits on the field itself.
        waitFor(() -> !text(login, R.id.et_user_name).isEmpty());
        // The password shown must be what the server stored for the shown name, which proves the
        // guest was registered.
        assertEquals(text(login, R.id.et_user_password), server.passwords.get(text(login, R.id.et_user_name)));
    }

    @Test
    public void facebookLogin() throws Exception {
        ZJManager.showLoginUI(game);
        Dialog login = dialog();
        ShadowActivity activity = shadowOf(game);
        // 未开始 Facebook 登录时转来的其他结果
        ZJSDKCallback.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // 登录失败时显示密钥散列
        click(login, R.id.btn_fb_login);
        // The first attempt gets an OK result with no extras, so the SDK shows its key-hash dialog
        // instead of logging in.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("复制下面参数到FB密钥散列", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        click(login, R.id.btn_fb_login);
        // Each click starts a new sign-in activity, and getNextStartedActivityForResult takes it
        // off the recorded queue.
        Intent signIn = activity.getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());
        activity.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-1").putExtra(LoginManager.EXTRA_NAME, "Ann"));
        await("onLogin 0");
        assertTrue(logged("AppEvents", "login method=fb"));
    }

    @Test
    public void googleLogin() throws Exception {
        ZJManager.showLoginUI(game);
        click(dialog(), R.id.btn_google_login);
        ShadowActivity activity = shadowOf(game);
        ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
        // The Google flow must use request code 8888 and the client id that init fetched.
        assertEquals(8888, signIn.requestCode);
        assertEquals(AppConfig.getGoogleClientId(), signIn.intent.getStringExtra(GoogleSignIn.EXTRA_CLIENT_ID));
        activity.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Bo"));
        await("onLogin 0");

        // Blanking the id and starting a fresh game makes init fetch the empty value. The click
        // then shows a message and starts no activity.
        server.app.setProperty("google_client_id", "");
        try {
            startGame(null);
            await("onInitSDK 0");
            ZJManager.showLoginUI(game);
            click(dialog(), R.id.btn_google_login);
            assertEquals("后台未配置的GoogleWebClientId", message());
            assertNull(shadowOf(game).getNextStartedActivityForResult());
        } finally {
            // Restored in finally because the server's properties outlive this test.
            server.app.setProperty("google_client_id", "demo-web-client.apps.googleusercontent.com");
        }
    }

    @Test
    public void savedAccountsDropdownNewestFirst() throws Exception {
        new AccountStore(game);
        AccountStore.saveAccount("older1", "pass01");
        AccountStore.saveAccount("newer1", "pass02");
        ZJManager.showLoginUI(game);
        Dialog login = dialog();
        click(login, R.id.iv_down);
        ListView list = shadowOf(game.getApplication()).getLatestListPopupWindow().getListView();
        // newer1 was saved last, so it heads the list.
        assertEquals("newer1", list.getAdapter().getItem(0));
        assertEquals("older1", list.getAdapter().getItem(1));
        // Picking item 1 fills in both older1 and its saved password.
        list.performItemClick(null, 1, 1);
        assertEquals("older1", text(login, R.id.et_user_name));
        assertEquals("pass01", text(login, R.id.et_user_password));
    }

    @Test
    public void passwordVisibilityToggles() {
        ZJManager.showLoginUI(game);
        Dialog login = dialog();
        ZJManager.showRegisterUI(game);
        // The same toggle rules are checked on the login dialog and on the register dialog opened
        // over it.
        for (Dialog dialog : new Dialog[]{login, dialog()}) {
            EditText password = dialog.findViewById(R.id.et_user_password);
            click(dialog, R.id.iv_password_state);
            // The first click switches to hidden input with the false icon. The second switches
            // back to plain text with the true icon.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
            assertEquals(R.drawable.zjsdk_password_state_false,
                    shadowOf(dialog.findViewById(R.id.iv_password_state).getBackground()).getCreatedFromResId());
            click(dialog, R.id.iv_password_state);
            assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
            assertEquals(R.drawable.zjsdk_password_state_true,
                    shadowOf(dialog.findViewById(R.id.iv_password_state).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void pagesAndDialogSwitches() throws Exception {
        ZJManager.showLoginUI(game);
        Dialog login = dialog();
        click(login, R.id.tv_find_password);
        assertEquals(baseUrl() + "api/home/forgot-password", webUrl());
        assertTrue(get(webUrl()).contains("找回密码"));
        // The switch links replace the dialog, and dialog() then returns the new one.
        click(login, R.id.tv_go_register);
        Dialog register = dialog();
        assertTrue(register instanceof RegisterDialog);
        click(register, R.id.tv_agreement);
        assertTrue(get(webUrl()).contains("用户协议"));
        click(register, R.id.tv_go_login);
        assertTrue(dialog() instanceof LoginDialog);
    }

    @Test
    public void registerChecksRulesThenLogsIn() throws Exception {
        ZJManager.showRegisterUI(game);
        Dialog register = dialog();
        type(register, R.id.et_user_name, "ab");
        // "ab" fails the account rule while the password is still empty, so the account is checked
        // first.
        click(register, R.id.btn_submit);
        assertEquals(game.getString(R.string.register_account_failed), message());
        String account = newName();
        type(register, R.id.et_user_name, account);
        type(register, R.id.et_user_password, "12");
        click(register, R.id.btn_submit);
        assertEquals(game.getString(R.string.register_password_failed), message());

        type(register, R.id.et_user_password, "pass123");
        click(register, R.id.btn_submit);
        assertTrue(await("onLogin 0").contains("\"uid\":\"" + server.uids.get(account) + "\""));
        assertTrue(logged("AppEvents", "complete_registration method=general"));

        ZJManager.showRegisterUI(game);
        type(dialog(), R.id.et_user_name, account);
        type(dialog(), R.id.et_user_password, "pass123");
        click(dialog(), R.id.btn_submit);
        // The server rejects the duplicate, so the test polls until the newest alert shows that
        // error. Until then, message() returns the earlier alert.
        waitFor(() -> message().equals("账号已存在"));
    }

    @Test
    public void getTokenFollowsTheSession() throws Exception {
        // There is no token before login, the stored token while logged in, and null again after
        // logout.
        assertNull(ZJManager.getToken(game));
        registerAndLogin(newName(), "pass123");
        assertEquals(SessionStore.getToken(game), ZJManager.getToken(game));
        ZJManager.logout(game);
        assertNull(ZJManager.getToken(game));
    }
}
