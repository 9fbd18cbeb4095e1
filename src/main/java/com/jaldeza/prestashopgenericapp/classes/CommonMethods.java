/*
 * Gathers static helpers that the screens call directly. Texts come from TranslationLoader by
 * resource entry name, with the app's resources as fallback. Colours come from AppPreferences as
 * hex strings and pass through parseColorOrDefault, so a bad saved value never throws.
 * openLinkByType turns a click target and id into an intent for one of the screens and is used by
 * category rows, tabs and banners. The store data helpers build the query string, the demo store
 * list and the saved category menu, and setupBottomNavigation shows the tab bar that MainActivity
 * stores in GlobalClass from the home reply.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.AboutUsActivity;
import com.jaldeza.prestashopgenericapp.CategoryProductsActivity;
import com.jaldeza.prestashopgenericapp.MainActivity;
import com.jaldeza.prestashopgenericapp.OrderMenuActivity;
import com.jaldeza.prestashopgenericapp.ProductActivity;
import com.jaldeza.prestashopgenericapp.customs.GdprView;
import com.jaldeza.prestashopgenericapp.models.home.MenuCategory;
import com.jaldeza.prestashopgenericapp.models.home.TabBar;
import com.jaldeza.prestashopgenericapp.models.splash.StoreItem;
import com.jaldeza.prestashopgenericapp.translations.TranslationLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

/** Helpers shared by the screens: texts, locale, colours and styling, navigation and dialogs. */
public class CommonMethods {

    private static final String TAG = "CommonMethods";

    // Texts and locale

    /** The store's text for a string resource in the current language, else the resource's own text. */
    public static String getLocalizedString(Context context, int resId) {
        // The lookup key is the resource's entry name, so R.string.app_text_orders is looked up as
        // app_text_orders; an empty or null translation falls back to the app's own string.
        String text = TranslationLoader.getTranslatedText(context, context.getResources().getResourceEntryName(resId));
        return TextUtils.isEmpty(text) ? context.getString(resId) : text;
    }

    public static void setAppLocale(Activity activity, String isoCode) {
        // An empty or null iso code leaves the locale unchanged.
        if (TextUtils.isEmpty(isoCode)) {
            return;
        }
        Locale locale = new Locale(isoCode);
        // Locale.setDefault changes the default for the whole process, not only this activity;
        // updateConfiguration then applies the locale to this activity's resources.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // Colours

    /** A hex colour without '#' as a colour int; the initial theme colour when it can't be read. */
    public static int parseColorOrDefault(String hex) {
        try {
            // Any parse failure, including a null hex that becomes "#null", returns the initial
            // theme colour instead of throwing.
            return Color.parseColor("#" + hex);
        } catch (Exception e) {
            return Color.parseColor("#" + ApiUrls.INITIAL_THEME_COLOR);
        }
    }

    /** Ten shades of a colour, from the colour itself (0) towards white (9). */
    public static int[] getColorShades(Context context, String hex) {
        int color = parseColorOrDefault(hex);
        int[] shades = new int[10];
        for (int i = 0; i < shades.length; i++) {
            // Worked example: a channel of 0 at i = 5 gives 0 + 255 * 0.5 = 127.5, cast down to
            // 127. At i = 9 the mix is 90 percent, so no shade is pure white unless the colour
            // already is.
            float mix = i / 10f;
            shades[i] = Color.rgb((int) (Color.red(color) + (255 - Color.red(color)) * mix),
                    (int) (Color.green(color) + (255 - Color.green(color)) * mix),
                    (int) (Color.blue(color) + (255 - Color.blue(color)) * mix));
        }
        return shades;
    }

    /** The action button colour of the chosen theme. */
    private static int getThemeButtonColor(Context context) {
        String theme = AppPreferences.getTheme(context);
        // Calling equalsIgnoreCase on the constant tolerates a null saved theme, which, like any
        // unknown name, falls through to the initial theme colour.
        if (ApiUrls.THEME_ORANGE.equalsIgnoreCase(theme)) {
            return Color.parseColor("#FF5722");
        } else if (ApiUrls.THEME_GREEN.equalsIgnoreCase(theme)) {
            return Color.parseColor("#4CAF50");
        } else if (ApiUrls.THEME_BLACK.equalsIgnoreCase(theme)) {
            return Color.BLACK;
        } else if (ApiUrls.THEME_CUSTOM.equalsIgnoreCase(theme)) {
            // Only the custom theme reads the saved button colour.
            return parseColorOrDefault(AppPreferences.getButtonColor(context));
        }
        return parseColorOrDefault(ApiUrls.INITIAL_THEME_COLOR);
    }

    // Styling

    /** Wraps a view in a ripple layout, which shows a ripple when it is touched. */
    public static void animateView(View view) {
        // rippleDelayClick(false) lets the click fire at once instead of waiting for the ripple to
        // finish.
        MaterialRippleLayout.on(view).rippleColor(Color.WHITE).rippleAlpha(0.3f).rippleDelayClick(false).create();
    }

    /** Rounded background in the chosen theme's button colour. */
    public static void applyActionButtonShape(Context context, View view) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels, so the curve looks smaller on denser screens.
        shape.setCornerRadius(24);
        shape.setColor(getThemeButtonColor(context));
        view.setBackground(shape);
    }

    public static void applyButtonColor(Context context, Button button) {
        // A flat colour taken from the saved button colour, unlike applyActionButtonShape, which
        // follows the theme name.
        button.setBackgroundColor(parseColorOrDefault(AppPreferences.getButtonColor(context)));
    }

    public static void styleButton(Button button) {
        button.setAllCaps(false);
        button.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void applyHeadingStyle(Context context, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(parseColorOrDefault(AppPreferences.getThemeColor(context)));
    }

    public static void styleLayout(Context context, LinearLayout layout) {
        layout.setBackgroundColor(Color.WHITE);
    }

    public static void setActionBarTitle(ActionBar actionBar, Activity activity, String title) {
        activity.setTitle(title);
        if (actionBar != null) {
            actionBar.setTitle(title);
            // A null action bar, as on screens without one, leaves only the window title set.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void styleActionBar(Context context, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(parseColorOrDefault(AppPreferences.getThemeColor(context))));
        }
    }

    /** Sets the saved font on the toolbar's title. */
    public static void applyFontToToolbar(Toolbar toolbar, Context context) {
        String fontStyle = AppPreferences.getFontStyle(context);
        // An empty setting means the system font, so the toolbar is left as it is.
        if (TextUtils.isEmpty(fontStyle)) {
            return;
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontStyle);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    public static void applyBackgroundResource(Context context, Toolbar toolbar) {
        toolbar.setBackgroundColor(parseColorOrDefault(AppPreferences.getThemeColor(context)));
    }

    /** Draws the status bar over the toolbar, which is padded down by the status bar's height. */
    public static void setupTranslucentStatusBar(Toolbar toolbar, Window window, Resources resources) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar height is read from the platform's dimen resource; if the lookup returns
        // 0, the padding is left unchanged.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            toolbar.setPadding(0, resources.getDimensionPixelSize(statusBarHeightId), 0, 0);
        }
    }

    // Navigation

    /**
     * Fills the bottom navigation with the store's tabs, the one titled currentTab marked; hidden when
     * the store has the tab bar off.
     */
    public static void setupBottomNavigation(final Activity activity, ViewGroup navigationView, String currentTab) {
        // The tab flag and tabs come from GlobalClass, which MainActivity fills from the home
        // reply.
        GlobalClass globalClass = (GlobalClass) activity.getApplicationContext();
        TabBar[] tabs = globalClass.getTabBar();
        // Cleared first so repeated calls, as MainActivity makes, don't add the tabs twice.
        navigationView.removeAllViews();
        // The flag must be exactly the string "1"; an unset flag, or a null or empty tab list,
        // also hides the bar.
        if (!"1".equals(globalClass.getTabBarEnabled()) || tabs == null || tabs.length == 0) {
            navigationView.setVisibility(View.GONE);
            return;
        }
        navigationView.setVisibility(View.VISIBLE);
        navigationView.setBackgroundColor(parseColorOrDefault(AppPreferences.getThemeColor(activity)));
        for (final TabBar tab : tabs) {
            TextView tabView = new TextView(activity);
            tabView.setText(tab.getTitle());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Color.WHITE);
            // The tab title is compared with currentTab ignoring case. The current tab is bold,
            // fully opaque and has no click listener; the others are drawn at 70 percent opacity.
            boolean current = tab.getTitle().equalsIgnoreCase(currentTab);
            tabView.setSelected(current);
            tabView.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tabView.setAlpha(current ? 1f : 0.7f);
            if (!current) {
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLinkByType(activity, tab.getClick_target(), tab.getTarget_id(), tab.getTitle());
                    }
                });
            }
            // Width 0 with weight 1 splits the row evenly among the tabs.
            navigationView.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Keeps the given layouts of a RelativeLayout screen above its bottom navigation. */
    public static void adjustLayoutsAboveBottomNavigation(Activity activity, int navigationId, int[] layoutIds) {
        for (int layoutId : layoutIds) {
            View layout = activity.findViewById(layoutId);
            // Each layout's parent must be a RelativeLayout or this cast fails; ABOVE is set
            // alongside the layout's other rules without removing them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, navigationId);
            layout.setLayoutParams(params);
        }
    }

    /** Opens what a banner, link or tab points at: category, product, cms page, account or home. */
    public static void openLinkByType(Context context, String clickTarget, String targetId, String title) {
        Intent intent;
        // Click targets match ignoring case. Category and product pass the id; cms passes title
        // and id, which makes AboutUsActivity load the store's content page; account opens
        // OrderMenuActivity with no extras.
        if ("category".equalsIgnoreCase(clickTarget)) {
            intent = new Intent(context, CategoryProductsActivity.class).putExtra(ApiUrls.CATEGORY_ID_KEY, targetId);
        } else if ("product".equalsIgnoreCase(clickTarget)) {
            intent = new Intent(context, ProductActivity.class).putExtra(ApiUrls.PRODUCT_ID_KEY, targetId);
        } else if ("cms".equalsIgnoreCase(clickTarget)) {
            intent = new Intent(context, AboutUsActivity.class).putExtra(ApiUrls.CMS_TITLE_KEY, title)
                    .putExtra(ApiUrls.CMS_ID_KEY, targetId);
        } else if ("account".equalsIgnoreCase(clickTarget)) {
            intent = new Intent(context, OrderMenuActivity.class);
        } else {
            // Any other target, including null, goes home; CLEAR_TOP closes the screens above an
            // existing MainActivity instead of stacking a new one on top.
            intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Store data

    /** Query parameters sent with every store request: language, currency and customer session. */
    public static String getUrlParameters(Context context) {
        // The selected currency wins; when it is empty, the default currency id is sent instead.
        String currency = AppPreferences.getSelectedCurrency(context);
        // The empty check turns a null language into an empty value before encoding. Worked
        // example: language en, no selected currency, default currency 1 and no customer saved
        // give ?iso_code=en&id_currency=1&email=&session_data=.
        return "?iso_code=" + Uri.encode(TextUtils.isEmpty(AppPreferences.getLanguageIsoCode(context)) ? ""
                : AppPreferences.getLanguageIsoCode(context))
                + "&id_currency=" + Uri.encode(TextUtils.isEmpty(currency) ? AppPreferences.getDefaultCurrencyId(context) : currency)
                + "&email=" + Uri.encode(AppPreferences.getCustomerEmail(context))
                + "&session_data=" + Uri.encode(AppPreferences.getCustomerSessionId(context));
    }

    /** The demo stores offered by "view demo". */
    public static ArrayList<StoreItem> getStoreItems(Context context) {
        ArrayList<StoreItem> storeItems = new ArrayList<StoreItem>();
        // Both entries use the demo URLs from ApiUrls, which depend on the store.server property.
        storeItems.add(new StoreItem("Demo Store", ApiUrls.DEMO_STORE_URL, R.drawable.ic_store));
        storeItems.add(new StoreItem("Fashion Store", ApiUrls.FASHION_STORE_URL, R.drawable.ic_store));
        return storeItems;
    }

    public static void storeRecursiveCategories(Context context, MenuCategory[] categories) {
        // A null menu is saved as an empty array, so the saved value stays a JSON array.
        AppPreferences.setMenuCategories(context, new Gson().toJson(categories == null ? new MenuCategory[0] : categories));
    }

    public static MenuCategory[] getRecursiveCategories(Context context) {
        // Parses whatever was saved; before any save, the "[]" default gives an empty array.
        return new Gson().fromJson(AppPreferences.getMenuCategories(context), MenuCategory[].class);
    }

    public static String readAssetFile(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The delimiter \A matches only at the start of input, so the whole stream is one
            // token; an empty file has no token and reads as "".
            Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            String content = scanner.hasNext() ? scanner.next() : "";
            inputStream.close();
            return content;
        } catch (Exception e) {
            // A missing or unreadable asset is logged and returns an empty string rather than
            // throwing.
            Log.e(TAG, "asset " + fileName + " not read: " + e);
            return "";
        }
    }

    /** Loads an image URL with Picasso; an empty URL shows the error image at once. */
    public static void loadImage(Context context, String url, int errorRes, ImageView imageView, Callback callback) {
        // For an empty or null URL the error image is set and callback.onError is called at once,
        // so callback must not be null in this case.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorRes);
            callback.onError();
            return;
        }
        // Picasso loads asynchronously, shows errorRes on failure and reports the result through
        // the callback.
        Picasso.with(context).load(url).error(errorRes).into(imageView, callback);
    }

    // Messages

    public static void handleException(Activity activity, Exception exception) {
        // Logs with the stack trace, then toasts the localized error text followed by the
        // exception's message, using the application context.
        Log.e(TAG, "error in " + activity.getClass().getSimpleName(), exception);
        Toast.makeText(activity.getApplicationContext(), getLocalizedString(activity, R.string.app_text_text_exception)
                + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    /** Shows the store's error text, such as a missing app module, in a dialog. */
    public static void showErrorDialog(Activity activity, String message) {
        // A dialog on a finishing activity may have no window to attach to, so none is shown then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(getLocalizedString(activity, R.string.app_text_text_okay), null)
                .show();
    }

    public static void showFailureMessage(Activity activity, Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // Logins and consent

    public static boolean isFingerprintEnabled(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // getSystemService may return null where the service is absent; both detected hardware and
        // an enrolled fingerprint are required.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public static boolean isFirebaseInitialized() {
        try {
            // getInstance throws IllegalStateException when the default Firebase app was never
            // initialised, which is read here as false.
            FirebaseApp.getInstance();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Shows the consent box of a page with its text in the current language. */
    public static void setupGdprView(Activity activity, GdprView gdprView, ApiUrls.GdprPage page) {
        // The view must contain a TextView with id gdprViewCheckbox; its consent text is set
        // before the box is made visible.
        TextView consentBox = (TextView) gdprView.findViewById(R.id.gdprViewCheckbox);
        consentBox.setText(getLocalizedString(activity, R.string.app_text_gdpr_consent));
        gdprView.setVisibility(View.VISIBLE);
    }
}
