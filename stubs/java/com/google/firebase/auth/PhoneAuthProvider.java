// Stand-in for Firebase Auth's PhoneAuthProvider: only the callback type for phone verification
// and its resend token, which is what the app names.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {
    private PhoneAuthProvider() {
    }

    /**
     * The SDK's callbacks also offer onCodeAutoRetrievalTimeOut, which this stub leaves out.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public OnVerificationStateChangedCallbacks() {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        public ForceResendingToken() {
        }
    }
}
