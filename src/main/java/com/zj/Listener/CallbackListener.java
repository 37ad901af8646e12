/*
 * Result hooks that the SDK calls on the game; on failure the object argument carries text, such
 * as the server's answer or the exception.
 */
package com.zj.Listener;

/**
 * The game's listener for the SDK's results. Code 0 is success, 1 failure.
 */
public interface CallbackListener {

    void onInitSDK(int code, Object object);

    void onLogin(int code, Object object);

    void onLogout(int code);

    void onUpdateRole(int code, Object object);

    void onPay(int code);

    void onExit(int code);
}
