/*
 * Launch screen that chooses a store URL, loads that store's settings and translated texts, and
 * then opens MainActivity or the target of a deep link. On start it restores the theme check
 * marks, applies a default font and the demo store URL, and asks the language endpoint for
 * timestamp records. handleLanguageResponse then either refetches all texts and saves them on a
 * background task, or goes straight to proceedToNextScreen. The URL, demo and deep-link paths go
 * instead through validateSiteUrl, whose handler stores the home data, default language, currency,
 * session and theme colors before that same language step. State passes mostly through
 * AppPreferences and the shared GlobalClass, while handlingDeepLink and launchIntent decide in
 * proceedToNextScreen whether a deep link is resolved on the server or MainActivity is opened.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gopawe.androidapp.R;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.jrummyapps.android.colorpicker.ColorShape;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.FontAdapter;
import com.jaldeza.prestashopgenericapp.customs.LanguageAdapter;
import com.jaldeza.prestashopgenericapp.helpers.FontManager;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.models.FontFormat;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.Home;
import com.jaldeza.prestashopgenericapp.models.language.LanguageFlags;
import com.jaldeza.prestashopgenericapp.models.language.Languages_Record;
import com.jaldeza.prestashopgenericapp.models.language.Main_Language;
import com.jaldeza.prestashopgenericapp.models.language.SocialLogin;
import com.jaldeza.prestashopgenericapp.models.language.Translated_texts;
import com.jaldeza.prestashopgenericapp.models.splash.StoreItem;
import com.jaldeza.prestashopgenericapp.texts.AppTextKeys;
import com.jaldeza.prestashopgenericapp.translations.TranslationLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ColorPickerDialogListener so that the header and button color pickers opened here
 * report back through onColorSelected, told apart by their dialog ids 1001 and 1002.
 */
public class SplashScreenActivity extends Activity implements ColorPickerDialogListener {

    /**
     * progressBar is used by the startup, demo and language requests; storeProgressBar is the one
     * passed to validateSiteUrl when a typed or saved store URL is checked.
     */
    public ProgressBar progressBar;
    public ProgressBar storeProgressBar;
    EditText storeUrlInput;
    LinearLayout viewStoreLayout;
    Button viewStoreByUrlButton;
    Button viewYourStoreButton;
    Button viewDemoButton;
    FrameLayout captureLoadingContainer;
    TextView storeHintText;
    TextView themeHeadingText;
    TextView selectLanguageText;
    TextView selectFontText;
    Spinner languageSpinner;
    Spinner fontSpinner;
    ImageView logoImage;
    /**
     * Application object cast to GlobalClass; it holds the in-memory copy of the login, cart and
     * wishlist state that resetSessionState clears together with the preferences.
     */
    GlobalClass globalState;
    ImageButton orangeThemeButton;
    ImageButton blackThemeButton;
    ImageButton defaultThemeButton;
    ImageButton greenThemeButton;
    ImageButton customThemeButton;
    /**
     * Built in setupFirebaseAuth; its onCodeSent callback stores verificationId and switches the
     * view to the code-sent state.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public FirebaseAuth firebaseAuth;
    ProgressBar loadingBar;
    ImageView otpIcon;
    TextView changeNumberText;
    TextView otpText;
    /**
     * Set to true just before loadFontFormats selects the saved font in code, so that the first
     * selection callback does not finish and relaunch the activity; the callback sets it back to
     * false.
     */
    private boolean fontPreselected = false;
    private Context appContext;
    /**
     * Intent whose action and data proceedToNextScreen checks; onNewIntent replaces it, and
     * proceedToNextScreen falls back to getIntent when it is still null.
     */
    Intent launchIntent;
    private String verificationId;
    private AlertDialog loadingDialog;
    private View storeSelectorView;

    /**
     * Both lists are replaced with the parsed asset JSON in loadLanguageFlags and loadFontFormats;
     * spinner positions are used as indexes into them.
     */
    ArrayList<LanguageFlags> languageFlags = new ArrayList<LanguageFlags>();
    ArrayList<FontFormat> fontFormats = new ArrayList<FontFormat>();

    /**
     * When true, opened stores are reported to the tracker and the
     * "view your store" button opens ViewYourStoreActivity.
     */
    boolean validateOnStart = true;
    /**
     * Gates the phone-verification setup in onCreate and the saving of the verified number in
     * saveCapturedStore.
     */
    boolean firebaseEnabled = false;
    /**
     * Set to true only by showOtpSentState.
     */
    private boolean otpSent;

    /**
     * Variables holding the store url entered by the user
     * and the mobile number entered for case of phone verification
     * only.
     */

    String storeUrl="";
    /**
     * Sent as the mobile_number parameter of every tracker report, so it stays empty until
     * onActivityResult fills it.
     */
    String mobileNumber="";

    /**
     * Variable holding whether deep linking is being handled or
     * not. Value true shows that data coming from the deep link
     * is being handled. Otherwise false.
     */

    private boolean handlingDeepLink = false;

    /**
     * String holding the store url for the demo.
     */

    private String selectedStoreUrl = "";

    /**
     * Flag indicating whether the store list has been loaded
     * in the store selector view or not. Value true shows
     * that the list has been loaded.
     */

    private boolean storeListLoaded = false;

    /**
     * Flag indicating whether the app is a hyperlocal demo build.
     * Value true shows that the app is a hyperlocal demo app.
     */
    private boolean isHyperlocalDemo = false;

    /**
     * Flag indicating whether the app is a marketplace demo build.
     * Value true shows that the app is a marketplace demo app.
     */
    private boolean isMarketplaceDemo = false;

    /**
     * Flag indicating whether the app is a booking demo build.
     * Value true shows that the app is a booking demo app.
     */
    private boolean isBookingDemo = false;


    /**
     * Setup order matters here: the theme preference is settled before refreshThemeButtons shapes
     * the buttons, and the spinner adapters are loaded before their listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        appContext = getApplicationContext();
        // The cast only succeeds when the application object is a GlobalClass; any other
        // application class throws ClassCastException at launch.
        globalState = (GlobalClass) appContext;
        // full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getIntent().getData();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        storeProgressBar = (ProgressBar) findViewById(R.id.progressBarViewStoreByURL);
        captureLoadingContainer = (FrameLayout)findViewById(R.id.capture_user_data_loading_pb);
        storeSelectorView = findViewById(R.id.store_selector_main_view);
        // Passing a null listener still marks the view clickable, so the selector overlay takes
        // the taps and they do not reach the buttons beneath it.
        storeSelectorView.setOnClickListener(null);
        viewStoreLayout = (LinearLayout) findViewById(R.id.linearLayoutViewYourStore);
        viewStoreByUrlButton = (Button) findViewById(R.id.buttonViewStoreByURL);
        viewYourStoreButton = (Button) findViewById(R.id.buttonViewYourStore);
        viewDemoButton = (Button) findViewById(R.id.buttonViewDemo);
        storeUrlInput = (EditText) findViewById(R.id.editTextStoreURL);
        defaultThemeButton = (ImageButton) findViewById(R.id.imageButtonDefaultTheme);
        orangeThemeButton = (ImageButton) findViewById(R.id.imageButtonOrangeTheme);
        greenThemeButton = (ImageButton) findViewById(R.id.imageButtonGreenTheme);
        blackThemeButton = (ImageButton) findViewById(R.id.imageButtonBlackTheme);
        customThemeButton = (ImageButton) findViewById(R.id.imageButtonCustomTheme);
        languageSpinner = (Spinner) findViewById(R.id.languagesSpinner);
        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        // INVISIBLE rather than GONE keeps the space of the font spinner, its label and the theme
        // heading in the layout.
        fontSpinner.setVisibility(View.INVISIBLE);
        selectLanguageText = (TextView) findViewById(R.id.textViewSelectLanguage);
        selectFontText = (TextView) findViewById(R.id.textViewSelectFont);
        selectFontText.setVisibility(View.INVISIBLE);

        storeHintText = (TextView) findViewById(R.id.textViewStoreHint);
        themeHeadingText = (TextView) findViewById(R.id.textViewChooseYourTheme);
        themeHeadingText.setVisibility(View.INVISIBLE);

        storeHintText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_sample_store_url));
        viewStoreByUrlButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_view_your_store));
        viewYourStoreButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_view_your_store));
        viewDemoButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_view_demo));
        storeUrlInput.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_enter_store_url));
        selectLanguageText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_select_language));
        selectFontText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_select_font));
        selectLanguageText.setTextColor(Color.WHITE);

        isHyperlocalDemo = "client".equalsIgnoreCase("hyperlocalDemo");

        // logoImage is looked up only inside this branch, so the field stays null unless it runs.
        if (isHyperlocalDemo){
            logoImage = (ImageView)findViewById(R.id.imageViewLogo);
            logoImage.setVisibility(View.GONE);
        }

        isMarketplaceDemo = "client".equalsIgnoreCase("marketplaceDemo");

        // check if the app is booking demo build
        isBookingDemo = "client".equalsIgnoreCase("bookingDemo");



        // Check initial theme color
        if (AppPreferences.getTheme(appContext) == null) {
            AppPreferences.setTheme(appContext, ApiUrls.INITIAL_THEME);
            if (ApiUrls.INITIAL_THEME == ApiUrls.THEME_CUSTOM) {
                AppPreferences.setThemeColor(appContext, ApiUrls.INITIAL_THEME_COLOR);
                AppPreferences.setButtonColor(appContext, ApiUrls.INITIAL_BUTTON_COLOR);
            }
            // On this first-run path the check mark is placed on the default theme button.
            defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
        } else {

            // A selected theme button shows the check icon with padding 10; the click handlers
            // give unselected buttons padding 30, so the two states differ in size as well as
            // icon.
            if (AppPreferences.getTheme(appContext).equalsIgnoreCase(ApiUrls.THEME_DEFAULT)) {
                defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                defaultThemeButton.setPadding(10, 10, 10, 10);
            } else if (AppPreferences.getTheme(appContext).equalsIgnoreCase(ApiUrls.THEME_ORANGE)) {
                orangeThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                orangeThemeButton.setPadding(10, 10, 10, 10);
            } else if (AppPreferences.getTheme(appContext).equalsIgnoreCase(ApiUrls.THEME_GREEN)) {
                greenThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                greenThemeButton.setPadding(10, 10, 10, 10);
            } else if (AppPreferences.getTheme(appContext).equalsIgnoreCase(ApiUrls.THEME_BLACK)) {
                blackThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                blackThemeButton.setPadding(10, 10, 10, 10);
            } else if (AppPreferences.getTheme(appContext).equalsIgnoreCase(ApiUrls.THEME_CUSTOM)) {
                customThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                // The stored color is kept without a '#', so one is prepended; Color.parseColor
                // throws IllegalArgumentException if the stored text is not a valid hex color.
                customThemeButton.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));
                customThemeButton.setPadding(10, 10, 10, 10);
            }
        }

        // Both operands are the same literal, so validateOnStart becomes false here: tracker
        // reports from proceedToNextScreen and handleSiteValidation are skipped, and the
        // view-your-store button shows the URL field instead of starting ViewYourStoreActivity.
        if ("client".equalsIgnoreCase("client")) {
            validateOnStart = false;
        }

        if (firebaseEnabled) {
            setupFirebaseAuth();
        }

        // Called after the theme preference is settled, because the button shapes and colors are
        // read from that preference.
        refreshThemeButtons();

        // Apply animations to the buttons

        CommonMethods.animateView(viewStoreByUrlButton);
        CommonMethods.animateView(viewYourStoreButton);
        CommonMethods.animateView(viewDemoButton);

        setupViewStoreByUrlButton();
        setupViewYourStoreButton();
        setupViewDemoButton();
        setupDefaultThemeButton();
        setupOrangeThemeButton();
        setupGreenThemeButton();
        setupBlackThemeButton();
        setupCustomThemeButton();
        // The translation loader is initialized before any language response can reach
        // TranslationSaveTask, which writes through it.
        TranslationLoader.initialize(appContext);




        if ("client".equalsIgnoreCase("trial")) {

            // First launch of the trial build
            if (AppPreferences.isFirstLaunch(getApplicationContext())) {
                AppPreferences.setFirstLaunch(getApplicationContext(), false);
                //Set trial days
                Calendar calendar = Calendar.getInstance();
                // For example, a launch at time t ms stores the string form of t + 30 × 86 400 000
                // ms, with the calendar handling month ends.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                AppPreferences.setTrialExpiryTime(getApplicationContext(), String.valueOf(calendar.getTime().getTime()));


                FontManager.setDefaultFont(getApplicationContext(), "SERIF", AppPreferences.getFontStyle(appContext));
                AppPreferences.setStoreUrl(appContext, ApiUrls.DEMO_STORE_URL);
                fetchLanguageData(AppPreferences.getStoreUrl(getApplicationContext()), ApiUrls.DEFAULT_LANGUAGE, progressBar, true);
            } else {
                // Check trial expire date
                if (System.currentTimeMillis() > Long.valueOf(AppPreferences.getTrialExpiryTime(getApplicationContext()))) {
                    // cancelable(false) and autoDismiss(false) keep the dialog open until one of
                    // its two buttons acts.
                    MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .typeface(AppPreferences.getFontStyle(getApplicationContext()).replace("fonts/", ""), AppPreferences.getFontStyle(getApplicationContext()).replace("fonts/", "")).cancelable(false).autoDismiss(false)
                            .title("Trial Application Expired")
                            .titleColorRes(R.color.bpDarker_red)
                            .content("Thank for using "+getString(R.string.app_name)+". Time flies - Your trial period has expired. We hope you enjoyed using our app and would decide to move forward with our paid version. We’d love to continue serving you. \n \nIn order to continue using our app, please contact us at support@storeapp.example. We shall assist you through the process of using the app uninterrupted. ")
                            .positiveText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_contact))
                            .negativeText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.MODULE_INSTALL_URL));
                                    startActivity(intent);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // Dismissing and then exiting the process ends the app on the
                                    // cancel choice.
                                    System.exit(0);
                                }
                            }).build();
                    // The dialog is shown only while the activity window is still alive, since
                    // showing it on a finishing or destroyed activity fails.
                    if (!SplashScreenActivity.this.isFinishing() && !SplashScreenActivity.this.isDestroyed()) {
                        dialog.show();
                    }
                } else {
                    FontManager.setDefaultFont(getApplicationContext(), "SERIF", AppPreferences.getFontStyle(appContext));
                    AppPreferences.setStoreUrl(appContext, ApiUrls.DEMO_STORE_URL);
                    fetchLanguageData(AppPreferences.getStoreUrl(getApplicationContext()), ApiUrls.DEFAULT_LANGUAGE, progressBar, true);

                }
            }
        }

        // Both operands are the same literal, so this branch runs at each start: the default font
        // and the demo store URL are applied, a language code is ensured, and timestamp records
        // are requested.
        if ("client".equalsIgnoreCase("client")) {

            FontManager.setDefaultFont(getApplicationContext(), "SERIF", AppPreferences.getFontStyle(appContext));
            AppPreferences.setStoreUrl(appContext, ApiUrls.DEMO_STORE_URL);

            // A missing or empty language code is replaced by the default one, and the locale is
            // switched so the localized texts below match it.
            if (AppPreferences.getLanguageIsoCode(appContext) == null || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                AppPreferences.setLanguageIsoCode(appContext, ApiUrls.DEFAULT_LANGUAGE);
                CommonMethods.setAppLocale(this, ApiUrls.DEFAULT_LANGUAGE);
            }
            // checkLangRecord is true, so the request asks only for timestamp records;
            // handleLanguageResponse then decides whether the full texts must be fetched.
            fetchLanguageData(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(appContext), progressBar, true);
        } else {
            if (AppPreferences.getLanguageIsoCode(appContext) == null || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                AppPreferences.setLanguageIsoCode(appContext, ApiUrls.DEFAULT_LANGUAGE);
                CommonMethods.setAppLocale(this, ApiUrls.DEFAULT_LANGUAGE);
            }
        }

        // Adapters and the saved selections are set here, before the listeners below are attached.
        loadLanguageFlags();
        loadFontFormats();

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the preference is written; the locale follows it in onResume or on the next
                // language fetch.
                AppPreferences.setLanguageIsoCode(appContext, languageFlags.get(position).getLanguageIsoCode());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When the body runs, a user font pick is saved, applied as the default typeface
                // and the activity is relaunched, except for the programmatic preselection flagged
                // by fontPreselected.
                if (!"client".equalsIgnoreCase("client")) {
                    AppPreferences.setFontStyle(getApplicationContext(), fontFormats.get(position).getFontType());
                    FontManager.setDefaultFont(getApplicationContext(), "SERIF", fontFormats.get(position).getFontType());

                    if (!fontPreselected) {
                        // The activity is finished and started again with its own intent, so every
                        // view is inflated again with the new typeface.
                        SplashScreenActivity.this.finish();
                        startActivity(getIntent());
                    }
                    // Reset after the first callback so that every later pick relaunches the
                    // screen.
                    fontPreselected = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (AppPreferences.isFirstLaunch(appContext)) {
        }

        if ("client".equalsIgnoreCase("demo") || "client".equalsIgnoreCase("bookingDemo") || "client".equalsIgnoreCase("hyperlocalDemo")) {
            // Facebook and Google login are enabled with the default app id, and Firebase is
            // initialized if it is not yet.
            applyDefaultSocialLogin();
        }

        // Set changed Width of Screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen width in pixels is stored in the shared application state for screens opened
        // later.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        globalState.setScreenWidth(width);


        // skip this code block for the client build
        if (!"client".equalsIgnoreCase("client")) {

            // If activity not started by a deep link then this would be useless but
            // getAction() and getData() checks would manage that.
            launchIntent = getIntent();
            String launchIntentAction = launchIntent.getAction();
            // Launched from a deep link: handlingDeepLink makes proceedToNextScreen resolve the
            // link after the store is validated, using the saved user store when present and
            // otherwise the demo store.
            if (launchIntentAction != null && launchIntentAction.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                // If the page is opened from a deep link
                handlingDeepLink = true;
                showLoadingDialog();
                if (AppPreferences.getUserStoreUrl(appContext) != null && !AppPreferences.getUserStoreUrl(appContext).trim().isEmpty()) {
                    String storeUrlFromSp = AppPreferences.getUserStoreUrl(appContext).trim();
                    AppPreferences.setStoreUrl(appContext, storeUrlFromSp);
                    validateSiteUrl(storeUrlFromSp, storeProgressBar);
                } else {
                    try{
                    String demoUrl = ApiUrls.DEMO_STORE_URL;
                    AppPreferences.setStoreUrl(appContext, demoUrl);
                    validateSiteUrl(demoUrl, progressBar);
                    }catch (Exception e){
                        AppPreferences.setStoreUrl(appContext, ApiUrls.DEMO_STORE_URL);
                        validateSiteUrl(ApiUrls.DEMO_STORE_URL, progressBar);
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageIsoCode(getApplicationContext()));
    }

    /**
     * Method to handle new intents which come when activity has been
     * launched by a deep link and still not finished. Usually this
     * method is called for handling next deep links.
     * @param intent Intent : launching intents
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces launchIntent, so proceedToNextScreen reads the action and data
        // of this link rather than those of the first launch.
        launchIntent = intent;
        String launchIntentAction = launchIntent.getAction();

        if (launchIntentAction != null && launchIntentAction.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            // Opened from a deep link
            handlingDeepLink = true;
            showLoadingDialog();
            // Both operands are the same literal, so this branch is the one taken: the store URL
            // already held in preferences is validated again for the new link.
            if ("client".equalsIgnoreCase("client")) {
                validateSiteUrl(AppPreferences.getStoreUrl(appContext), storeProgressBar);
            } else if (AppPreferences.getUserStoreUrl(appContext) != null && !AppPreferences.getUserStoreUrl(appContext).trim().isEmpty()) {
                String storeUrlFromSp = AppPreferences.getUserStoreUrl(appContext).trim();
                AppPreferences.setStoreUrl(appContext, storeUrlFromSp);
                validateSiteUrl(storeUrlFromSp, storeProgressBar);
            } else {
                try{
                    String demoUrl = ApiUrls.DEMO_STORE_URL;
                    AppPreferences.setStoreUrl(appContext, demoUrl);
                    validateSiteUrl(demoUrl, progressBar);
                }catch (Exception e){
                    AppPreferences.setStoreUrl(appContext, ApiUrls.DEMO_STORE_URL);
                    validateSiteUrl(ApiUrls.DEMO_STORE_URL, progressBar);
                }
            }
        }
    }

    /**
     * Handles the store url and mobile number returned by ViewYourStoreActivity.
     * @param requestCode int : Code identifying the request by which user comes back to this activity
     * @param resultCode int : Code identifying the type of result
     * @param data Intent : Intent by which user comes back to this activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1021, the code used by the view-your-store
        // button, is handled; the extras carry the store URL and mobile number.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1021:
                    // Cleared so that, once the captured store is validated, proceedToNextScreen
                    // opens MainActivity instead of resolving an old deep link.
                    handlingDeepLink = false;
                    storeUrl = data.getStringExtra("capture_user_data_store_url_key");
                    mobileNumber = data.getStringExtra("capture_user_data_mobile_number_key");
                    saveCapturedStore();

                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the store selector if it is open, otherwise goes back.
     */

    @Override
    public void onBackPressed(){
        if (isStoreSelectorVisible()) {
            hideStoreSelector();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Validate the store url
     * @param siteUrl String :  entered by the user.
     * @param progressBar ProgressBar : shown while connecting to the url.
     */
    private void validateSiteUrl(final String siteUrl, final ProgressBar progressBar){

        // The progress bar and loading dialog stay shown until onError hides them, or until the
        // success handler moves on or reports an error.
        progressBar.setVisibility(View.VISIBLE);
        showLoadingDialog();

        // The parameter map is empty; siteUrl is not sent here but is carried into the callbacks,
        // where it is saved and reported.
        HashMap<String, String> params = new HashMap<String, String>();

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.HOME_URL)
                .setActivity(this)
                .setHeaderParams(null)
                .setShowNetworkError(false)
                .setParams(params)
                .setMessage("SplashScreenActivity.java - validateSiteURL - Validate the site url")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.INVISIBLE);
                        hideLoadingDialog();

                        hideKeyboard();
                        showModuleInstallDialog();

                        saveDemoUserData(siteUrl, "no", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSiteValidation(response, progressBar, siteUrl);
                    }
                });

        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Handle response of validate site url request. Saves the store data
     * if the url is valid, otherwise shows the module error dialog.
     * @param response String : response of the request.
     * @param progressBar ProgressBar : Progress bar passed on to the
     *                    language request.
     * @param siteUrl Saving site url in preferences
     */

    private void handleSiteValidation(String response, ProgressBar progressBar, String siteUrl) {
        try {
            JSONObject result = new JSONObject(response);

            // A non-empty install_module value is an error message from the store; getString
            // throws when the key is absent, which sends the response to the outer catch.
            String errorMessage = result.getString("install_module");
            if (!errorMessage.trim().isEmpty()) {
                CommonMethods.showErrorDialog(SplashScreenActivity.this, errorMessage.trim());
                hideLoadingDialog();
                // The store's error text is reported to the tracker as the status instead of "yes"
                // or "no".
                if (validateOnStart) {

                    saveDemoUserData(siteUrl, errorMessage, false);
                }
            } else {


                Gson gson = new Gson();
                // The whole response is mapped to Home for the tab bar and category data; the
                // language and currency fields are then read from the raw JSON.
                Home home = gson.fromJson(result.toString(), Home.class);

                globalState.setTabBarEnabled(home.getIsTabBarEnabled());
                globalState.setTabBar(home.getTabBar());

                // Storing recursive categories from home api result
                CommonMethods.storeRecursiveCategories(appContext, home.getMenu_Categories());

                // A missing languages object or key throws JSONException here, and nothing below
                // runs.
                String defaultLang =  result.getJSONObject("languages").getString("default_lang");
                AppPreferences.setDefaultLanguage(appContext, defaultLang);

                String defaultCurrency =  result.getJSONObject("currencies").getString("default_currency_id");
                AppPreferences.setDefaultCurrencyId(appContext, defaultCurrency);

                // The login, cart and wishlist state is cleared only when the store it belongs to
                // differs, ignoring case, from the one being opened. This keeps customer and cart
                // ids from one store out of another. Callers save the new URL as the store URL
                // before validating it, so that store is kept under its own preference.
                if (!siteUrl.equalsIgnoreCase(AppPreferences.getSessionStoreUrl(appContext))) {
                    resetSessionState(appContext, globalState);
                }
                // Both URLs are written after the comparison above, so the next validation
                // compares against this store.
                AppPreferences.setStoreUrl(appContext, siteUrl);
                AppPreferences.setSessionStoreUrl(appContext, siteUrl);

                // If the language preference is not set then fetch language
                // data without an iso code.
                // Otherwise compare the default language from the home api with the
                // preference language and if they are same then the already
                // stored language keys can be used.
                if (AppPreferences.getLanguageIsoCode(appContext) == null || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                    fetchLanguageData(siteUrl, "", progressBar, false);
                } else {
                    String fetchedLanguage  =  result.getJSONObject("languages").getString("default_lang");
                    // For example, with a saved code "fr" and a store default "en", the full texts
                    // for "fr" are fetched; with "en" and "en", the screen moves on at once.
                    if (fetchedLanguage != null && !fetchedLanguage.equalsIgnoreCase(AppPreferences.getLanguageIsoCode(appContext))){
                        fetchLanguageData(siteUrl, AppPreferences.getLanguageIsoCode(appContext), progressBar, false);
                    } else {
                        if (validateOnStart) {
                            saveDemoUserData(siteUrl, "yes", false);
                        }
                        proceedToNextScreen();
                    }
                }


                // These lines run after the language step has been started or has already opened
                // MainActivity, but within the same main-thread call, so the theme colors are
                // stored before the started activity is created.
                String storeColor = result.getString("app_theme_color");
                String buttonColor = result.getString("app_button_color");
                String backgroundColor = result.getString("app_background_color");

                // Any store response switches the app to the custom theme using the store's
                // colors, replacing colors chosen earlier with the picker.
                AppPreferences.setTheme(appContext, ApiUrls.THEME_CUSTOM);
                AppPreferences.setThemeColor(appContext, storeColor);
                AppPreferences.setButtonColor(appContext, buttonColor);
                AppPreferences.setBackgroundColor(appContext, backgroundColor);
                // Button text is stored as six hex digits of white, which Color.parseColor accepts
                // as well as the eight-digit form.
                AppPreferences.setButtonTextColor(appContext,"ffffff");

                try {
                    // The store's font file name gets the assets folder prefix, for example
                    // "x.ttf" becomes "fonts/x.ttf"; a missing fontStyle key is handled by this
                    // inner catch, so the steps already taken stand.
                    String fontType = "fonts/" + result.getString("fontStyle");
                    AppPreferences.setFontStyle(appContext, fontType);
                    FontManager.setDefaultFont(appContext.getApplicationContext(), "SERIF", fontType);

                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure hides the main progress bar and the dialog and hands the
            // exception to the common handler; no screen change follows.
            SplashScreenActivity.this.progressBar.setVisibility(View.INVISIBLE);
            CommonMethods.handleException(SplashScreenActivity.this, e);
            hideLoadingDialog();


            if (validateOnStart) {
                try {

                    hideLoadingDialog();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Method to handle response of deep linking API.
     * @param urlRequested String : url of the deep link
     * @param response String : response of the request
     */
    private void handleDeepLinkResponse(final String urlRequested, String response){
        try {
            // In case status value is success then action has handled properly else open url
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");

            // Only status "success" is routed inside the app; any other status offers the URL to
            // an external browser.
            if(status.equalsIgnoreCase("success")){
                String clickTarget = jsonObject.getString("click_target");
                String targetId = jsonObject.getString("target_id");
                String cmsPageTitle = jsonObject.getString("title");
                progressBar.setVisibility(View.INVISIBLE);

                // click_target picks the screen: "category" and "product" pass target_id as the
                // id, "cms" also passes the page title, and any other value opens MainActivity.
                if (clickTarget.equalsIgnoreCase("category")) {
                    //Open category screen
                    Intent intent = new Intent(appContext, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(ApiUrls.CATEGORY_ID_KEY, targetId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(clickTarget.equalsIgnoreCase("product")) {
                    // Open product activity
                    Intent intent = new Intent(appContext, ProductActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(ApiUrls.PRODUCT_ID_KEY, targetId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (clickTarget.equalsIgnoreCase("cms")){
                    Intent intent = new Intent(appContext, AboutUsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(ApiUrls.CMS_TITLE_KEY, cmsPageTitle);
                    bundle.putString(ApiUrls.CMS_ID_KEY, targetId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                // The splash screen is finished once any target screen is started, so Back does
                // not return to it.
                finish();

            }else{
                showBrowserChooser(urlRequested);
            }
        } catch (JSONException e) {
            // A response that is not JSON, or lacks status or one of the three target keys, ends
            // here with a toast.
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
            hideLoadingDialog();
        }
    }

    /**
     * Method to handle response of language module api call
     * @param response String : response of the request
     * @param isoCode String : ISO code of the language to fetch
     * @param progressBar ProgressBar : Progress bar passed on to
     *                    further language requests.
     */

    private void handleLanguageResponse(String response, String isoCode, ProgressBar progressBar) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errorMessage = jsonObject.getString("install_module");

            if (!errorMessage.trim().isEmpty()) {
                CommonMethods.showErrorDialog(SplashScreenActivity.this, errorMessage.trim());
                hideLoadingDialog();
            } else {

                Gson gson = new Gson();
                // The entire response is mapped at once; the social login block and the
                // languages_record array are read separately from the raw JSON.
                Main_Language languageData = gson.fromJson(response, Main_Language.class);
                // A social_login block configures Facebook, Google and Firebase from the store;
                // without it the built-in defaults are applied.
                if (jsonObject.has("social_login")){
                    SocialLogin socialLogin = gson.fromJson(jsonObject.getString("social_login"), SocialLogin.class);
                    if (socialLogin != null){
                        configureSocialLogin(socialLogin);
                    }
                } else {
                    applyDefaultSocialLogin();
                }


            // An empty code, as sent by handleSiteValidation when no language is saved, leaves the
            // locale alone; a saved code is only filled in when it is null, not when empty.
            if (!isoCode.isEmpty()) {
                if (AppPreferences.getLanguageIsoCode(appContext) == null) {
                    AppPreferences.setLanguageIsoCode(appContext, isoCode);
                }
                CommonMethods.setAppLocale(this, isoCode);
            }

                // When full texts came back, they are saved off the main thread, and the task's
                // onPostExecute then calls proceedToNextScreen.
                if (languageData.getTranslated_texts().length > 0) {
                // The language code of the first translated entry names the set that is saved.
                new TranslationSaveTask(languageData.getTranslated_texts()[0].getIso_code(), languageData.getTranslated_texts()).execute(new String[0]);

                } else {
                    // Without texts, the timestamp records decide the next step; a missing
                    // languages_record key throws and ends in the outer catch.
                    String languageRecordString = jsonObject.getString("languages_record");
                    JSONArray jsonRecordArray = new JSONArray(languageRecordString);
                    List<Languages_Record> languageRecords = new ArrayList<Languages_Record>();
                    for (int i = 0; i < jsonRecordArray.length(); i++){
                        JSONObject recordObject = jsonRecordArray.getJSONObject(i);
                        Languages_Record record = gson.fromJson(recordObject.toString(), Languages_Record.class);
                        languageRecords.add(record);
                    }
                    if (languageRecords.size() > 0){
                        for (int i = 0; i < languageRecords.size(); i++){
                            String recordIsoCode = languageRecords.get(i).getIso_code();
                            String recordTimestamp = languageRecords.get(i).getTimestamp();
                            // Only the record matching the requested code, ignoring case, is
                            // compared; records for other languages are skipped.
                            if (isoCode != null && !isoCode.isEmpty() && isoCode.equalsIgnoreCase(recordIsoCode)){
                                String storedTimestamp = AppPreferences.getLanguageTimestamp(getApplicationContext(), recordIsoCode);
                                // No stored timestamp means these texts were never loaded: the
                                // record's timestamp is saved and the full texts are fetched.
                                if (storedTimestamp.isEmpty()){
                                    AppPreferences.setLanguageTimestamp(getApplicationContext(), recordIsoCode, recordTimestamp);
                                    fetchLanguageData(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(getApplicationContext()), progressBar, false);
                                }else if (Integer.parseInt(storedTimestamp) < Integer.parseInt(recordTimestamp)){
                                    AppPreferences.setLanguageTimestamp(getApplicationContext(), recordIsoCode, recordTimestamp);
                                    fetchLanguageData(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(getApplicationContext()), progressBar, false);
                                } else {
                                    proceedToNextScreen();
                                }
                                // The matched record has moved on, at once or after the text save.
                                return;
                            }
                        }
                        // No record matched the requested code, so the stored texts are used as
                        // they are.
                        proceedToNextScreen();
                    }else {
                        proceedToNextScreen();
                    }
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(SplashScreenActivity.this, e);
        }
    }

    /**
     * Fetch data from the language module.
     * @param siteUrl
     * @param isoCode
     * @param progressBar
     * @param checkLangRecord boolean : true if you want to check language module record.
     */
    private void fetchLanguageData(String siteUrl, final String isoCode, final ProgressBar progressBar, boolean checkLangRecord) {

        // The passed progress bar is shown here, while the error callback hides the activity's
        // progressBar field rather than this parameter.
        progressBar.setVisibility(View.VISIBLE);
        buildTranslationsJson();
        HashMap<String, String> params = new HashMap<String, String>();
        // The two modes differ in one flag, for example checkLangRecord true sends
        // get_lang_timestamp_record=true and false sends all_app_texts=true.
        if (checkLangRecord) {
            params.put("get_lang_timestamp_record", "true");
        } else {
            params.put("all_app_texts", "true");
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.LANGUAGE_URL)
                .setActivity(this)
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("SplashScreenActivity.java - setLanaguageDetails - Fetching language Data")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        SplashScreenActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleLanguageResponse(response, isoCode, progressBar);
                    }
                });

        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Sends the opened store url, status and mobile number of the demo user to the tracker.
     * @param storeUrl String : Url of the store which has been opened
     * @param errorMessage String : status sent when the home page is not fetched afterwards
     * @param fetchHomePage boolean : true to validate the store url once the request is done
     */
    private void saveDemoUserData(final String storeUrl, String errorMessage, boolean fetchHomePage){
        // The dialog is shown first and then hidden in every case but one: fetchHomePage true with
        // a status other than "yes", as from saveCapturedStore, keeps it open until
        // validateSiteUrl takes over.
        showLoadingDialog();
        if (errorMessage.equalsIgnoreCase("yes")) {
            hideLoadingDialog();
        } else if (fetchHomePage || errorMessage.equalsIgnoreCase("yes")) {

        } else {
            hideLoadingDialog();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Parameters name the store URL, the platform in lower case, the mobile number, a fixed
        // request type and the OS.
        params.put("store_url", storeUrl);
        params.put("platform", "Prestashop".toLowerCase());
        params.put("mobile_number", mobileNumber);
        params.put("request_type", "kb_mobile_app");
        params.put("os", "Android");

        // The status is sent only for plain reports; when fetchHomePage is true the store is
        // validated next instead.
        if (!fetchHomePage) {
            params.put("status", errorMessage);
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL("https://tracker.storeapp.example/demo.php")
                .setActivity(this)
                .setHeaderParams(null)
                .setParams(params)
                .setCompleteURL(true)
                .setMessage("SplashScreenActivity.java - SaveUserData - Saving details of demo user")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        if (fetchHomePage) {
                            validateSiteUrl(storeUrl, storeProgressBar);
                        }

                    }

                    @Override
                    public void onSuccess(String response) {
                        if (fetchHomePage) {
                            validateSiteUrl(storeUrl, storeProgressBar);
                        }

                    }
                });
        NetworkManager.getInstance(getApplicationContext()).sendRequest(networkModel);
    }

    /**
     * Handle the action for the corresponding deep link
     * @param fullURLOfThePage String : Url through which the app was opened
     */
    private void handleDeepLink(final String fullURLOfThePage){
        // The whole URL that opened the app is sent, and the server answers with the in-app
        // target.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("full_url_of_page", fullURLOfThePage);

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.DEEP_LINK_URL)
                .setActivity(this)
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("SplashScreenActivity.java - handleDeepLink - Handle the action for the corresponding deep link")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {

                        // On failure the progress and dialog are cleared and a toast is shown; the
                        // splash screen stays open.
                        progressBar.setVisibility(View.INVISIBLE);
                        hideLoadingDialog();
                        Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        hideLoadingDialog();
                        handleDeepLinkResponse(fullURLOfThePage, response);
                    }
                });



        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    private void showBrowserChooser(final String url) {
        // Apps that handle an ordinary https page are queried, not the deep link, so the results
        // are general web browsers.
        List<String> packageNames = new ArrayList<String>();
        String myPackageName = getApplicationContext().getPackageName();
        PackageManager packMan = getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://www.google.com/"));
        final List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();


        List<ResolveInfo> browsers = packMan.queryIntentActivities(browserIntent, 0);
        resolveInfos.addAll(browsers);
        // Entries whose package name contains this app's package name are dropped from the
        // candidates, and their package names are not collected.
        if(!browsers.isEmpty()){
            int i = 0;
            for (ResolveInfo info : browsers) {
                String pkgName = info.activityInfo.packageName;
                if(pkgName.contains(myPackageName))
                    resolveInfos.remove(i);
                else
                    packageNames.add(pkgName);
                i++;
            }

        }

        // One row per browser is added to a custom dialog, each showing the app's icon and label
        // and opening the link in that app.
        if(packageNames.size() > 0) {

            LinearLayout linearLayoutMain = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.browser_intent_chooser_main_dialog_layout, null, false);
            final AlertDialog browserChooserDialog = new AlertDialog.Builder(SplashScreenActivity.this).setView(linearLayoutMain).create();
            TextView textViewErrorMessage = (TextView) linearLayoutMain.findViewById(R.id.browserIntentChooserHeadingTv);

            textViewErrorMessage.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_url_not_supported_instead_open_in_browser));

            //Loading package manager to get App icon and label
            final PackageManager packageManager = appContext.getPackageManager();

            // Finding the linear layout to add icons
            LinearLayout linearLayoutItems = (LinearLayout) linearLayoutMain.findViewById(R.id.browserIntentChooserItemContainerLl);

            for (int i = 0; i < packageNames.size(); i++){

                final String appPackageName = packageNames.get(i);
                // The package name and the resolve info at the same index are paired for the click
                // handler.
                final ResolveInfo singleResolveInfo = resolveInfos.get(i);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.browser_intent_chooser_single_item_layout, null, false);
                ImageView imageViewAppIcon = (ImageView) linearLayout.findViewById(R.id.browserIntentChooserAppIconIv);
                TextView textViewAppName = (TextView) linearLayout.findViewById(R.id.browserIntentChooserAppNameTv);

                try {
                    // A package that cannot be found keeps its row without an icon or label, and
                    // the exception is only printed.
                    CharSequence label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appPackageName, 0));
                    imageViewAppIcon.setImageDrawable(packageManager.getApplicationIcon(appPackageName));
                    textViewAppName.setText(label);

                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen browser opens the link and the chooser closes;
                        // openWithBrowserApp also finishes this activity.
                        openWithBrowserApp(appPackageName, singleResolveInfo, url);
                        browserChooserDialog.dismiss();
                    }
                });
                linearLayoutItems.addView(linearLayout);
                CommonMethods.animateView(linearLayout);
            }
            browserChooserDialog.show();

        }else if(packageNames.size() == 1) {
            openWithBrowserApp(packageNames.get(0), resolveInfos.get(0), url);
        }
    }

    /***
     * Method to open a link in any one of the browsers installed on device and not in this application
     * @param packageName - Package name of browser found in list of websites found above
     * @param singleResolveInfo - Resolved activity of the browser
     * @param appLink - URL to open in browser
     */
    private void openWithBrowserApp(String packageName, ResolveInfo singleResolveInfo, String appLink)
    {
        // Setting both the component and the package sends the link straight to the chosen browser
        // with no system chooser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        ComponentName componentName = new ComponentName(packageName, singleResolveInfo.activityInfo.name);
        intent.setComponent(componentName);
        intent.setPackage(packageName);
        startActivity(intent);
        // The splash screen is closed once the browser is started.
        this.finish();
    }

    private void showModuleInstallDialog() {
        // The dialog typeface is the saved font path without its folder prefix, for example
        // "fonts/x.ttf" becomes "x.ttf".
        new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontStyle(appContext).replace("fonts/", ""), AppPreferences.getFontStyle(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_login_failed))
                .titleColorRes(R.color.gplus_color_2)
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_wrong_url_install_mab))
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_install_module))
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The install action opens the module install URL in an external viewer.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.MODULE_INSTALL_URL));
                        startActivity(intent);
                    }
                })
                .negativeText(CommonMethods.getLocalizedString(appContext, R.string.app_text_text_okay))
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Create and return requested data in json format.
     * @return String
     */
    private String buildTranslationsJson() {
        // A JSON request listing every text key for the saved language is assembled here; an
        // exception shows a toast and returns an empty string.
        JSONArray requestedTranslations = new JSONArray();
        JSONObject translationData = new JSONObject();
        String result = "";
        try {
        // Reflection over the public fields of AppTextKeys; only names starting with "app_text_"
        // are used as keys, in the order getFields returns them.
        Field[] allTextKeys = AppTextKeys.class.getFields();
            for (Field singleTextKey : allTextKeys) {
                if (singleTextKey.getName().startsWith("app_text_")) {
                    JSONObject singleTranslation = new JSONObject();
                    // Each entry pairs a key with the current language, for example
                    // {"unique_key":"app_text_cancel","iso_code":"fr"}.
                    singleTranslation.put("unique_key", singleTextKey.getName());
                    singleTranslation.put("iso_code", AppPreferences.getLanguageIsoCode(getApplicationContext()));
                    requestedTranslations.put(singleTranslation);
                }
            }

            // The final shape is {"translations_text":[...]} with one entry per matching field.
            translationData.put("translations_text", requestedTranslations);
            result = translationData.toString();
        } catch (Exception e) {
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Raw AsyncTask that writes one language's translated texts in the background and then
     * continues to the next screen on the main thread.
     */
    public class TranslationSaveTask extends AsyncTask{

        String isoCode;
        Translated_texts[] translatedTexts;

        public TranslationSaveTask(String isoCode, Translated_texts[] translatedTexts){
            this.isoCode = isoCode;
            this.translatedTexts = translatedTexts;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute is given a String[], which becomes the varargs array
            // itself and reaches this method unchanged.
            return saveTranslations((String[]) objects);
        }

        /**
         * The parameters are ignored; the language code is saved before its texts, and null is
         * returned.
         */
        protected String saveTranslations(String... params){
            TranslationLoader.saveIsoCode(appContext, isoCode);
            TranslationLoader.saveTranslatedTexts(appContext, translatedTexts);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the save; a null result still casts to String.
            onTranslationsSaved((String)o);

        }

        protected void onTranslationsSaved(String s) {
            proceedToNextScreen();
        }
    }

    /**
     * Static so it can clear the session for any context: the login, guest, social, checkout,
     * customer, cart and wishlist values are reset in both the preferences and the in-memory
     * application state.
     */
    public static void resetSessionState(Context context, GlobalClass globalClass) {
        AppPreferences.setLoggedIn(context, false);
        AppPreferences.setGuestCheckout(context, false);
        AppPreferences.setFacebookLoggedIn(context, false);
        AppPreferences.setGoogleLoggedIn(context, false);
        AppPreferences.setCheckoutStarted(context, false);
        AppPreferences.setCustomerEmail(context, "");
        AppPreferences.setCustomerId(context, "");
        AppPreferences.setCartCount(context, 0);
        AppPreferences.setCartId(null, context, "");
        AppPreferences.setWishlistItems(context, new ArrayList<String>());
        AppPreferences.setWishlistCount(context, 0);
        // The in-memory copy is cleared as well, so screens reading GlobalClass do not show the
        // old customer.
        globalClass.setLoggedIn(false);
        globalClass.setGuestCheckout(false);
        globalClass.setFacebookLoggedIn(false);
        globalClass.setGoogleLoggedIn(false);
        globalClass.setCheckoutStarted(false);
        globalClass.setCustomerEmail("");
        globalClass.setCustomerId("");
        globalClass.setCartCount(0);
        globalClass.setWishlistCount(0);
        globalClass.setWishlistItems(new ArrayList<String>());
        globalClass.setCartId("");
        // Customer first and last name and token are cleared only in the in-memory state.
        globalClass.setCustomerFirstName("");

        globalClass.setCustomerLastName("");
        globalClass.setCustomerToken("");
    }


    /**
     * Clears the session and opens the chosen demo store.
     */

    private void startDemoStore(String selectedStoreUrl) {
        // The session is cleared before the store changes, so customer and cart ids of one store
        // are not used in another.
        resetSessionState(appContext, globalState);

        this.selectedStoreUrl = selectedStoreUrl;
        // The selector is still visible at this point, so the click takes the demo button's first
        // branch and opens selectedStoreUrl.
        viewDemoButton.performClick();
    }

    /**
     * Show store selector.
     */

    private void showStoreSelector() {
        storeSelectorView.setVisibility(View.VISIBLE);
        // Populate the store selector view with available stores.
        populateStoreSelector();
    }

    /**
     * Populate the store selector view with available stores.
     */

    private void populateStoreSelector() {
        // The list is built only once; later calls just show the filled view again.
        if (!storeListLoaded) {
            LinearLayout selectorLayout = (LinearLayout) storeSelectorView.findViewById(R.id.store_selector_ll);
            TextView selectStoreHeadingText = (TextView) storeSelectorView.findViewById(R.id.select_store_heading_tv);
            selectStoreHeadingText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_select_store));
            ArrayList<StoreItem> storeItems = CommonMethods.getStoreItems(appContext);
            for (StoreItem storeItem : storeItems) {
                View singleStoreItemView = LayoutInflater.from(appContext).inflate(R.layout.single_store_item_layout, null, false);
                // The store URL is kept as the tag of both the item view and its container; the
                // click handler reads it from the container.
                singleStoreItemView.setTag(storeItem.getStoreURL());
                LinearLayout singleStoreContainer = (LinearLayout) singleStoreItemView.findViewById(R.id.single_store_container_ll);
                singleStoreContainer.setTag(storeItem.getStoreURL());
                ImageView storeImageView = (ImageView) singleStoreItemView.findViewById(R.id.single_store_iv);
                TextView storeNameText = (TextView) singleStoreItemView.findViewById(R.id.single_store_tv);

                // Store images are loaded at 96 by 96 pixels, centered inside, with an error
                // drawable if loading fails.
                Picasso.with(appContext)
                        .load(storeItem.getImageRes())
                        .error(R.drawable.error)
                        .resize(96, 96)
                        .centerInside()
                        .into(storeImageView);
                storeNameText.setText(storeItem.getStoreName());

                singleStoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDemoStore((String) singleStoreContainer.getTag());
                    }
                });
                // The press animation is added only when the container is not wrapped in a ripple
                // layout.
                if (!(singleStoreContainer.getParent() instanceof com.balysv.materialripple.MaterialRippleLayout)) {
                    CommonMethods.animateView(singleStoreContainer);
                }
                selectorLayout.addView(singleStoreItemView);
            }
            storeListLoaded = true;
        }
    }

    /**
     * Hide store selector view.
     */

    private void hideStoreSelector() {
        storeSelectorView.setVisibility(View.GONE);
    }

    /**
     * Gets whether store selector is visible or not.
     * @return boolean : Value true if the selector is visible.
     */

    private boolean isStoreSelectorVisible() {
        return storeSelectorView.getVisibility() == View.VISIBLE;
    }

    private void setupDefaultThemeButton() {
        // Each theme button marks itself with the check icon and padding 10, clears the other
        // buttons to padding 30, saves its theme and reshapes the action buttons.
        defaultThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                defaultThemeButton.setPadding(10, 10, 10, 10);

                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);

                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);

                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);

                // When not selected, the custom theme button shows the add icon instead of an
                // empty image.
                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setTheme(appContext, ApiUrls.THEME_DEFAULT);

                // Called after the preference is saved, because the button shapes are read from
                // the stored theme.
                refreshThemeButtons();

            }
        });
    }

    private void setupOrangeThemeButton() {
        // Same pattern as the default button, saving the orange theme.
        orangeThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                orangeThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                orangeThemeButton.setPadding(10, 10, 10, 10);

                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);

                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);

                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);

                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setTheme(appContext, ApiUrls.THEME_ORANGE);

                refreshThemeButtons();

            }
        });
    }

    private void setupGreenThemeButton() {
        // Same pattern, saving the green theme.
        greenThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                greenThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                greenThemeButton.setPadding(10, 10, 10, 10);

                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);

                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);

                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);

                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setTheme(appContext, ApiUrls.THEME_GREEN);

                refreshThemeButtons();
            }
        });
    }

    private void setupBlackThemeButton() {
        // Same pattern, saving the black theme.
        blackThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                blackThemeButton.setPadding(10, 10, 10, 10);

                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);

                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);

                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);

                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setTheme(appContext, ApiUrls.THEME_BLACK);

                refreshThemeButtons();
            }
        });
    }


    private void setupCustomThemeButton() {
        // Unlike the preset buttons, this one also opens the color picker for the header color.
        customThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                customThemeButton.setPadding(10, 10, 10, 10);

                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);

                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);

                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);

                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);

                // The picker is a dialog, so the custom theme is saved and the buttons reshaped
                // before any color is chosen; the colors change only in onColorSelected.
                showColorPicker();

                AppPreferences.setTheme(appContext, ApiUrls.THEME_CUSTOM);

                refreshThemeButtons();
            }
        });
    }

    private void showColorPicker() {
        ColorPickerDialog.newBuilder()
                .setColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)))
                .setAllowCustom(true)
                .setAllowPresets(true)
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setDialogTitle(R.string.select_header_color)
                .setColorShape(ColorShape.CIRCLE)
                .setShowAlphaSlider(false)
                .setDialogId(1001)  // dialog id
                .create()
                .show(getFragmentManager(), "colorPrimary");
    }

    private void showStoreUrlInput() {
        // A store URL typed earlier is placed in the field again, and the button that opens the
        // field is hidden.
        if (AppPreferences.getUserStoreUrl(appContext) != null && !AppPreferences.getUserStoreUrl(appContext).isEmpty()) {
            storeUrlInput.setText(AppPreferences.getUserStoreUrl(appContext));
        }
        viewStoreLayout.setVisibility(View.VISIBLE);
        viewYourStoreButton.setVisibility(View.GONE);
    }

    private void hideKeyboard(){
        // Without a focused view there is no window token, and the keyboard is left as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setupViewStoreByUrlButton() {
        viewStoreByUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Language and currency are cleared first, so handleSiteValidation fetches
                // language data without a code for the new store.
                AppPreferences.setLanguageIsoCode(appContext, "");
                AppPreferences.setSelectedCurrency(appContext, "");
                String storeUrl = NetworkManager.formatStoreUrl(storeUrlInput.getText().toString().trim());

                // An empty formatted URL only shows a toast; no request is made.
                if (storeUrl.isEmpty()) {

                    hideKeyboard();
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_please_enter_store_url), Toast.LENGTH_SHORT).show();
                } else {
                    AppPreferences.setCustomerSessionId(appContext, "");
                    AppPreferences.setLanguageIsoCode(appContext, "");
                    // The URL is saved as both the user's store and the current store before
                    // validation, which is what the session comparison in handleSiteValidation
                    // relies on.
                    AppPreferences.setUserStoreUrl(appContext, storeUrl);
                    AppPreferences.setStoreUrl(appContext, storeUrl);
                    validateSiteUrl(storeUrl, storeProgressBar);
                }
            }
        });
    }

    private void setupViewYourStoreButton() {
        viewYourStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateOnStart) {
                    Intent intent = new Intent(SplashScreenActivity.this, ViewYourStoreActivity.class);
                    // Request code 1021 is the one onActivityResult handles.
                    startActivityForResult(intent, 1021);
                } else {
                    AppPreferences.setLanguageIsoCode(appContext, "");
                    AppPreferences.setSelectedCurrency(appContext, "");
                    showStoreUrlInput();
                }
            }
        });
    }

    private void setupViewDemoButton() {
        viewDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap with every demo flag false and the selector hidden only opens the
                // selector; picking a store then calls startDemoStore, whose performClick finds
                // the selector visible and lands here.
                if (isHyperlocalDemo || isMarketplaceDemo || isBookingDemo || isStoreSelectorVisible()) {
                    // fall back to the demo url if no store was selected
                    if(selectedStoreUrl.trim().isEmpty()) {
                        selectedStoreUrl = ApiUrls.DEMO_STORE_URL;
                    }

                    AppPreferences.setStoreUrl(appContext, selectedStoreUrl);
                    AppPreferences.setLanguageIsoCode(appContext, "");
                    AppPreferences.setSelectedCurrency(appContext, "");
                    // Default language and currency are reset, so the values come from the store's
                    // home response.
                    AppPreferences.setDefaultLanguage(appContext, "en");
                    AppPreferences.setDefaultCurrencyId(appContext, "");


                    try {
                        // Cleared so that opening a demo store goes to MainActivity rather than
                        // resolving an earlier deep link.
                        handlingDeepLink = false;
                        if (validateOnStart) {
                            AppPreferences.setStoreUrl(appContext, selectedStoreUrl);
                            validateSiteUrl(selectedStoreUrl, progressBar);

                        } else {
                            if (!AppPreferences.isNumberVerified(getApplicationContext())){}
                            AppPreferences.setStoreUrl(appContext, selectedStoreUrl);
                            validateSiteUrl(selectedStoreUrl, progressBar);
                        }

                    } catch (Exception e) {
                        AppPreferences.setStoreUrl(appContext, selectedStoreUrl);
                        validateSiteUrl(selectedStoreUrl, progressBar);
                    }
                } else {
                    showStoreSelector();
                }
            }
        });
    }

    public void setupFirebaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // A verification that completes on its own signs in with the credential; success
                // saves and opens the captured store, failure hides the code views and shows a
                // toast.
                firebaseAuth.signInWithCredential(phoneAuthCredential)
                        .addOnCompleteListener(new OnCompleteListener<Object>() {
                            @Override
                            public void onComplete(Task<Object> task) {
                                if (task.isSuccessful()) {
                                    saveCapturedStore();
                                } else {
                                    hideOtpViews();
                                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();

                                }
                            }
                        });
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                // A failed verification hides the code views and shows the same error toast.
                hideOtpViews();
                Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // The verification id is kept for a code entered later, and the code-sent state is
                // shown.
                super.onCodeSent(s, forceResendingToken);
                verificationId = s;
                showOtpSentState();
            }
        };


    }

    /**
     * Saves the store url and mobile number captured by the user and
     * reports them before opening the store.
     */
    private void saveCapturedStore() {
        if (firebaseEnabled) {
            // The verified number is stored only when phone verification is enabled.
            AppPreferences.setVerifiedMobileNumber(appContext, mobileNumber);
        }
        // The captured URL is formatted and stored as both the user's store and the current store,
        // with language, currency and session cleared for the new store.
        String formattedStoreUrl = NetworkManager.formatStoreUrl(storeUrl);
        AppPreferences.setLanguageIsoCode(appContext, "");
        AppPreferences.setSelectedCurrency(appContext, "");
        AppPreferences.setCustomerSessionId(appContext, "");
        AppPreferences.setUserStoreUrl(appContext, formattedStoreUrl);
        AppPreferences.setStoreUrl(appContext, formattedStoreUrl);
        AppPreferences.setMobileNumber(appContext, mobileNumber);
        // fetchHomePage is true, so the store is validated from the tracker callback whether the
        // report succeeds or fails.
        saveDemoUserData(formattedStoreUrl, "no", true);
        // Calling this again is harmless, because showLoadingDialog only shows a dialog that is
        // not already showing.
        showLoadingDialog();
    }

    private void hideOtpViews() {
        loadingBar.setVisibility(View.GONE);
        otpIcon.setVisibility(View.GONE);
        otpText.setVisibility(View.GONE);
    }

    private void showOtpSentState() {
        // Records that a code was sent and swaps the loading bar for the code-sent icon, text and
        // change-number option.
        otpSent = true;
        loadingBar.setVisibility(View.GONE);
        otpIcon.setVisibility(View.VISIBLE);
        otpText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_otp_sent_successfully));
        otpText.setVisibility(View.VISIBLE);

        changeNumberText.setVisibility(View.VISIBLE);
    }

    private void showLoadingDialog() {
        // One dialog is built on first use and reused; it cannot be cancelled, so it stays until
        // code hides it.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this)
                    .setView(LayoutInflater.from(this).inflate(R.layout.loading_progress_bar_dialog_layout, null, false))
                    .setCancelable(false)
                    .create();
            // The transparent window background leaves only the inflated progress layout visible.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        // The dialog is dismissed but kept, so the next show reuses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void refreshThemeButtons() {
        // The three action buttons are reshaped from the current theme preferences after every
        // theme or color change.
        CommonMethods.applyActionButtonShape(appContext, viewStoreByUrlButton);
        CommonMethods.applyActionButtonShape(appContext, viewYourStoreButton);
        CommonMethods.applyActionButtonShape(appContext, viewDemoButton);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

	}

    @Override
    public void onColorSelected(int dialogId, int color) {

        switch (dialogId) {
            // Id 1001 is the header color; saving it opens a second picker, id 1002, for the
            // button color.
            case 1001:
                customThemeButton.setBackgroundColor(color);
                // Theme colors are stored as eight hex digits without a leading '#', and readers
                // prepend '#' before parsing. For an opaque color, 0xFFFF5722 becomes "ffff5722"
                // and parses back as "#ffff5722"; leading zeros are kept, so 0x0AFF5722 gives
                // "0aff5722".
                AppPreferences.setThemeColor(appContext, String.format("%08x", color));
                ColorPickerDialog.newBuilder()
                        .setColor(Color.parseColor("#" + AppPreferences.getButtonColor(appContext)))
                        .setAllowCustom(true)
                        .setAllowPresets(true)
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setDialogTitle(R.string.select_button_color)
                        .setColorShape(ColorShape.CIRCLE)
                        .setShowAlphaSlider(false)
                        .setDialogId(1002)  // dialog id
                        .create()
                        .show(getFragmentManager(), "colorAccent");
                refreshThemeButtons();
                break;
            // Id 1002, and any other id, saves the button color in the same eight-digit form.
            default:
                AppPreferences.setButtonColor(appContext, String.format("%08x", color));

                refreshThemeButtons();
        }
	}

    public void configureSocialLogin(SocialLogin socialLogin){
        // The Facebook app id is stored only when non-empty; the login flags are true only for the
        // text "true" in any case, while null or any other text gives false.
        if (socialLogin.getFb_app_id() != null && !socialLogin.getFb_app_id().isEmpty()){
            AppPreferences.setFacebookAppId(getApplicationContext(), socialLogin.getFb_app_id());
        }

        if (socialLogin.getIs_facebook_login_enabled() != null && socialLogin.getIs_facebook_login_enabled().equalsIgnoreCase("true")){
            AppPreferences.setFacebookLoginEnabled(getApplicationContext(), true);
        }else {
            AppPreferences.setFacebookLoginEnabled(getApplicationContext(), false);
        }

        if (socialLogin.getIs_google_login_enabled() != null && socialLogin.getIs_google_login_enabled().equalsIgnoreCase("true")){
            AppPreferences.setGoogleLoginEnabled(getApplicationContext(), true);
        } else {
            AppPreferences.setGoogleLoginEnabled(getApplicationContext(), false);
        }

        // Firebase is set up from the store's API key and app id only when both are non-empty and
        // no default app exists yet.
        if (!socialLogin.getApi_key().isEmpty() && !socialLogin.getGoogle_app_id().isEmpty()){
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApiKey(socialLogin.getApi_key())
                    .setApplicationId(socialLogin.getGoogle_app_id())
                    .build();

            if (!CommonMethods.isFirebaseInitialized()){
                FirebaseApp.initializeApp(getApplicationContext(), options, FirebaseApp.DEFAULT_APP_NAME);
            }

        }
    }

    public void proceedToNextScreen(){

        // The tracker report uses the storeUrl field, which is set only from the
        // ViewYourStoreActivity result and is otherwise empty.
        if (validateOnStart) {
            saveDemoUserData(storeUrl, "yes", false);
        }

        if (launchIntent == null) {
            launchIntent = getIntent();
        }
        String launchIntentAction = launchIntent.getAction();
        Uri deepLinkUri = launchIntent.getData();

        // The server resolves the link only when the activity was opened with ACTION_VIEW and
        // handlingDeepLink is still true; otherwise MainActivity opens.
        if (launchIntentAction != null && launchIntentAction.equalsIgnoreCase(Intent.ACTION_VIEW) && handlingDeepLink) {
            GlobalClass.initialize(appContext);
            handleDeepLink(deepLinkUri.toString());
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
            // Opened with FLAG_ACTIVITY_SINGLE_TOP, and the splash screen finishes so Back does
            // not return to it.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            hideLoadingDialog();
            finish();
        }
    }

    public void loadLanguageFlags() {
        // The language list comes from an asset file with a "languages" array.
        String json = CommonMethods.readAssetFile(getApplicationContext(), "country_language.json");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // A TypeToken keeps the generic element type, so Gson builds LanguageFlags objects
            // instead of plain maps.
            Type listType = new TypeToken<ArrayList<LanguageFlags>>(){}.getType();
            languageFlags = new Gson().fromJson(jsonObject.getJSONArray("languages").toString(), listType);

            LanguageAdapter languageAdapter = new LanguageAdapter(
                    appContext, R.layout.language_dropdown, languageFlags);
            languageAdapter.setDropDownViewResource(R.layout.language_dropdown);
            languageSpinner.setAdapter(languageAdapter);
            // If no entry matches the saved code, the position stays 0 and the first language is
            // selected; when several match, the last one wins.
            int selectedLanguagePosition = 0;
            if (AppPreferences.getLanguageIsoCode(appContext) != null) {
                for (LanguageFlags flag : languageFlags) {
                    if (flag.getLanguageIsoCode().equalsIgnoreCase(AppPreferences.getLanguageIsoCode(appContext))) {
                        selectedLanguagePosition = languageFlags.indexOf(flag);
                    }
                }

                if (selectedLanguagePosition != -1) {
                    languageSpinner.setSelection(selectedLanguagePosition);
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(SplashScreenActivity.this, e);
        }


    }

    public void loadFontFormats() {
        // The font list comes from an asset file with a "fonts" array, parsed in the same way as
        // the languages.
        String json = CommonMethods.readAssetFile(getApplicationContext(), "fonts.json");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            Type listType = new TypeToken<ArrayList<FontFormat>>(){}.getType();
            fontFormats = new Gson().fromJson(jsonObject.getJSONArray("fonts").toString(), listType);

            FontAdapter fontAdapter = new FontAdapter(
                    appContext, R.layout.language_dropdown, fontFormats);
            fontAdapter.setDropDownViewResource(R.layout.language_dropdown);
            fontSpinner.setAdapter(fontAdapter);
            int selectedFontPosition = 0;


            if (AppPreferences.getFontStyle(appContext) != null) {
                for (FontFormat format : fontFormats) {
                    if (format.getFontType().equalsIgnoreCase(AppPreferences.getFontStyle(appContext))) {
                        selectedFontPosition = fontFormats.indexOf(format);
                    }
                }

                if (selectedFontPosition != -1) {
                    // Flagged before the selection so that the spinner callback skips its relaunch
                    // for this programmatic pick.
                    fontPreselected = true;
                    fontSpinner.setSelection(selectedFontPosition);
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(SplashScreenActivity.this, e);
        }


    }

    public void applyDefaultSocialLogin(){

            // Built-in defaults: the default Facebook app id is stored, and Facebook and Google
            // login are both enabled.
            AppPreferences.setFacebookAppId(getApplicationContext(), ApiUrls.DEFAULT_FACEBOOK_APP_ID);
            AppPreferences.setFacebookLoginEnabled(getApplicationContext(), true);
            AppPreferences.setGoogleLoginEnabled(getApplicationContext(), true);

            // Firebase is initialized from the app's own resources only when no default app exists
            // yet.
            if (!CommonMethods.isFirebaseInitialized()){
                FirebaseApp.initializeApp(getApplicationContext());
            }

    }
}
