package com.android.a.a;

/**
 * Hears how the connection to the store goes.
 */
public interface c {

    /**
     * @param responseCode InstallReferrerClient.InstallReferrerResponse, 0 是成功
     */
    void a(int responseCode);

    /**
     * 连接断开
     */
    void a();
}
