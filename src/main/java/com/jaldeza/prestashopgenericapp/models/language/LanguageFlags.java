/*
 * Language list entry. toString returns languageName, which LanguageAdapter shows, while
 * languageIsoCode is read through its own getter.
 */
package com.jaldeza.prestashopgenericapp.models.language;

/** A selectable language from the bundled language list. */
public class LanguageFlags {
    private String languageIsoCode;
    private String languageName;

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    @Override
    public String toString() {
        return languageName;
    }
}
