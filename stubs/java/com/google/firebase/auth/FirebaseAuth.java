// Stand-in for Firebase Auth's FirebaseAuth. No sign-in service is rebuilt here: every
// signInWithCredential task completes at once, unsuccessfully, and calls its listeners.
package com.google.firebase.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<Object> signInWithCredential(PhoneAuthCredential credential) {
        // The SDK contacts the auth service and completes later, but here the task has already
        // failed on return, so a phone sign-in never succeeds.
        return new FailedTask(new FirebaseException("Phone sign-in is not available"));
    }

    /** A task that is already complete and failed; listeners are called as they are added. */
    private static final class FailedTask extends Task<Object> {
        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public Task<Object> addOnCompleteListener(OnCompleteListener<Object> listener) {
            if (listener != null) {
                listener.onComplete(this);
            }
            return this;
        }
    }
}
