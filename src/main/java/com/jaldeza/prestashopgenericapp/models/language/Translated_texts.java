/*
 * TranslationLoader stores text under iso_code + ":" + unique_key, so a null part becomes the
 * literal word null inside that key.
 */
package com.jaldeza.prestashopgenericapp.models.language;

/** One translated app text. */
public class Translated_texts {
    private String unique_key;
    private String iso_code;
    private String text;

    public String getUnique_key() {
        return unique_key;
    }

    public String getIso_code() {
        return iso_code;
    }

    public String getText() {
        return text;
    }
}
