/*
 * Plain holder of the game's settings. UiLauncher.init copies them into AppConfig's static fields
 * once, through AppConfig.setInitInfo.
 */
package com.zj;

/**
 * What the game hands to ZJManager.init. The base URL ends in "/" and points the SDK at its server.
 */
public class ZJInitInfo {

    private String appId;
    /**
     * After AppConfig copies it, SignUtils appends it to the signed text, so a wrong key changes
     * every signature.
     */
    private String appKey; // 签名密钥
    private String channel;
    private int language;
    /**
     * WebDialog joins relative paths to it by plain concatenation, so "api/home/service" becomes
     * baseUrl + "api/home/service".
     */
    private String baseUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
