/*
 * Read-only settings of one custom banner: background color, image source and content mode, size,
 * padding as a nested BannerInsets, the clickTarget and targetId pair, and a title. Width and
 * height arrive as strings, like the insets, so layout code must parse them before sizing the
 * view.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** A custom banner of a home banner section. */
public class CustomBanner {
    private String bgColor;
    private String src;
    private BannerInsets insets;
    private String bannerWidth;
    private String bannerHeight;
    private String imageContentMode;
    private String clickTarget;
    private String targetId;
    private String title;

    public String getBgColor() {
        return bgColor;
    }

    public String getSrc() {
        return src;
    }

    public BannerInsets getInsets() {
        return insets;
    }

    public String getBannerWidth() {
        return bannerWidth;
    }

    public String getBannerHeight() {
        return bannerHeight;
    }

    public String getImageContentMode() {
        return imageContentMode;
    }

    public String getClickTarget() {
        return clickTarget;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }
}
