/*
 * Keeps the app's shared session state in the one Application object, so any component can reach
 * it through getApplicationContext(). onCreate calls initialize, which copies the login flags,
 * customer email and customer id from AppPreferences into the fields. Cart, wishlist, names, token
 * and the other values live only in memory and change only through the setters. Calling initialize
 * again overwrites the five loaded fields with whatever AppPreferences then holds, which discards
 * values set through the setters in between.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.jaldeza.prestashopgenericapp.models.home.TabBar;

import java.util.ArrayList;

/**
 * The application: the in-memory copy of the customer session and the store's tab bar.
 * The session is loaded from AppPreferences at start and by initialize().
 */
public class GlobalClass extends Application {

    private int screenWidth;
    /**
     * Stays "0" until a caller stores another value, such as the flag a Home response carries.
     */
    private String tabBarEnabled = "0";
    private TabBar[] tabBar;
    private boolean loggedIn, guestCheckout, facebookLoggedIn, googleLoggedIn, checkoutStarted;
    /**
     * Every string here starts as "" except profilePictureUrl. Before anything is set,
     * getShippingAddressId returns "" while getProfilePictureUrl returns null.
     */
    private String customerEmail = "", customerId = "", cartId = "", customerFirstName = "", customerLastName = "",
            customerToken = "", shippingAddressId = "", profilePictureUrl = null;
    private int cartCount, wishlistCount;
    /**
     * setWishlistItems stores the caller's list itself, not a copy, so later changes to that list
     * show up here too.
     */
    private ArrayList<String> wishlistItems = new ArrayList<String>();
    /**
     * Final and never cleared in this class. Each trackEvent call appends one entry, and
     * getTrackedEvents hands out this same list, which callers can read or change.
     */
    private final ArrayList<String> trackedEvents = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so the saved session is already
        // loaded the first time a screen reads it.
        initialize(this);
    }

    /** Loads the saved customer session into the application object. */
    public static void initialize(Context context) {
        // Requires the app's Application class to be GlobalClass; with any other Application
        // subclass this cast throws ClassCastException.
        GlobalClass globalClass = (GlobalClass) context.getApplicationContext();
        globalClass.loggedIn = AppPreferences.isLoggedIn(context);
        globalClass.facebookLoggedIn = AppPreferences.isFacebookLoggedIn(context);
        globalClass.googleLoggedIn = AppPreferences.isGoogleLoggedIn(context);
        globalClass.customerEmail = AppPreferences.getCustomerEmail(context);
        globalClass.customerId = AppPreferences.getCustomerId(context);
    }

    /** Records an analytics event as "category/action/label". */
    public void trackEvent(String category, String action, String label) {
        // Example: trackEvent("cart", "add", "42") stores "cart/add/42". A null argument becomes
        // the text "null" inside the entry.
        trackedEvents.add(category + "/" + action + "/" + label);
        Log.i("GlobalClass", "event " + category + "/" + action + "/" + label);
    }

    public ArrayList<String> getTrackedEvents() { return trackedEvents; }

    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public String getTabBarEnabled() { return tabBarEnabled; }
    public void setTabBarEnabled(String tabBarEnabled) { this.tabBarEnabled = tabBarEnabled; }
    public TabBar[] getTabBar() { return tabBar; }
    public void setTabBar(TabBar[] tabBar) { this.tabBar = tabBar; }

    public boolean isLoggedIn() { return loggedIn; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public void setGuestCheckout(boolean guestCheckout) { this.guestCheckout = guestCheckout; }
    public boolean isFacebookLoggedIn() { return facebookLoggedIn; }
    public void setFacebookLoggedIn(boolean facebookLoggedIn) { this.facebookLoggedIn = facebookLoggedIn; }
    public boolean isGoogleLoggedIn() { return googleLoggedIn; }
    public void setGoogleLoggedIn(boolean googleLoggedIn) { this.googleLoggedIn = googleLoggedIn; }
    public void setCheckoutStarted(boolean checkoutStarted) { this.checkoutStarted = checkoutStarted; }
    public void setCustomerEmail(String customerEmail) { this.customerEmail = customerEmail; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setCartId(String cartId) { this.cartId = cartId; }
    public void setCustomerFirstName(String customerFirstName) { this.customerFirstName = customerFirstName; }
    public void setCustomerLastName(String customerLastName) { this.customerLastName = customerLastName; }
    public void setCustomerToken(String customerToken) { this.customerToken = customerToken; }
    public void setCartCount(int cartCount) { this.cartCount = cartCount; }
    public void setWishlistCount(int wishlistCount) { this.wishlistCount = wishlistCount; }
    public void setWishlistItems(ArrayList<String> wishlistItems) { this.wishlistItems = wishlistItems; }
    public String getShippingAddressId() { return shippingAddressId; }
    public void setShippingAddressId(String shippingAddressId) { this.shippingAddressId = shippingAddressId; }
    public String getProfilePictureUrl() { return profilePictureUrl; }
}
