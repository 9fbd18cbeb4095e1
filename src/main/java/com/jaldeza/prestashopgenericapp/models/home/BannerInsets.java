/*
 * Keeps the four padding sides as strings, so a caller parses each one into a number before use. A
 * side that was never filled stays null.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** Padding of a custom banner, as numeric strings. */
public class BannerInsets {
    private String left;
    private String top;
    private String right;
    private String bottom;

    public String getLeft() {
        return left;
    }

    public String getTop() {
        return top;
    }

    public String getRight() {
        return right;
    }

    public String getBottom() {
        return bottom;
    }
}
