/*
 * Collects a store URL and a mobile number in two text fields. When the button is pressed it
 * returns both, trimmed, as RESULT_OK extras and finishes. The caller reads them under the keys
 * capture_user_data_store_url_key and capture_user_data_mobile_number_key.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;

/** Takes the customer's store URL and mobile number and returns them to the splash screen. */
public class ViewYourStoreActivity extends Activity {

    EditText storeUrlInput, mobileNumberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        storeUrlInput = new EditText(this);
        storeUrlInput.setHint(CommonMethods.getLocalizedString(this, R.string.app_text_enter_store_url));
        mobileNumberInput = new EditText(this);
        // The phone input type brings up a number keypad; the text is still returned as typed,
        // only trimmed.
        mobileNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Button viewStoreButton = new Button(this);
        viewStoreButton.setText(CommonMethods.getLocalizedString(this, R.string.app_text_view_your_store));
        viewStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming removes spaces at both ends, so a field holding only spaces comes back
                // as an empty string. Leaving by back sends RESULT_CANCELED with no extras, since
                // setResult runs only here.
                setResult(RESULT_OK, new Intent()
                        .putExtra("capture_user_data_store_url_key", storeUrlInput.getText().toString().trim())
                        .putExtra("capture_user_data_mobile_number_key", mobileNumberInput.getText().toString().trim()));
                finish();
            }
        });
        layout.addView(storeUrlInput);
        layout.addView(mobileNumberInput);
        layout.addView(viewStoreButton);
        setContentView(layout);
    }
}
