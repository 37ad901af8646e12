/*
 * Starts the HTTP backend once per test class on a free local port, then before every test
 * launches GameActivity against it and waits until init reports success. Tests drive the SDK's
 * dialogs with type and click, which idle the main looper so that queued UI work runs. They read
 * results through await, which polls the calls the activity recorded, and through the log, the
 * latest dialog and its WebView. waitFor is the loop that alternates main-looper work with real
 * time, so that answers from other threads can arrive.
 */
package com.zj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import backend.BackendServer;

import com.zj.example.GameActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The example game under Robolectric against the server replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Shared by every test in a class from startServer to stopServer, so a test that changes its
     * maps or properties affects the tests after it.
     */
    protected static BackendServer server;
    /**
     * Never reset here, so successive newName calls give player1, player2 and so on, without
     * repeating while this counter lives.
     */
    private static final AtomicInteger names = new AtomicInteger();
    protected GameActivity game;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 makes the system pick a free port, and baseUrl reads the real port back.
        server = BackendServer.start(0, BackendServer.load("stubs/backend/app.properties"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        // Every test starts from a game whose init already reported code 0. A test that needs
        // another start calls startGame again and awaits that game's own init.
        game = startGame(null);
        await("onInitSDK 0");
    }

    protected GameActivity startGame(String appId) {
        Intent intent = new Intent().putExtra("base_url", baseUrl()).putExtra("app_id", appId);
        // setup() runs the activity through create, start and resume, so ZJManager.init has run
        // when this returns. The field is reassigned so that await and the helpers follow the
        // newest game.
        return game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    protected static String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    protected static String newName() {
        return "player" + names.incrementAndGet();
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one that already holds returns at once. Otherwise
        // each round fails after 10000 ms, runs the tasks queued on the main looper, then sleeps
        // 10 ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the game to hear a call that starts with the prefix, and gives it.
     */
    protected String await(final String prefix) throws Exception {
        final String[] heard = new String[1];
        waitFor(() -> {
            // Keeps the last matching call. An earlier match also ends the wait, so awaiting the
            // same prefix twice on one game does not wait for a second call.
            for (String call : game.calls) {
                if (call.startsWith(prefix)) {
                    heard[0] = call;
                }
            }
            return heard[0] != null;
        });
        return heard[0];
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void click(Dialog dialog, int id) {
        // Idling right after the click runs what the listener posted, so the next assertion sees
        // the dialog or message it produced.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers and logs in through the register dialog, as a player would.
     */
    protected String registerAndLogin(String account, String password) throws Exception {
        ZJManager.showRegisterUI(game);
        Dialog register = dialog();
        type(register, R.id.et_user_name, account);
        type(register, R.id.et_user_password, password);
        click(register, R.id.btn_submit);
        return await("onLogin 0");
    }

    /**
     * The url that the latest dialog's WebView loaded.
     */
    protected static String webUrl() {
        View view = dialog().getWindow().getDecorView();
        // Follows the first child at each level down from the decor view, which works only while
        // the WebView lies on that chain. A leaf that is not a WebView throws ClassCastException.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return shadowOf((WebView) view).getLastLoadedUrl();
    }

    protected static String get(String url) throws IOException {
        // The page is fetched directly because the shadow WebView only records the URL it was
        // given.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
