/*
 * Holds constants only: two server bases read once from system properties, demo store URLs built
 * on them, store endpoint paths, full API URLs that end in a query key for the caller to complete,
 * intent extra keys and theme names.
 */
package com.jaldeza.prestashopgenericapp.classes;

/**
 * Endpoints, bundle keys and build defaults. Store endpoints are relative to the saved store URL;
 * the Google URLs are complete. STORE_SERVER and GOOGLE_API_BASE are settings (system properties
 * store.server and google.api.base) whose default is this machine.
 */
public class ApiUrls {

    /**
     * Static fields initialise in declaration order, so STORE_SERVER must stay above
     * GOOGLE_API_BASE and the store URLs built on it. The properties are read once, when the class
     * loads.
     */
    public static final String STORE_SERVER = System.getProperty("store.server", "http://127.0.0.1:18080");
    public static final String GOOGLE_API_BASE = System.getProperty("google.api.base", STORE_SERVER + "/google");

    /**
     * The trailing '/' lets relative paths such as HOME_URL or "content/" be appended directly.
     */
    public static final String DEMO_STORE_URL = STORE_SERVER + "/demo/";
    public static final String FASHION_STORE_URL = STORE_SERVER + "/fashion/";
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String MODULE_INSTALL_URL = "https://www.storeapp.example/mobile-app-module";
    public static final String DEFAULT_FACEBOOK_APP_ID = "";

    /**
     * CommonMethods matches theme names ignoring case; INITIAL_THEME is the default name.
     */
    public static final String THEME_DEFAULT = "default";
    public static final String THEME_ORANGE = "orange";
    public static final String THEME_GREEN = "green";
    public static final String THEME_BLACK = "black";
    public static final String THEME_CUSTOM = "custom";
    public static final String INITIAL_THEME = THEME_DEFAULT;
    /**
     * Hex without '#', the form parseColorOrDefault expects.
     */
    public static final String INITIAL_THEME_COLOR = "3F51B5";
    public static final String INITIAL_BUTTON_COLOR = "FF5722";

    public static final String HOME_URL = "appapi/home";
    public static final String LANGUAGE_URL = "appapi/language";
    public static final String DEEP_LINK_URL = "appapi/deeplink";
    public static final String PERSONAL_INFO_URL = "appapi/personal_info";
    public static final String ORDER_DETAILS_URL = "appapi/order_details";
    public static final String GDPR_DATA_URL = "appapi/gdpr_data";
    public static final String SHIPPING_ADDRESSES_URL = "appapi/shipping_addresses";
    public static final String PRODUCT_URL = "appapi/product";

    /**
     * Each URL ends with its first query key and '=', so the caller appends the encoded value, and
     * any further parameters, directly.
     */
    public static final String REVERSE_GEOCODE_URL = GOOGLE_API_BASE + "/maps/api/geocode/json?latlng=";
    public static final String PLACES_AUTOCOMPLETE_URL = GOOGLE_API_BASE + "/maps/api/place/autocomplete/json?input=";
    public static final String PLACE_DETAILS_URL = GOOGLE_API_BASE + "/maps/api/place/details/json?placeid=";
    public static final String FIND_PLACE_URL = GOOGLE_API_BASE + "/maps/api/place/findplacefromtext/json?input=";

    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String PRODUCT_ID_KEY = "product_id";
    public static final String CMS_TITLE_KEY = "cms_title";
    public static final String CMS_ID_KEY = "cms_id";
    public static final String WEB_PAGE_TITLE = "web_page_title";
    public static final String WEB_PAGE_URL = "web_page_url";

    public static final long ANIMATION_DURATION = 300;

    /** Pages that show the GDPR consent box. */
    public enum GdprPage {
        PERSONAL_DETAILS_PAGE
    }
}
