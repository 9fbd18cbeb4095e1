// Stand-in for the Facebook SDK's FacebookSdk. No sign-in service is rebuilt:
// sdkInitialize only records that it was called.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    private FacebookSdk() {
    }

    /** Initialises the SDK: here, records the call. */
    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = true;
    }
}
