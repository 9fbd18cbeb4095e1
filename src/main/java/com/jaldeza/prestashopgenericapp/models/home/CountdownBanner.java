/*
 * Read-only countdown banner settings: image source and content mode, the clickTarget and targetId
 * pair, title, heading, and the timer's text and background colors. Every field is a string, so
 * callers convert uptoTime into a number and the colors into color values themselves. Any field
 * that was never filled stays null.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** A banner with a countdown timer; uptoTime is the seconds left. */
public class CountdownBanner {
    private String uptoTime;
    private String src;
    private String imageContentMode;
    private String clickTarget;
    private String targetId;
    private String title;
    private String bannerHeading;
    private String timerTextColor;
    private String timerBackgroundColor;

    public String getUptoTime() {
        return uptoTime;
    }

    public String getSrc() {
        return src;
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

    public String getBannerHeading() {
        return bannerHeading;
    }

    public String getTimerTextColor() {
        return timerTextColor;
    }

    public String getTimerBackgroundColor() {
        return timerBackgroundColor;
    }
}
