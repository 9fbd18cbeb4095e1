/*
 * Exercises the product screen under Robolectric against the class rule's store server. open()
 * stores the store URL in preferences and passes the product id in the intent before building the
 * activity. The screen's views are found by position, not by id: the first child of the content
 * root holds the product name at index 0 and the attachment list at index 1. The tests then check
 * rows, download requests, view intents, receiver clean-up and the two failure messages.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    /**
     * The store URL is written before the activity is built, so its requests go to that store.
     */
    private static ProductActivity open(String storeUrl, String productId) {
        AppPreferences.setStoreUrl(RuntimeEnvironment.getApplication(), storeUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(ApiUrls.PRODUCT_ID_KEY, productId);
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    private static ViewGroup screen(ProductActivity activity) {
        // Lookups depend on the screen's child order; reordering the layout breaks productName and
        // attachments.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String productName(ProductActivity activity) {
        return ((TextView) screen(activity).getChildAt(0)).getText().toString();
    }

    private static ListView attachments(ProductActivity activity) {
        return (ListView) screen(activity).getChildAt(1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void productAttachmentsAreListedAndEachRowDownloadsOrOpensItsFile() throws Exception {
        ProductActivity activity = open(ApiUrls.DEMO_STORE_URL, "1");
        // The list has no rows until the product reply arrives, so the test waits for both
        // attachment rows.
        StoreServerRule.await(() -> attachments(activity).getChildCount() == 2);
        assertEquals("Hummingbird printed t-shirt", productName(activity));
        View first = attachments(activity).getChildAt(0);
        assertEquals("Size guide", text(first, R.id.textViewDownloadFileName));
        assertEquals("Chest and length for every size", text(first, R.id.textViewDownloadDescription));
        assertEquals(View.VISIBLE, first.findViewById(R.id.textViewDownloadDescription).getVisibility());
        // The label carries the attachment size in bytes and ends with a trailing space, e.g.
        // "Download ( 110 B ) ".
        assertEquals("Download ( 110 B ) ", text(first, R.id.buttonDownloadFile));
        View second = attachments(activity).getChildAt(1);
        assertEquals("Care instructions", text(second, R.id.textViewDownloadFileName));
        // The second attachment has no description, so its description view is GONE rather than
        // showing empty text.
        assertEquals(View.GONE, second.findViewById(R.id.textViewDownloadDescription).getVisibility());
        assertEquals("Download ( 76 B ) ", text(second, R.id.buttonDownloadFile));

        // Tapping Download on the second row queues exactly one DownloadManager request for
        // attachment index 1, titled with the attachment name.
        second.findViewById(R.id.buttonDownloadFile).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(ApiUrls.DEMO_STORE_URL + "attachment/1/1", shadowOf(request).getUri().toString());
        assertEquals("Care instructions", shadowOf(request).getTitle().toString());

        for (int row = 0; row < 2; row++) {
            // Open on each row fires ACTION_VIEW at the attachment URL, whose last segment is the
            // row index: 0 for the first row, 1 for the second.
            attachments(activity).getChildAt(row).findViewById(R.id.buttonOpenFile).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ApiUrls.DEMO_STORE_URL + "attachment/1/" + row, view.getDataString());
        }

        // The rows share one download receiver, let go of when the screen is destroyed.
        assertEquals(1, downloadReceivers());
        // Destroying the activity must unregister the shared receiver, bringing the count to zero.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals(0, downloadReceivers());
    }

    private static long downloadReceivers() {
        // Counts application-level receivers whose filter takes DOWNLOAD_COMPLETE, whoever
        // registered them.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    @Test
    public void aProductThatCannotBeLoadedShowsWhyAndNoAttachments() throws Exception {
        // Product 99 does not exist: the store's message is toasted and the screen stays empty.
        ProductActivity unknown = open(ApiUrls.DEMO_STORE_URL, "99");
        StoreServerRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Product not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", productName(unknown));
        assertEquals(0, attachments(unknown).getCount());

        // Clearing toasts lets the wait and the assert below see only this screen's toast.
        ShadowToast.reset();
        // The /nostore/ path gives no store reply; the generic error appears both in the name view
        // and as a toast.
        ProductActivity noStore = open(ApiUrls.STORE_SERVER + "/nostore/", "1");
        StoreServerRule.await(() -> productName(noStore).length() > 0);
        assertEquals("Something went wrong. Please try again.", productName(noStore));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, attachments(noStore).getCount());
    }
}
