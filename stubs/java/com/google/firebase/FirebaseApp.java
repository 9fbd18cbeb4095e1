// Stand-in for Firebase's FirebaseApp: a named app holding its options, registered in a static
// map by name ("[DEFAULT]" for the default app). No Firebase service is contacted.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    /**
     * Registers an app under the name with the given options. If an app of that name exists
     * already, it is kept and returned.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (options == null) throw new NullPointerException("options");
        String key = (name == null || name.trim().isEmpty()) ? DEFAULT_APP_NAME : name.trim();
        synchronized (APPS) {
            FirebaseApp existing = APPS.get(key);
            // The Firebase SDK throws IllegalStateException when an app of that name already
            // exists, but this stub returns the existing app and silently drops the new options.
            if (existing != null) {
                return existing;
            }
            FirebaseApp app = new FirebaseApp(key, options);
            APPS.put(key, app);
            return app;
        }
    }

    /**
     * Registers the default app with options read from the string resources "google_api_key"
     * and "google_app_id" (null where the app has no such resource). If the default app exists
     * already, it is kept and returned.
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (APPS) {
            FirebaseApp existing = APPS.get(DEFAULT_APP_NAME);
            if (existing != null) {
                return existing;
            }
            // When google_app_id is missing, the SDK registers nothing and returns null, whereas
            // this stub still registers a default app whose application id is null.
            FirebaseOptions options = new FirebaseOptions(
                    stringResource(context, "google_api_key"),
                    stringResource(context, "google_app_id"));
            FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME, options);
            APPS.put(DEFAULT_APP_NAME, app);
            return app;
        }
    }

    /** The default app; throws IllegalStateException when it has not been initialised. */
    public static FirebaseApp getInstance() {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized");
            }
            return app;
        }
    }

    private static String stringResource(Context context, String resourceName) {
        if (context == null) return null;
        Resources resources = context.getResources();
        int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
        if (id == 0) return null;
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
