/*
 * Swaps a static Typeface field, through reflection, for a font loaded from the assets, so text
 * drawn with that default font uses the asset font instead. A null or empty asset name returns
 * without any change. A missing asset or unknown field name is caught and logged, and the default
 * font stays as it was.
 */
package com.jaldeza.prestashopgenericapp.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

/** Replaces one of Typeface's static default fonts (e.g. "SERIF") with a font from the assets. */
public class FontManager {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        if (TextUtils.isEmpty(fontAssetName)) {
            return;
        }
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The null receiver works because the target field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontManager", "font " + fontAssetName + " not applied: " + e);
        }
    }
}
