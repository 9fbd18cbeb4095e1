/*
 * Exercises the first-launch screen, where the user picks a theme, language and store, or opens
 * the screen through a deep link. Field s holds the activity under test: launch() runs the full
 * setup, while open() builds the lifecycle by hand with English texts already saved. Assertions
 * read saved AppPreferences, TranslationLoader texts, NetworkManager log lines counted by sent(),
 * and started activities. assertHome() drains every pending start, so each step sees only what it
 * caused itself.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.*;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.translations.TranslationLoader;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.ThreadPoolExecutor;

import static com.jaldeza.prestashopgenericapp.StoreServerRule.await;
import static com.jaldeza.prestashopgenericapp.classes.AppPreferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    /**
     * FASHION is a second store on the test server. FR is the French text of app_text_view_demo,
     * used to tell when French texts have loaded.
     */
    private static final String DEMO = ApiUrls.DEMO_STORE_URL, FASHION = ApiUrls.STORE_SERVER + "/fashion/", FR = "Voir la démo";
    /**
     * Theme buttons in the same order as the theme names default, orange, green and black, with
     * custom last.
     */
    private static final int[] THEMES = {R.id.imageButtonDefaultTheme, R.id.imageButtonOrangeTheme,
            R.id.imageButtonGreenTheme, R.id.imageButtonBlackTheme, R.id.imageButtonCustomTheme};
    private final Context c = RuntimeEnvironment.getApplication();
    private SplashScreenActivity s;

    @Test
    public void launchShowsTextsThemeLanguageRefetchesOlderTextsOpensHome() throws Exception {
        // Orange theme and French are saved, with a language timestamp older than the store's.
        setTheme(c, "orange");
        setLanguageIsoCode(c, "fr");
        setLanguageTimestamp(c, "fr", "1718294399");
        launch();
        assertEquals("View Your Store|View Demo", text(R.id.buttonViewYourStore) + "|" + text(R.id.buttonViewDemo));
        ImageButton orange = s.findViewById(R.id.imageButtonOrangeTheme);
        // The chosen theme button carries the check drawable and a left padding of 10.
        assertEquals(R.drawable.ic_done_white_24dp + " 10", shadowOf(orange.getDrawable()).getCreatedFromResId() + " " + orange.getPaddingLeft());
        assertEquals("Français", language());
        assertEquals(MainActivity.class.getName(), nextStart().getComponent().getClassName());
        // Home opens while the saved texts are still in use; the French texts arrive afterwards.
        assertEquals(FR, TranslationLoader.getTranslatedText(c, "app_text_view_demo")); // home opens with the saved texts
        awaitText(FR);
        assertNull(shadowOf(s).getNextStartedActivity()); // and home opens once
        // The store's timestamp replaces the older saved one.
        assertEquals("1718294400", getLanguageTimestamp(c, "fr"));
        int asked = sent("language");
        // A second launch shows French at once and sends exactly one more language request.
        launch();
        assertEquals(FR + "|e.g. https://www.yourstore.com", text(R.id.buttonViewDemo) + "|" + text(R.id.textViewStoreHint));
        assertHome();
        assertEquals(asked + 1, sent("language"));
    }

    @Test
    public void themeButtonsMarkAndSaveChoiceCustomSavesPickedColours() throws Exception {
        open();
        String[] themes = {"default", "orange", "green", "black"};
        for (int i = 0; i < themes.length; i++) {
            click(THEMES[i]);
            assertEquals(themes[i], getTheme(c));
            for (int j = 0; j < THEMES.length; j++) {
                // Only the chosen button has padding 10; every other theme button has 30.
                assertEquals(i == j ? 10 : 30, s.findViewById(THEMES[j]).getPaddingLeft());
            }
        }
        click(R.id.imageButtonCustomTheme);
        // Custom opens the colorPrimary picker. A colour picked with code 1001 brings up the
        // colorAccent picker, and code 1002 saves the custom theme.
        assertTrue(picker("colorPrimary").isShowing());
        s.onColorSelected(1001, 0xFF112233);
        assertTrue(picker("colorAccent").isShowing());
        s.onColorSelected(1002, 0xFF445566);
        // Colours are saved as lowercase ARGB hex without a leading '#'.
        assertEquals("custom ff112233 ff445566", getTheme(c) + " " + getThemeColor(c) + " " + getButtonColor(c));
        s.onColorSelected(1001, 0x0A112233); // a low alpha keeps its leading zero
        assertEquals("0a112233", getThemeColor(c));
        // The accent colour becomes the fill of the demo button's background.
        assertEquals(0xFF445566, ((GradientDrawable) s.findViewById(R.id.buttonViewDemo).getBackground()).getColor().getDefaultColor());
        assertHome();
    }

    @Test
    public void pickedLanguageIsSavedAndUsedByTheNextLaunch() throws Exception {
        open().visible();
        ((Spinner) s.findViewById(R.id.languagesSpinner)).setSelection(1);
        // Index 1 of the spinner is French; choosing it saves "fr".
        await(() -> "fr".equals(getLanguageIsoCode(c)));
        assertHome();
        // The next launch starts in French, shows the saved choice and still opens home.
        launch();
        assertEquals("Français", language());
        awaitText(FR);
        assertHome();
    }

    @Test
    public void viewYourStoreValidatesUrlSavesStoreSettingsOpensHome() throws Exception {
        // The last store URL the user typed is shown again when the URL form opens.
        setUserStoreUrl(c, "http://last.example.com/");
        setLoggedIn(c, true);
        setCustomerEmail(c, "john.doe@example.com");
        handedOver();
        click(R.id.buttonViewYourStore);
        assertEquals(View.VISIBLE, s.findViewById(R.id.linearLayoutViewYourStore).getVisibility());
        assertEquals("http://last.example.com/", text(R.id.editTextStoreURL));
        // A reference to the old serif typeface is kept so the test can later prove the store's
        // font replaced it.
        Typeface serif = Typeface.SERIF;
        enter(FASHION.substring(7, FASHION.length() - 1));
        awaitText(FR);
        assertHome();
        // Store URL, theme, colours, font, currency and default language all come from the fashion
        // store's settings.
        assertEquals(FASHION + " custom 212121 C2185B ffffff fonts/Roboto-Regular.ttf 2 fr", getStoreUrl(c) + " "
                + getTheme(c) + " " + getThemeColor(c) + " " + getButtonColor(c) + " " + getButtonTextColor(c) + " "
                + getFontStyle(c) + " " + getDefaultCurrencyId(c) + " "
                + c.getSharedPreferences("app_preferences", 0).getString("default_language", ""));
        assertNotSame(serif, Typeface.SERIF);
        assertEquals("false ", isLoggedIn(c) + " " + getCustomerEmail(c)); // the demo store's session is left behind
    }

    @Test
    public void viewDemoListsStoresBackClosesListPickOpensThatStore() throws Exception {
        setLoggedIn(c, true);
        setCustomerEmail(c, "john.doe@example.com");
        open();
        View selector = s.findViewById(R.id.store_selector_main_view);
        click(R.id.buttonViewDemo);
        assertEquals(View.VISIBLE, selector.getVisibility());
        // Back closes the open store list without finishing the screen.
        s.onBackPressed();
        assertEquals(View.GONE, selector.getVisibility());
        assertFalse(s.isFinishing());
        assertHome();
        click(R.id.buttonViewDemo);
        // The second entry in the store list is the fashion store; its image is loaded before it
        // is tapped.
        View fashion = ((ViewGroup) s.findViewById(R.id.store_selector_ll)).getChildAt(1);
        assertEquals("Fashion Store", ((TextView) fashion.findViewById(R.id.single_store_tv)).getText().toString());
        await(() -> ((ImageView) fashion.findViewById(R.id.single_store_iv)).getDrawable() != null);
        fashion.findViewById(R.id.single_store_container_ll).performClick();
        // Picking a store logs the customer out and saves that store's URL and theme colour.
        assertEquals("false ", isLoggedIn(c) + " " + getCustomerEmail(c));
        awaitText(FR);
        assertHome();
        assertEquals(FASHION + " 212121", getStoreUrl(c) + " " + getThemeColor(c));
    }

    @Test
    public void linksOpenTheirTargetOrOfferOtherBrowsers() throws Exception {
        var splash = handedOver();
        // Each entry holds a link path, the expected screen, the extra key and the expected id.
        // The empty path opens MainActivity, and the "none" key reads as null.
        String[][] links = {{"category/6-accessories", "CategoryProductsActivity", ApiUrls.CATEGORY_ID_KEY, "6"},
                {"product/2-mug.html", "ProductActivity", ApiUrls.PRODUCT_ID_KEY, "2"},
                {"content/4-about-us", "AboutUsActivity", ApiUrls.CMS_ID_KEY, "4"}, {"", "MainActivity", "none", null}};
        for (String[] link : links) {
            splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DEMO + link[0])));
            Intent next = nextStart();
            assertEquals(link[1] + " " + link[3],
                    next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra(link[2]));
        }
        assertEquals("custom", getTheme(c));
        // Registers one app for a view intent on a web URL. The cart link has no in-app screen, so
        // a chooser dialog lists that app and tapping it starts its activity with the link.
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/")),
                ShadowResolveInfo.newResolveInfo("Browser", "org.example.browser", "org.example.browser.Browse"));
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DEMO + "cart")));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.browserIntentChooserItemContainerLl) != null);
        ViewGroup apps = ShadowDialog.getLatestDialog().findViewById(R.id.browserIntentChooserItemContainerLl);
        assertEquals(1, apps.getChildCount());
        ((View) apps.findViewById(R.id.browserIntentChooserAppNameTv).getParent()).performClick();
        Intent opened = nextStart();
        assertEquals("org.example.browser.Browse " + DEMO + "cart", opened.getComponent().getClassName() + " " + opened.getDataString());
    }

    @Test
    public void formatStoreUrlAddsSchemeAndSlashRejectsBlankOrNonUrls() {
        String[] urls = {" a.com ", "http://a.com/", "https://a.com/s", "https://a.com/s/",
                "http://a.com/", "http://a.com/", "   ", "", "not a url", "", "http://", ""};
        for (int i = 0; i < urls.length; i += 2) {
            assertEquals(urls[i + 1], NetworkManager.formatStoreUrl(urls[i]));
        }
    }

    @Test
    public void blankUrlToastsUnreachableStoreShowsModuleDialogClosedStoreShowsItsErrorAndSavesNothing() throws Throwable {
        // Runs the rule's after hook so the launch happens without a store reply; the before hook
        // in finally brings the server back for the rest of the test.
        server.after();
        try {
            launch();
            await(() -> s.progressBar.getVisibility() == View.INVISIBLE);
        } finally {
            server.before();
        }
        // Toasts are counted from here so the two blank entries must add exactly two "Please enter
        // store URL" toasts and send no site url request.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.buttonViewYourStore);
        enter("");
        enter("   ");
        assertEquals("2 Please enter store URL", (ShadowToast.shownToastCount() - toasts) + " " + ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("site url"));
        // An address that gives no store reply shows the module dialog with the wrong-URL text.
        enter("127.0.0.1:1/shop");
        String moduleText = c.getString(R.string.app_text_wrong_url_install_mab);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView().getText().toString().equals(moduleText)));
        enter(ApiUrls.STORE_SERVER + "/closed");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Please install the mobile app module on your store."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Failed checks leave theme, font and currency at their defaults.
        assertEquals("default  ", getTheme(c) + " " + getFontStyle(c) + " " + getDefaultCurrencyId(c));

        enter(FASHION); // the store answers, then its language request fails
        // The loading dialog is captured first so its dismissal can be awaited after the server is
        // stopped.
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 1500 rounds of 10 ms until the main looper has work again, which marks the
        // store's first reply arriving, then stops the server before the language request.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        server.after();
        try {
            await(() -> !loading.isShowing());
        } finally {
            server.before();
        }
        // The session store URL is saved even though the language request failed.
        assertEquals(FASHION, getSessionStoreUrl(c));
    }

    private void launch() {
        s = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** Up again after English texts were saved; its store check unanswered. */
    private ActivityController<SplashScreenActivity> open() {
        setLanguageTimestamp(c, "en", "1718208000");
        // The lifecycle stops before visible(); tests that need an attached window call visible()
        // on the returned controller.
        var splash = Robolectric.buildActivity(SplashScreenActivity.class).create().start().postCreate(null).resume();
        s = splash.get();
        return splash;
    }

    /** As open(), once its store check opened home. */
    private ActivityController<SplashScreenActivity> handedOver() throws Exception {
        var splash = open().visible();
        assertHome();
        return splash;
    }

    private String text(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private void enter(String url) {
        ((EditText) s.findViewById(R.id.editTextStoreURL)).setText(url);
        click(R.id.buttonViewStoreByURL);
    }

    private void click(int id) {
        s.findViewById(id).performClick();
    }

    private String language() {
        return ((Spinner) s.findViewById(R.id.languagesSpinner)).getSelectedItem().toString();
    }

    private Dialog picker(String tag) {
        // The picker is shown through a fragment transaction, so pending transactions run before
        // the lookup by tag.
        s.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) s.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static int sent(String request) {
        // Counts NetworkManager log lines that mention the request name, e.g. "language" or "site
        // url".
        return (int) ShadowLog.getLogsForTag("NetworkManager").stream().filter(l -> l.msg.contains(request)).count();
    }

    private void awaitText(String text) throws Exception {
        // Also waits for no running AsyncTask and an idle main looper, so the assertions that
        // follow don't race work still in flight.
        await(() -> text.equals(TranslationLoader.getTranslatedText(c, "app_text_view_demo"))
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private Intent nextStart() throws Exception {
        // peek waits without consuming; get then consumes the start it found.
        await(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    private void assertHome() throws Exception {
        assertEquals(MainActivity.class.getName(), nextStart().getComponent().getClassName());
        // The loop body is empty because each get consumes one start, so every remaining start is
        // drained.
        while (shadowOf(s).getNextStartedActivity() != null) { }
    }
}
