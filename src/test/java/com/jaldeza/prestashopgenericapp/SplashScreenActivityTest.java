package com.jaldeza.prestashopgenericapp;

import android.widget.Button;

import com.gopawe.androidapp.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    @Test
    public void launchShowsTheButtonTexts() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("View Your Store", ((Button) activity.findViewById(R.id.buttonViewYourStore)).getText().toString());
        assertEquals("View Demo", ((Button) activity.findViewById(R.id.buttonViewDemo)).getText().toString());
        assertEquals("View Your Store", ((Button) activity.findViewById(R.id.buttonViewStoreByURL)).getText().toString());
    }
}
