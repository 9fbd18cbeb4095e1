// Stand-in for Firebase's FirebaseException: the base exception of Firebase calls.
package com.google.firebase;

public class FirebaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public FirebaseException(String message) {
        // An empty or null message is accepted here, while the SDK's constructors reject an empty
        // message.
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
