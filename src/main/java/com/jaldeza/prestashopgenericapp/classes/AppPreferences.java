/*
 * Wraps one private SharedPreferences file behind typed static getters and setters, each fixing a
 * key and a default. Every call goes through preferences(), which uses the application context, so
 * any Activity or Context reaches the same file. Setters use apply(), so a new value is readable
 * at once from memory while the disk write happens in the background. A getter returns its default
 * until the matching setter has run, and several defaults come from ApiUrls.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The app's saved settings and customer session, kept in one SharedPreferences file.
 * Colours are hex strings without '#'.
 */
public class AppPreferences {

    /**
     * The file name; changing it would leave every saved value behind in the old file.
     */
    private static final String PREFERENCES_NAME = "app_preferences";

    private static SharedPreferences preferences(Context context) {
        // The application context keeps the file independent of the caller's lifetime and shared
        // by all callers.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    private static void put(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk without blocking the
        // caller.
        preferences(context).edit().putString(key, value).apply();
    }

    private static boolean getFlag(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    private static void putFlag(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    // Theme and font

    public static String getTheme(Context context) { return get(context, "theme", null); }
    public static void setTheme(Context context, String theme) { put(context, "theme", theme); }
    /**
     * Colour getters default to ApiUrls or fixed hex values, so an unsaved colour still parses.
     */
    public static String getThemeColor(Context context) { return get(context, "theme_color", ApiUrls.INITIAL_THEME_COLOR); }
    public static void setThemeColor(Context context, String color) { put(context, "theme_color", color); }
    public static String getButtonColor(Context context) { return get(context, "button_color", ApiUrls.INITIAL_BUTTON_COLOR); }
    public static void setButtonColor(Context context, String color) { put(context, "button_color", color); }
    public static void setBackgroundColor(Context context, String color) { put(context, "background_color", color); }
    public static String getButtonTextColor(Context context) { return get(context, "button_text_color", "ffffff"); }
    public static void setButtonTextColor(Context context, String color) { put(context, "button_text_color", color); }
    /** The font as "fonts/&lt;file&gt;", or "" for the system font. */
    public static String getFontStyle(Context context) { return get(context, "font_style", ""); }
    public static void setFontStyle(Context context, String fontStyle) { put(context, "font_style", fontStyle); }

    // Launch and trial

    public static boolean isFirstLaunch(Context context) { return getFlag(context, "first_launch", true); }
    public static void setFirstLaunch(Context context, boolean firstLaunch) { putFlag(context, "first_launch", firstLaunch); }
    /**
     * A string defaulting to "0", so callers parse it and an unsaved expiry reads as zero.
     */
    public static String getTrialExpiryTime(Context context) { return get(context, "trial_expiry_time", "0"); }
    public static void setTrialExpiryTime(Context context, String time) { put(context, "trial_expiry_time", time); }

    // Store, language and currency

    public static String getStoreUrl(Context context) { return get(context, "store_url", null); }
    public static void setStoreUrl(Context context, String url) { put(context, "store_url", url); }
    /** The store the saved login, cart and wishlist belong to; the app opens on the demo store. */
    public static String getSessionStoreUrl(Context context) { return get(context, "session_store_url", ApiUrls.DEMO_STORE_URL); }
    public static void setSessionStoreUrl(Context context, String url) { put(context, "session_store_url", url); }
    /**
     * Null when the customer has not saved a store of their own.
     */
    public static String getUserStoreUrl(Context context) { return get(context, "user_store_url", null); }
    public static void setUserStoreUrl(Context context, String url) { put(context, "user_store_url", url); }
    public static String getLanguageIsoCode(Context context) { return get(context, "language_iso_code", null); }
    public static void setLanguageIsoCode(Context context, String isoCode) { put(context, "language_iso_code", isoCode); }
    /** The saved timestamp of a language's texts, or "" when they were never fetched. */
    public static String getLanguageTimestamp(Context context, String isoCode) { return get(context, "language_timestamp_" + isoCode, ""); }
    /**
     * Keyed per language, so iso code en uses key language_timestamp_en and each language's texts
     * are tracked separately.
     */
    public static void setLanguageTimestamp(Context context, String isoCode, String timestamp) { put(context, "language_timestamp_" + isoCode, timestamp); }
    public static void setDefaultLanguage(Context context, String isoCode) { put(context, "default_language", isoCode); }
    /**
     * Empty when unset; getUrlParameters sends it when no currency is selected.
     */
    public static String getDefaultCurrencyId(Context context) { return get(context, "default_currency_id", ""); }
    public static void setDefaultCurrencyId(Context context, String currencyId) { put(context, "default_currency_id", currencyId); }
    public static String getSelectedCurrency(Context context) { return get(context, "selected_currency", ""); }
    public static void setSelectedCurrency(Context context, String currencyId) { put(context, "selected_currency", currencyId); }
    /**
     * Defaults to "[]", so getRecursiveCategories parses an empty array rather than null before
     * the first home reply.
     */
    public static String getMenuCategories(Context context) { return get(context, "menu_categories", "[]"); }
    public static void setMenuCategories(Context context, String categoriesJson) { put(context, "menu_categories", categoriesJson); }

    // Customer session

    public static String getCustomerSessionId(Context context) { return get(context, "customer_session_id", ""); }
    public static void setCustomerSessionId(Context context, String sessionId) { put(context, "customer_session_id", sessionId); }
    /**
     * Verified means a non-empty number was saved under verified_mobile_number; setMobileNumber
     * writes a different key and does not count.
     */
    public static boolean isNumberVerified(Context context) { return !TextUtils.isEmpty(get(context, "verified_mobile_number", "")); }
    public static void setVerifiedMobileNumber(Context context, String number) { put(context, "verified_mobile_number", number); }
    public static void setMobileNumber(Context context, String number) { put(context, "mobile_number", number); }
    public static boolean isLoggedIn(Context context) { return getFlag(context, "logged_in", false); }
    public static void setLoggedIn(Context context, boolean loggedIn) { putFlag(context, "logged_in", loggedIn); }
    public static void setGuestCheckout(Context context, boolean guestCheckout) { putFlag(context, "guest_checkout", guestCheckout); }
    public static boolean isFacebookLoggedIn(Context context) { return getFlag(context, "facebook_logged_in", false); }
    public static void setFacebookLoggedIn(Context context, boolean loggedIn) { putFlag(context, "facebook_logged_in", loggedIn); }
    public static boolean isGoogleLoggedIn(Context context) { return getFlag(context, "google_logged_in", false); }
    public static void setGoogleLoggedIn(Context context, boolean loggedIn) { putFlag(context, "google_logged_in", loggedIn); }
    public static void setCheckoutStarted(Context context, boolean started) { putFlag(context, "checkout_started", started); }
    public static String getCustomerEmail(Context context) { return get(context, "customer_email", ""); }
    public static void setCustomerEmail(Context context, String email) { put(context, "customer_email", email); }
    public static String getCustomerId(Context context) { return get(context, "customer_id", ""); }
    public static void setCustomerId(Context context, String customerId) { put(context, "customer_id", customerId); }
    /**
     * Stored as an int, unlike most keys, so reading this key with getString would throw
     * ClassCastException.
     */
    public static void setCartCount(Context context, int count) { preferences(context).edit().putInt("cart_count", count).apply(); }
    public static void setCartId(Activity activity, Context context, String cartId) { put(context, "cart_id", cartId); }
    /**
     * Joined with commas, so items 3 and 7 are saved as "3,7".
     */
    public static void setWishlistItems(Context context, ArrayList<String> items) { put(context, "wishlist_items", TextUtils.join(",", items)); }
    public static void setWishlistCount(Context context, int count) { preferences(context).edit().putInt("wishlist_count", count).apply(); }
    /**
     * Null when no image URL was saved.
     */
    public static String getProfileImageUrl(Context context) { return get(context, "profile_image_url", null); }

    // Social and fingerprint login

    public static void setFacebookAppId(Context context, String appId) { put(context, "facebook_app_id", appId); }
    public static void setFacebookLoginEnabled(Context context, boolean enabled) { putFlag(context, "facebook_login_enabled", enabled); }
    public static void setGoogleLoginEnabled(Context context, boolean enabled) { putFlag(context, "google_login_enabled", enabled); }
    /**
     * False unless the key was saved as true.
     */
    public static boolean isFingerprintLoginEnabled(Context context) { return getFlag(context, "fingerprint_login_enabled", false); }

    // Chosen location

    public static String getLatitude(Context context) { return get(context, "latitude", ""); }
    public static void setLatitude(Context context, String latitude) { put(context, "latitude", latitude); }
    public static String getLongitude(Context context) { return get(context, "longitude", ""); }
    public static void setLongitude(Context context, String longitude) { put(context, "longitude", longitude); }
    public static String getFormattedAddress(Context context) { return get(context, "formatted_address", ""); }
    public static void setFormattedAddress(Context context, String address) { put(context, "formatted_address", address); }
}
