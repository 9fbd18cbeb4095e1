/*
 * Shows one padded line with the categories text in the current language and the category id from
 * the intent, as openLinkByType sends it for a category target.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;

/** Category screen in its plainest form: shows the category it was opened for. */
public class CategoryProductsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView categoryView = new TextView(this);
        categoryView.setPadding(24, 24, 24, 24);
        // The id is printed as received, and a missing extra prints as null.
        categoryView.setText(CommonMethods.getLocalizedString(this, R.string.app_text_categories) + ": "
                + getIntent().getStringExtra(ApiUrls.CATEGORY_ID_KEY));
        setContentView(categoryView);
    }
}
