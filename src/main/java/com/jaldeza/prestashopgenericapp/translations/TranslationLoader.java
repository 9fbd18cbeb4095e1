/*
 * Stores downloaded app texts in one private SharedPreferences file, each under "iso:key", and
 * keeps the last saved language under "iso_code". getTranslatedText looks a key up in the user's
 * chosen language and falls back to that saved language.
 */
package com.jaldeza.prestashopgenericapp.translations;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.models.language.Translated_texts;

/**
 * Keeps the app texts downloaded from the store, per language, and looks them up by key for the
 * current language.
 */
public class TranslationLoader {

    /** Starts loading the saved texts from storage, so that the first lookups need not wait. */
    public static void initialize(Context context) {
        translations(context);
    }

    private static SharedPreferences translations(Context context) {
        return context.getApplicationContext().getSharedPreferences("translations", Context.MODE_PRIVATE);
    }

    /** Saves the language of the texts saved last, used when no language is chosen. */
    public static void saveIsoCode(Context context, String isoCode) {
        // commit() writes synchronously and returns only when it is done, so a lookup that follows
        // already sees the value.
        translations(context).edit().putString("iso_code", isoCode).commit();
    }

    public static void saveTranslatedTexts(Context context, Translated_texts[] translatedTexts) {
        SharedPreferences.Editor editor = translations(context).edit();
        for (Translated_texts translatedText : translatedTexts) {
            // Example: iso_code "fr" and unique_key "save" are stored as "fr:save". Texts of
            // several languages share the file, and a key repeated in the array keeps its last
            // text.
            editor.putString(translatedText.getIso_code() + ":" + translatedText.getUnique_key(), translatedText.getText());
        }
        // One commit covers the whole batch; a null array fails at the loop before anything is
        // written.
        editor.commit();
    }

    /** The saved text of a key in the current language, or null when there is none. */
    public static String getTranslatedText(Context context, String uniqueKey) {
        String isoCode = AppPreferences.getLanguageIsoCode(context);
        // With neither a chosen nor a saved language, the key looked up becomes ":" + uniqueKey.
        if (TextUtils.isEmpty(isoCode)) {
            isoCode = translations(context).getString("iso_code", "");
        }
        return translations(context).getString(isoCode + ":" + uniqueKey, null);
    }
}
