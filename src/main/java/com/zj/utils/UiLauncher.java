/*
 * Does the work behind ZJManager's public calls. init stores the game's settings and asks the
 * server for its keys. The show methods open the login, register, web and pay dialogs. createRole
 * and logout report back through the game's CallbackListener. A single floating button is kept in
 * a static field, and it must be added to an Activity and removed before that Activity goes away.
 */
package com.zj.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zj.OrderInfo;
import com.zj.ZJInitInfo;
import com.zj.ZJManager;
import com.zj.ZJRoleInfo;
import com.zj.api.JsonCallback;
import com.zj.api.UserApi;
import com.zj.ui.LoginDialog;
import com.zj.ui.PayDialog;
import com.zj.ui.RegisterDialog;
import com.zj.ui.WebDialog;

import org.json.JSONObject;

/**
 * What ZJManager hands on to.
 */
public class UiLauncher {

    /**
     * At most one button exists at a time, because showFloatView hides the previous one first.
     */
    private static View floatView;

    public static void init(Context context, ZJInitInfo initInfo) {
        // Stored before the request is sent, so anything that reads AppConfig during the request
        // sees the game's values.
        AppConfig.setInitInfo(initInfo);
        // 获取关联密匙
        UserApi.getRelateKey(new JsonCallback(context, false) {
            @Override
            public void onSuccess(JSONObject jso) {
                JSONObject data = jso.optJSONObject("data");
                // Payment is enabled only when pay_switch is exactly 1; a missing field reads as
                // 0.
                AppConfig.setRelateKey(data.optString("client_id"), data.optString("client_secret"),
                        data.optString("google_client_id"), data.optInt("pay_switch") == 1);
                // On success the game gets code 0 and the data object itself; on failure it gets 1
                // with the answer or the exception as text.
                ZJManager.getCallBackListener().onInitSDK(0, data);
            }

            @Override
            public void onFailure(JSONObject jso) {
                ZJManager.getCallBackListener().onInitSDK(1, jso.toString());
            }

            @Override
            public void onRequestError(Exception e, String msg) {
                ZJManager.getCallBackListener().onInitSDK(1, e.toString());
            }
        });
    }

    public static void showLogin(Context context) {
        new LoginDialog(context).show();
    }

    public static void showRegister(Context context) {
        new RegisterDialog(context).show();
    }

    public static void showUserCenter(Context context) {
        // Relative paths, which WebDialog prefixes with the base URL.
        new WebDialog(context, "api/home/user-center").show();
    }

    public static void showService(Context context) {
        new WebDialog(context, "api/home/service").show();
    }

    /**
     * PayDialog opens the pay page from its constructor.
     */
    public static void showPay(Context context, OrderInfo orderInfo) {
        new PayDialog(context, orderInfo);
    }

    public static void createRole(Context context, ZJRoleInfo roleInfo) {
        // Sends the stored uid, which is "" when there is no session.
        UserApi.createRole(SessionStore.getUid(context), roleInfo, new JsonCallback(context, true) {
            @Override
            public void onSuccess(JSONObject jso) {
                // On success the game gets the answer's data value, which can be any JSON type, or
                // null if it is missing.
                ZJManager.getCallBackListener().onUpdateRole(0, jso.opt("data"));
            }

            @Override
            public void onFailure(JSONObject jso) {
                ZJManager.getCallBackListener().onUpdateRole(1, jso.toString());
            }
        });
    }

    public static void logout(Context context) {
        // The session is cleared before the game hears onLogout, so a token read inside that
        // callback is already empty.
        SessionStore.clearUserData(context);
        hideFloatView();
        ZJManager.getCallBackListener().onLogout(0);
    }

    /**
     * 悬浮按钮，点击打开用户中心
     */
    public static void showFloatView(final Context context, int y, int x) {
        // The context must be an Activity, because the button is added through addContentView.
        hideFloatView();
        Button button = new Button(context);
        button.setText("我的");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenter(context);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // x and y are pixel margins from the content view's top-left corner, and the call takes y
        // before x: showFloatView(ctx, 120, 40) places the button 40px across and 120px down.
        lp.leftMargin = x;
        lp.topMargin = y;
        ((Activity) context).addContentView(button, lp);
        // Kept so that hideFloatView can find the button and remove it later.
        floatView = button;
    }

    public static void hideFloatView() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Cleared so that a second hide does nothing.
            floatView = null;
        }
    }

    /**
     * Removing the float view lets go of the Activity that it holds.
     */
    public static void destroy() {
        hideFloatView();
    }
}
