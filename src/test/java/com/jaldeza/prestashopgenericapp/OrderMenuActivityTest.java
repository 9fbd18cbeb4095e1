/*
 * Exercises the customer account screen under Robolectric against the store server that the class
 * rule starts. Each test logs a customer in through AppPreferences, re-initialises GlobalClass and
 * builds the activity. It then waits for the asynchronous store replies before it checks views,
 * toasts, dialogs, started intents and DownloadManager requests. All helpers share the one
 * application context, so preferences written for one activity carry over to the next activity
 * built in the same test.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives decoded bitmaps real pixel data, which the profile-picture test reads with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderMenuActivityTest {

    /**
     * One store server serves every test in the class; the tests reach it through
     * ApiUrls.DEMO_STORE_URL and the paths under ApiUrls.STORE_SERVER.
     */
    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    /**
     * NOBODY is an email the store answers with "Customer not found". CLOSED is a store path whose
     * replies bring up the INSTALL message, as the last test checks.
     */
    private static final String JOHN = "john.doe@example.com", NOBODY = "nobody@example.com",
            CLOSED = ApiUrls.STORE_SERVER + "/closed/", INSTALL = "Please install the mobile app module on your store.";
    /**
     * Short aliases for the view ids the tests read and click most often.
     */
    private static final int NAME = R.id.textViewUserName, FIRST = R.id.editTextUpdateFirstName,
            LAST = R.id.editTextUpdateLastName, CURRENT = R.id.editTextCurrentPassword, NEW = R.id.editTextNewPassword,
            CONFIRM = R.id.editTextConfirmPassword, SETTINGS = R.id.relativeLayoutSettings, GDPR = R.id.buttonGdprData;
    /**
     * The application is also cast to GlobalClass, so the app's Application class must stay
     * GlobalClass.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Preferences are written before GlobalClass.initialize and before the activity is set up, so
     * both see this login and store when the screen is created.
     */
    private OrderMenuActivity open(String storeUrl, String email, Intent intent) {
        AppPreferences.setLoggedIn(ctx, true);
        AppPreferences.setCustomerEmail(ctx, email);
        AppPreferences.setStoreUrl(ctx, storeUrl);
        GlobalClass.initialize(ctx);
        return Robolectric.buildActivity(OrderMenuActivity.class, intent).setup().get();
    }

    /**
     * A filled first-name field marks the point where the customer reply has reached the form, so
     * callers can assert right after this returns.
     */
    private OrderMenuActivity loaded(String email) throws Exception {
        OrderMenuActivity a = open(ApiUrls.DEMO_STORE_URL, email, new Intent());
        StoreServerRule.await(() -> text(a, FIRST).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null means no error is set on the field, which the validation test reads as "this field
     * passed".
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Values go to FIRST, LAST, CURRENT, NEW and CONFIRM in that order. Fewer than five values
     * throw ArrayIndexOutOfBoundsException before the save button is clicked.
     */
    private static void save(Activity a, String... values) {
        int[] ids = {FIRST, LAST, CURRENT, NEW, CONFIRM};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
        click(a, R.id.buttonSaveUserDetails);
    }

    private static int panel(Activity a) {
        return a.findViewById(R.id.relativeLayoutUpdateUserDetail).getVisibility();
    }

    /**
     * The radio group is looked up by its tag "titles" through the decor view rather than by an
     * id.
     */
    private static RadioGroup titleGroup(Activity a) {
        return a.getWindow().getDecorView().findViewWithTag("titles");
    }

    /** The title radio buttons as shown, e.g. "(x) Mr. ( ) Mrs.". */
    private static String titles(Activity a) {
        // For Mr. checked and Mrs. not, the loop builds "(x) Mr. ( ) Mrs. " and trim drops the
        // trailing space.
        String shown = "";
        for (int i = 0; i < titleGroup(a).getChildCount(); i++) {
            RadioButton b = (RadioButton) titleGroup(a).getChildAt(i);
            shown += (b.isChecked() ? "(x) " : "( ) ") + b.getText() + " ";
        }
        return shown.trim();
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it. If nothing was
     * started, getComponent fails on null.
     */
    private static Intent next(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void awaitToast(String text) throws Exception {
        // text.equals tolerates a null latest toast while nothing has been shown yet.
        StoreServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String awaitNewAlert(AlertDialog old) throws Exception {
        // The check compares identity with the alert seen before the action, so a message left on
        // screen is not mistaken for the new one; null accepts the first alert of all.
        StoreServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void openingAfterAnOrderShowsThePersonalInfoAndCongratulatesOnce() throws Exception {
        // The orderPlaced extra set to "success" is what brings up the congratulation dialog and
        // the tracked order event.
        OrderMenuActivity a = open(ApiUrls.DEMO_STORE_URL, JOHN, new Intent().putExtra("orderPlaced", "success"));
        StoreServerRule.await(() -> text(a, NAME).length() > 0);
        assertEquals("John Doe", text(a, NAME));
        assertEquals(JOHN, text(a, R.id.textViewUserEmail));
        assertEquals("(x) Mr. ( ) Mrs.", titles(a));
        ImageView image = a.findViewById(R.id.imageViewProfileImage);
        // Waits until Picasso has put its own drawable in the view before the bitmap is read.
        StoreServerRule.await(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre of the loaded picture must match the default_profile image, so a customer
        // with no picture falls back to that drawable.
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.default_profile).getPixel(48, 48),
                picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // Exactly one dialog shown proves the congratulation appears once, not once per reply.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Congratulations", dialog.getTitleView().getText().toString());
        assertTrue(((GlobalClass) ctx).getTrackedEvents().contains("Order/success/Order label"));
    }

    @Test
    public void aSocialLoginWithNoPictureLoadsWithoutAnError() throws Exception {
        // A Facebook login whose customer has no picture must load without any toast.
        AppPreferences.setFacebookLoggedIn(ctx, true);
        loaded(JOHN);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void settingsPanelSavesTheNewNamesAndTitle() throws Exception {
        OrderMenuActivity a = loaded("priya.sharma@example.com");
        click(a, SETTINGS);
        assertEquals(View.VISIBLE, panel(a));
        // A click on the panel itself closes it, and so does Cancel.
        click(a, R.id.relativeLayoutUpdateUserDetail);
        assertEquals(View.GONE, panel(a));
        click(a, SETTINGS);
        click(a, R.id.buttonCancelUserDetails);
        assertEquals(View.GONE, panel(a));
        click(a, SETTINGS);
        // Picks the first title, Mr.
        titleGroup(a).getChildAt(0).performClick();
        click(a, R.id.gdprViewCheckbox);
        // The current password is given and both new passwords are empty, so only names and title
        // change. " Verma " comes back as "Verma", so the name is trimmed.
        save(a, "Priya", " Verma ", "secret99", "", "");
        awaitToast("Your personal information has been updated");
        assertEquals("Priya Verma", text(a, NAME));
        assertEquals(View.GONE, panel(a));
        // A successful save clears the current-password field and closes the panel.
        assertEquals("", text(a, CURRENT));
        // A fresh screen fetches the customer again, so the new name and title must come from the
        // store, not from the old screen.
        OrderMenuActivity again = loaded("priya.sharma@example.com");
        assertEquals("Priya Verma", text(again, NAME));
        assertEquals("(x) Mr. ( ) Mrs.", titles(again));
    }

    @Test
    public void menuRowsOpenTheirScreensAndBackOrUpGoesHome() throws Exception {
        OrderMenuActivity a = loaded(JOHN);
        int[] rows = {R.id.relativeLayoutGoPay, R.id.relativeLayoutHelpCenter, R.id.relativeLayoutMyStore};
        // Title and URL pairs: row i expects pages[2 * i] as the title and pages[2 * i + 1] as the
        // URL, so Help Center gives entries 2 and 3.
        String[] pages = {"Go-Pay", "https://pay.shop.example", "Help Center", "https://help.shop.example",
                "My Store", "https://sellers.shop.example"};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            Intent page = next(a, AboutUsActivity.class);
            assertEquals(pages[2 * i], page.getStringExtra(ApiUrls.WEB_PAGE_TITLE));
            assertEquals(pages[2 * i + 1], page.getStringExtra(ApiUrls.WEB_PAGE_URL));
        }
        click(a, R.id.relativeLayoutOrders);
        assertFalse(next(a, OrderHistoryActivity.class).getBooleanExtra("forAddress", false));
        click(a, SETTINGS);
        // Back with the settings panel open only closes the panel; nothing is started and the
        // screen stays.
        a.onBackPressed();
        assertEquals(View.GONE, panel(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        next(a, MainActivity.class);
        // With the panel closed, Back acts like Up: it opens MainActivity and finishes this
        // screen.
        a.onBackPressed();
        next(a, MainActivity.class);
        assertTrue(a.isFinishing());

        OrderMenuActivity b = loaded(JOHN);
        click(b, R.id.relativeLayoutAddress);
        // The address row reuses OrderHistoryActivity with forAddress set to true and finishes
        // this screen, while the orders row leaves it false.
        assertTrue(next(b, OrderHistoryActivity.class).getBooleanExtra("forAddress", false));
        assertTrue(b.isFinishing());
    }

    @Test
    public void gdprButtonDownloadsTheCustomersDataFile() throws Exception {
        OrderMenuActivity a = loaded(JOHN);
        assertEquals("GDPR Data", text(a, GDPR));
        click(a, GDPR);
        // While the request is pending the button reads "Downloading…" and is disabled, so a
        // second tap cannot queue another file.
        assertEquals("Downloading…", text(a, GDPR));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        StoreServerRule.await(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The file comes from the store's gdpr path and is saved under Download with the matching
        // gdpr_data file name.
        assertEquals(ApiUrls.DEMO_STORE_URL + "gdpr/2.csv", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/gdpr_data_2.csv"));
        assertFalse(a.findViewById(GDPR).isEnabled());
        // A DOWNLOAD_COMPLETE broadcast brings the toast and puts the button back to its label and
        // enabled state.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        awaitToast("Download completed");
        assertEquals("GDPR Data", text(a, GDPR));
        assertTrue(a.findViewById(GDPR).isEnabled());

        // A screen that is destroyed lets go of its download receiver.
        var other = Robolectric.buildActivity(OrderMenuActivity.class).setup().destroy().get();
        assertTrue(shadowOf((Application) ctx).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver == other.downloadReceiver));
    }

    @Test
    public void saveChecksConsentThenRequiredFieldsThenNewPasswordsInOrder() throws Exception {
        OrderMenuActivity a = loaded(JOHN);
        click(a, SETTINGS);
        save(a, "", "", "", "", "");
        // While consent is unticked only a toast is shown and no field gets an error.
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
        assertNull(error(a, FIRST));
        click(a, R.id.gdprViewCheckbox);
        save(a, "", "", "", "", "");
        assertEquals("Required", error(a, FIRST));
        assertNull(error(a, LAST));
        save(a, "John", "  ", "", "", "");
        assertNull(error(a, FIRST));
        assertEquals("Required", error(a, LAST));
        save(a, "John", "Doe", "", "", "");
        assertEquals("Required", error(a, CURRENT));
        // A new password without a confirmation flags CONFIRM; a confirmation without a new
        // password flags NEW.
        save(a, "John", "Doe", "demo1234", "abc", "");
        assertEquals("Required", error(a, CONFIRM));
        save(a, "John", "Doe", "demo1234", "", "abc");
        assertEquals("Required", error(a, NEW));
        save(a, "John", "Doe", "demo1234", "abc", "abd");
        assertEquals("Passwords do not match", error(a, CONFIRM));
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeRepliesShowInstallModuleAndFailureMessages() throws Exception {
        // A store at CLOSED answers with the install-module alert instead of customer data.
        open(CLOSED, JOHN, new Intent());
        assertEquals(INSTALL, awaitNewAlert(null));
        OrderMenuActivity nobody = open(ApiUrls.DEMO_STORE_URL, NOBODY, new Intent());
        awaitToast("Customer not found");
        // For an unknown customer the GDPR request fails: the button is disabled while it runs,
        // then a generic toast restores it.
        click(nobody, GDPR);
        assertFalse(nobody.findViewById(GDPR).isEnabled());
        awaitToast("Something went wrong. Please try again.");
        assertTrue(nobody.findViewById(GDPR).isEnabled());
        assertEquals("GDPR Data", text(nobody, GDPR));
        // A local server on a free port answers every path with status 200 and, since the length
        // is -1, no body at all.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        empty.start();
        try { // an empty GDPR reply puts the button back
            // The store URL is changed only in preferences, so the next GDPR tap reads the URL
            // again when it sends the request.
            AppPreferences.setStoreUrl(ctx, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            click(nobody, GDPR);
            StoreServerRule.await(() -> nobody.findViewById(GDPR).isEnabled());
        } finally {
            // Stopped in finally so the port is released even when the wait fails.
            empty.stop(0);
        }

        OrderMenuActivity a = loaded(JOHN);
        click(a, SETTINGS);
        click(a, R.id.gdprViewCheckbox);
        // A wrong current password yields the store's error toast and clears that field, while the
        // panel stays open and the shown name is unchanged.
        save(a, "Johnny", "Doe", "wrong", "", "");
        awaitToast("The current password is wrong");
        assertEquals("", text(a, CURRENT));
        assertEquals(View.VISIBLE, panel(a));
        assertEquals("John Doe", text(a, NAME));
        // Moving the store to CLOSED between saves makes the next save get the install alert. It
        // must be a new alert, and the typed password is kept.
        AppPreferences.setStoreUrl(ctx, CLOSED);
        save(a, "Johnny", "Doe", "demo1234", "", "");
        assertEquals(INSTALL, awaitNewAlert(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("demo1234", text(a, CURRENT));
    }
}
