/*
 * ArrayAdapter over FontFormat items. It shows each item's toString in the given TextView layout,
 * and FontFormat returns its fontName there.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jaldeza.prestashopgenericapp.models.FontFormat;

import java.util.ArrayList;

/** Spinner adapter listing the bundled fonts by name. */
public class FontAdapter extends ArrayAdapter<FontFormat> {

    public FontAdapter(Context context, int resource, ArrayList<FontFormat> fonts) {
        super(context, resource, fonts);
    }
}
