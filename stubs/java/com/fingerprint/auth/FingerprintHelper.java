// Stand-in for the fingerprint-auth library's FingerprintHelper. No device sensor is rebuilt:
// create keeps the context and callback; stopListening marks the helper stopped.
package com.fingerprint.auth;

import android.content.Context;

public class FingerprintHelper {
    private final Context context;
    private final FingerprintCallback callback;
    private boolean stopped;

    private FingerprintHelper(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerprintHelper create(Context context, FingerprintCallback callback) {
        if (callback == null) throw new NullPointerException("callback");
        return new FingerprintHelper(context, callback);
    }

    public void stopListening() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public FingerprintCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }
}
