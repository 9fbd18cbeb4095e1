// Stand-in for Firebase's FirebaseOptions: the API key and application id a FirebaseApp uses.
// Builder methods keep the obfuscated names the app calls: a(apiKey), b(applicationId), a() build.
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;

    FirebaseOptions(String apiKey, String applicationId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
    }

    public static final class Builder {
        private String apiKey;
        private String applicationId;

        public Builder() {
        }

        /** Sets the API key. */
        public Builder a(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** Sets the application id. */
        public Builder b(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** Builds the options; the application id must be non-empty. */
        public FirebaseOptions a() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("ApplicationId must be set.");
            }
            return new FirebaseOptions(apiKey, applicationId);
        }
    }
}
