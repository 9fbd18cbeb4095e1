// Stand-in for the fingerprint-auth library's FingerprintHelper. No device sensor is rebuilt:
// create keeps the callback; stopListening marks the helper stopped.
package com.fingerprint.auth;

import android.content.Context;

public class FingerprintHelper {
    private final FingerprintCallback callback;
    private boolean stopped;

    private FingerprintHelper(FingerprintCallback callback) {
        this.callback = callback;
    }

    /**
     * No callback method is ever called, so callers never hear about the sensor.
     */
    public static FingerprintHelper create(Context context, FingerprintCallback callback) {
        return new FingerprintHelper(callback);
    }

    public void stopListening() {
        stopped = true;
    }
}
