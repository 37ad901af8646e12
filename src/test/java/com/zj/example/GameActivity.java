/*
 * Serves as the host game for the tests. On create it builds the init info from its intent extras
 * and calls ZJManager.init with itself as the listener, then appends every SDK callback to calls
 * as one line of text. Activity results and destruction are passed on to ZJSDKCallback, so the SDK
 * sees the sign-in results that tests deliver with receiveResult.
 */
package com.zj.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.zj.Listener.CallbackListener;
import com.zj.Listener.ZJSDKCallback;
import com.zj.ZJInitInfo;
import com.zj.ZJManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: inits the SDK against the server in the extra "base_url", keeps every callback
 * it hears, and forwards its activity results and onDestroy to ZJSDKCallback.
 */
public class GameActivity extends Activity implements CallbackListener {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "zj-demo-key";
    /**
     * Filled in the order the callbacks arrive and never cleared. GameTestBase.await scans it by
     * prefix.
     */
    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZJInitInfo initInfo = new ZJInitInfo();
        String appId = getIntent().getStringExtra("app_id");
        // A missing "app_id" extra falls back to APP_ID, which is how startGame(null) gets the
        // known app.
        initInfo.setAppId(appId == null ? APP_ID : appId);
        initInfo.setAppKey(APP_KEY);
        initInfo.setChannel("google");
        initInfo.setLanguage(1);
        // This is null without a "base_url" extra, and the tests always set it to the local
        // server.
        initInfo.setBaseUrl(getIntent().getStringExtra("base_url"));
        ZJManager.init(this, initInfo, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook and Google flows in the tests would never receive
        // their results.
        ZJSDKCallback.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ZJSDKCallback.onDestroy();
        super.onDestroy();
    }

    /**
     * Registers the Play Store stand-in as the store that answers the install referrer.
     */
    public void registerPlayStore(IBinder store) {
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo info = new PackageInfo();
        info.packageName = service.getPackageName();
        info.versionCode = 80837300;
        shadowOf(getPackageManager()).installPackage(info);
        shadowOf(getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // The package, the service and its intent filter are made known first, so that binding to
        // that component then hands back the given binder.
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(service, store);
    }

    private void record(String call, int code, Object object) {
        // The name, code and object are joined by spaces, and a null object prints as "null", so
        // onLogout(0) records "onLogout 0 null".
        calls.add(call + " " + code + " " + object);
    }

    @Override
    public void onInitSDK(int code, Object object) {
        record("onInitSDK", code, object);
    }

    @Override
    public void onLogin(int code, Object object) {
        record("onLogin", code, object);
    }

    @Override
    public void onLogout(int code) {
        record("onLogout", code, null);
    }

    @Override
    public void onUpdateRole(int code, Object object) {
        record("onUpdateRole", code, object);
    }

    @Override
    public void onPay(int code) {
        record("onPay", code, null);
    }

    @Override
    public void onExit(int code) {
        record("onExit", code, null);
    }
}
