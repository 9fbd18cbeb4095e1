/*
 * Immutable: the name, the URL and the int image resource are set once in the constructor and are
 * only read afterwards. Nothing here checks the form of the URL.
 */
package com.jaldeza.prestashopgenericapp.models.splash;

/** A store shown in the splash screen's store selector. */
public class StoreItem {
    private final String storeName;
    private final String storeURL;
    private final int imageRes;

    public StoreItem(String storeName, String storeURL, int imageRes) {
        this.storeName = storeName;
        this.storeURL = storeURL;
        this.imageRes = imageRes;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreURL() {
        return storeURL;
    }

    public int getImageRes() {
        return imageRes;
    }
}
