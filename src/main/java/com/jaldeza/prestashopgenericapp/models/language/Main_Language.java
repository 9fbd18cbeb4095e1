/*
 * Wraps one Translated_texts array; the getter returns that same array, or null if it was never
 * filled.
 */
package com.jaldeza.prestashopgenericapp.models.language;

/** Language response: the translated texts. */
public class Main_Language {
    private Translated_texts[] translated_texts;

    public Translated_texts[] getTranslated_texts() {
        return translated_texts;
    }
}
