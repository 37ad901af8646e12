/*
 * A static entry point for the game. init records the context and listener, starts the UI, app and
 * device helpers, then configures Facebook SDK logging and the analytics SDK. The other methods
 * forward UI actions to UiLauncher and game events to EventLogger. The only state kept here is the
 * stored context and listener. Both are static, so every caller in the process shares them until
 * destroy clears them.
 */
package com.zj;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.zj.Listener.CallbackListener;
import com.zj.utils.analytics.AnalyticsSdk;
import com.zj.utils.AppConfig;
import com.zj.utils.AppInitializer;
import com.zj.utils.DeviceInfo;
import com.zj.utils.analytics.EventLogger;
import com.zj.utils.SessionStore;
import com.zj.utils.UiLauncher;

public class ZJManager {
    /**
     * Set by init and read by initSDK, which dereferences it, so it must be assigned before
     * initSDK runs. destroy sets it back to null.
     */
    private static Context mContext;
    private static CallbackListener mListener;

    public static void init(Context context, ZJInitInfo initInfo,
                            CallbackListener listener) {
        // 初始化SDK
        Log.i("ZJManager", "版本号：2.0.3");

        // Assigned before anything else because initSDK, called at the end of init, reads it to
        // get the application context.
        mContext = context;
        UiLauncher.init(context, initInfo);
        AppInitializer.init(context);
        DeviceInfo.init(context);

        setCallBackListener(listener);
        initSDK();
    }

    private static void initSDK() {
        // The Facebook debug setting copies the AppConfig debug flag as it is at this moment.
        // setDebugMode must therefore be called before init to affect it.
        FacebookSdk.setIsDebugEnabled(AppConfig.isDebug());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AnalyticsSdk.init(mContext.getApplicationContext());
    }

    /**
     * 登录获取token
     *
     * @param context activity
     * @return token
     */
    public static String getToken(Context context) {
        // token
        String token =SessionStore.getToken(context);
        // An empty stored token is reported as null, so callers need only one null check.
        return TextUtils.isEmpty(token)? null:token;

    }

    public static void createRole(Context context, ZJRoleInfo roleInfo) {
        UiLauncher.createRole(context, roleInfo);
    }

    /**
     * SDK退出（或登出）
     *
     * @param context activity
     */
    public static void logout(Context context) {
        UiLauncher.logout(context);
    }

    /**
     * SDK显示登录页面
     *
     * @param context activity
     */
    public static void showLoginUI(Context context) {
        UiLauncher.showLogin(context);
    }

    /**
     * SDK显示注册页面
     *
     * @param context activity
     */
    public static void showRegisterUI(Context context) {
        UiLauncher.showRegister(context);
    }

    /**
     * 用户中心
     *
     * @param context activity
     */
    public static void goUserCenter(Context context) {

        UiLauncher.showUserCenter(context);
    }

    /**
     * 客服中心
     *
     * @param context activity
     */
    public static void goService(Context context) {

        UiLauncher.showService(context);
    }

    /**
     * 显示支付界面
     *
     * @param context   activity
     * @param orderInfo 支付订单信息
     */
    public static void showPayUI(Context context, OrderInfo orderInfo) {
        UiLauncher.showPay(context, orderInfo);
    }

    /**
     * 成就事件
     *
     * @param context   Activity
     * @param levelId   成就ID
     * @param levelName 成就描述
     * @param info      成就来源
     */
    public static void unlockAchievementEvent(Context context, String levelId,
                                              String levelName, String info) {
        EventLogger.logAchievement(context, levelId, levelName, info);
    }

    /**
     * 达到等级事件
     *
     * @param context   Activity
     * @param levelId   等级ID
     * @param levelName 等级名称
     * @param lv        等级
     */
    public static void reachLevel(Context context, String levelId,
                                  String levelName, String lv) {
        EventLogger.logLevel(context, levelId, levelName, lv);
    }

    /**
     * 广告位按钮点击
     *
     * @param context Activity
     */
    public static void adClickEvent(Context context, String name) {
        EventLogger.logAdClick(context, name);
    }

    /**
     * 浮标显示
     *
     * @param context activity
     */
    public static void showFloatView(Context context, int y, int x) {
        UiLauncher.showFloatView(context, y, x);
    }

    /**
     * 浮标隐藏
     */
    public static void hideFloatView() {
        UiLauncher.hideFloatView();
    }

    /**
     * DebugMode mode
     *
     * @param debugMode 是否为调试模式
     */
    public static void setDebugMode(boolean debugMode) {
        AppConfig.setDebug(debugMode);
    }

    private static void setCallBackListener(CallbackListener listener) {
        mListener = listener;
    }

    /**
     * Never returns null. When no listener is registered, for example before init, after destroy,
     * or when init received null, it creates and keeps a listener whose callbacks all do nothing.
     * Callers can then invoke it without checking.
     */
    public static CallbackListener getCallBackListener() {
        if (mListener == null) {
            mListener = new CallbackListener() {

                @Override
                public void onUpdateRole(int code, Object object) {

                }

                @Override
                public void onPay(int code) {

                }

                @Override
                public void onLogout(int code) {

                }

                @Override
                public void onLogin(int code, Object object) {

                }

                @Override
                public void onInitSDK(int code, Object object) {

                }

                @Override
                public void onExit(int code) {

                }
            };
        }
        return mListener;
    }

    /**
     * The UI is torn down and the context dropped first. The current listener then receives onExit
     * with code 0, and only after that is it cleared. A later getCallBackListener call gets a
     * fresh no-op listener.
     */
    public static void destroy() {
        UiLauncher.destroy();
        mContext = null;
        if (mListener != null) {
            mListener.onExit(0);
        }
        mListener = null;
    }
}
