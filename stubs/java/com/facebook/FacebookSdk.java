// Stand-in for the Facebook SDK's initialiser (obfuscated name "w", FacebookSdk-style static
// a()). No sign-in service is rebuilt: a() only records that it was called.
package com.facebook;

public final class w {
    private static boolean initialized;

    private w() {
    }

    /** Initialises the SDK: here, records the call. */
    public static synchronized void a() {
        initialized = true;
    }
}
