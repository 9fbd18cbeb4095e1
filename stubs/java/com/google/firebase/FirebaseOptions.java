// Stand-in for Firebase's FirebaseOptions: the API key and application id a FirebaseApp uses.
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
        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** Sets the application id. */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** Builds the options; the application id must be non-empty. */
        public FirebaseOptions build() {
            // The SDK also rejects an application id made only of whitespace, which this check
            // lets through.
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("ApplicationId must be set.");
            }
            return new FirebaseOptions(apiKey, applicationId);
        }
    }
}
