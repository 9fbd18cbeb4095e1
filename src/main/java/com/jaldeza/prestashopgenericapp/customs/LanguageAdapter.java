/*
 * ArrayAdapter over LanguageFlags items. It shows each item's toString in the given TextView
 * layout, and LanguageFlags returns its languageName there.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jaldeza.prestashopgenericapp.models.language.LanguageFlags;

import java.util.ArrayList;

/** Spinner adapter listing the app's languages by name. */
public class LanguageAdapter extends ArrayAdapter<LanguageFlags> {

    public LanguageAdapter(Context context, int resource, ArrayList<LanguageFlags> languages) {
        super(context, resource, languages);
    }
}
