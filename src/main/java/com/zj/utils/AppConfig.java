/*
 * Process-wide static settings that the rest of the SDK reads. UiLauncher.init copies in the
 * game's ZJInitInfo first, then stores the server's keys when getRelateKey succeeds.
 * AppInitializer and DeviceInfo fill in the package name, network type and device id. Until those
 * calls run, every getter returns null, false or 0. The init and server values have
 * package-private setters, so only code in com.zj.utils can write them.
 */
package com.zj.utils;

import com.zj.ZJInitInfo;

/**
 * The SDK's settings: what the game gave to init, what the device tells and the keys that the
 * server hands out (getRelateKey).
 */
public class AppConfig {

    private static boolean debug;
    private static String baseUrl;
    private static String appId;
    private static String appKey;
    private static String channel;
    private static int language;
    private static String deviceId;
    private static String packageName;
    private static String networkType;
    private static String clientId;
    private static String clientSecret;
    private static String googleClientId;
    /**
     * True only when the server's pay_switch field was exactly 1.
     */
    private static boolean paymentEnabled;
    private static String order; // 待确认的支付订单

    /**
     * Overwrites all five values, so a second init replaces the first one completely.
     */
    static void setInitInfo(ZJInitInfo initInfo) {
        baseUrl = initInfo.getBaseUrl();
        appId = initInfo.getAppId();
        appKey = initInfo.getAppKey();
        channel = initInfo.getChannel();
        language = initInfo.getLanguage();
    }

    /**
     * 服务器下发的关联密匙
     */
    static void setRelateKey(String id, String secret, String googleId, boolean payment) {
        clientId = id;
        clientSecret = secret;
        googleClientId = googleId;
        paymentEnabled = payment;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getLanguage() {
        return language;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getPackageName() {
        return packageName;
    }

    static void setPackageName(String name) {
        packageName = name;
    }

    public static String getNetworkType() {
        return networkType;
    }

    static void setNetworkType(String type) {
        networkType = type;
    }

    /**
     * Fixed fallback for an empty networkType, which AppInitializer stores while the device is
     * offline.
     */
    public static String getDefaultNetworkType() {
        return "unknown";
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static String getGoogleClientId() {
        return googleClientId;
    }

    public static boolean isPaymentEnabled() {
        return paymentEnabled;
    }

    /**
     * Holds a non-empty value while a payment waits for confirmation;
     * PaymentHelper.onSuccessResponse reads it and clears it.
     */
    public static String getOrder() {
        return order;
    }

    /**
     * null clears the pending order.
     */
    public static void saveOrder(String orderNo) {
        order = orderNo;
    }
}
