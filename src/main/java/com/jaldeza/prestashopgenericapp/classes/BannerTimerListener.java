package com.jaldeza.prestashopgenericapp.classes;

/** Told by CountdownBannerAdapter when its banners run out. */
public interface BannerTimerListener {

    /** None of the section's banners had time left when the adapter was built. */
    void onNoActiveBanners();

    /** status "hide": every banner of the section of this type has expired. */
    void onBannerStatusChanged(String status, int bannerType);
}
