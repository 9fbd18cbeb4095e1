// Stand-in for the fingerprint-auth library's FingerprintCallback: what a FingerprintHelper
// reports about the sensor and an authentication attempt.
package com.fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerprintCallback {
    void onUnavailable();

    void onAuthError(int errMsgId, String errString);

    void onAuthSucceeded(FingerprintManager.CryptoObject cryptoObject);

    void onNotSupported();

    void onNotEnrolled();
}
