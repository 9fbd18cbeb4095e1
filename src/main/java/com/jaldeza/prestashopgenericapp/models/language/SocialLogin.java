/*
 * Carries the store's Facebook and Google sign-in settings as plain strings behind getters, with
 * no setters and no checks.
 */
package com.jaldeza.prestashopgenericapp.models.language;

/** Social login settings of the store. */
public class SocialLogin {
    private String fb_app_id;
    /**
     * Both enable flags are strings rather than booleans, so callers must compare or parse their
     * text.
     */
    private String is_facebook_login_enabled;
    private String is_google_login_enabled;
    private String api_key;
    private String google_app_id;

    public String getFb_app_id() {
        return fb_app_id;
    }

    public String getIs_facebook_login_enabled() {
        return is_facebook_login_enabled;
    }

    public String getIs_google_login_enabled() {
        return is_google_login_enabled;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getGoogle_app_id() {
        return google_app_id;
    }
}
