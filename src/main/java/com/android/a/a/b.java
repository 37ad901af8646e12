package com.android.a.a;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Hands on to the install-referrer client of the Play Store.
 */
class b extends a {
    private final InstallReferrerClient client;

    b(Context context) {
        client = InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void a(final c listener) {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                listener.a(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.a();
            }
        });
    }

    @Override
    public boolean a() {
        return client.isReady();
    }

    @Override
    public void b() {
        client.endConnection();
    }

    /**
     * null when the store fails to answer.
     */
    @Override
    public d c() {
        try {
            return new d(client.getInstallReferrer());
        } catch (RemoteException e) {
            Log.w("InstallReferrer", e);
            return null;
        }
    }
}
