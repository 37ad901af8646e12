package com.android.a.a;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * The store's install referrer and its times in seconds.
 */
public class d {
    private final ReferrerDetails details;

    d(ReferrerDetails details) {
        this.details = details;
    }

    public String a() {
        return details.getInstallReferrer();
    }

    public long b() {
        return details.getReferrerClickTimestampSeconds();
    }

    public long c() {
        return details.getInstallBeginTimestampSeconds();
    }
}
