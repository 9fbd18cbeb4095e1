/*
 * Font list entry. toString returns fontName, so adapters such as FontAdapter display the name,
 * while fontType is read through its own getter.
 */
package com.jaldeza.prestashopgenericapp.models;

/** A selectable font from the bundled font list. */
public class FontFormat {
    private String fontType;
    private String fontName;

    public String getFontType() {
        return fontType;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public String toString() {
        return fontName;
    }
}
