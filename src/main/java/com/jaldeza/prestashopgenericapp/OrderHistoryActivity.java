/*
 * Shows a single padded heading: the addresses text when the boolean extra forAddress is true,
 * otherwise the orders text, both in the current language.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;

/** Order history screen in its plainest form: the customer's orders, or addresses when forAddress is set. */
public class OrderHistoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView headingView = new TextView(this);
        headingView.setPadding(24, 24, 24, 24);
        // A missing forAddress extra counts as false, so the orders heading is the default.
        headingView.setText(CommonMethods.getLocalizedString(this, getIntent().getBooleanExtra("forAddress", false)
                ? R.string.app_text_addresses : R.string.app_text_orders));
        setContentView(headingView);
    }
}
