/*
 * Static relay from the game's Activity to one registered ZJSDKListener. A listener must be set
 * before the game's lifecycle calls arrive, or those calls are dropped.
 */
package com.zj.Listener;

import android.content.Intent;

/**
 * The game forwards its Activity's results and onDestroy here. Third-party sign-in answers reach
 * the login dialog only this way.
 */
public class ZJSDKCallback {

    /**
     * Only one listener is kept at a time; a later set replaces it, and null stops forwarding.
     */
    private static ZJSDKListener zjsdkListener;

    public static void setZjsdkListener(ZJSDKListener listener) {
        zjsdkListener = listener;
    }

    /**
     * 在游戏 Activity 的 onActivityResult 中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (zjsdkListener != null) {
            zjsdkListener.sendActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 在游戏 Activity 的 onDestroy 中调用
     */
    public static void onDestroy() {
        if (zjsdkListener != null) {
            zjsdkListener.onDestroy();
        }
    }
}
