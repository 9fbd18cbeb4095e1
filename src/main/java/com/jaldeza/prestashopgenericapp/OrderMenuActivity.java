/*
 * Builds the registered customer's account screen. onCreate applies the stored language, styles
 * and localizes the views, wires a click listener on each menu row, and at once requests the order
 * and profile data; the JSON reply fills the name, the profile picture and the title radio
 * buttons. The settings row slides up an edit panel, and saving needs GDPR consent and local
 * checks before the fields are posted as one JSON string. The GDPR button disables itself, asks
 * for the file details and hands the file to the system DownloadManager; a receiver registered in
 * onCreate and unregistered in onDestroy re-enables the button when a download completes.
 * Fingerprint callbacks exist only when both the stored preference and the device check allow
 * them, and onPause stops listening.
 */
package com.jaldeza.prestashopgenericapp;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.fingerprint.auth.FingerprintCallback;
import com.fingerprint.auth.FingerprintHelper;
import com.google.gson.Gson;
import com.gopawe.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.RoundedTransformation;
import com.jaldeza.prestashopgenericapp.customs.GdprView;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.SignUp.Titles;
import com.jaldeza.prestashopgenericapp.models.gdpr.GdprInformation;
import com.jaldeza.prestashopgenericapp.models.order_history.Main_Order_History;
import com.jaldeza.prestashopgenericapp.models.order_history.Personal_info;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account menu of the registered user: personal details, links to the orders,
 * addresses and other pages, and the GDPR data download.
 */
public class OrderMenuActivity extends FragmentActivity {

	/**
	 * These view references are filled by findViewById in onCreate, and every wiring method that
	 * onCreate calls afterwards reads them, so the lookups must stay ahead of those calls or the
	 * listeners would hit null fields.
	 */
	Button cancelButton, saveButton;
	ImageButton addAddressButton;
	ImageView profileImage, menuIcon;
	TextView userNameText, userEmailText, personalDetailText, updatePasswordText, emptyOrderText, helpCenterText,
			addressText, goPayText, settingsText, ordersText, myStoreText;
	EditText firstNameEdit, lastNameEdit, currentPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	ProgressBar progressBar;
	ScrollView productScrollView;
	LinearLayout orderProductLayout, userDetailsLayout, titlesLayout, shippingAddressLayout,
			addNewAddressLayout, emptyOrderLayout;
	RelativeLayout updateUserDetailLayout, goPayLayout, addressLayout, ordersLayout, settingsLayout, helpCenterLayout,
			myStoreLayout;

	/**
	 * Copied from the "activityFragment" intent extra in onCreate; it stays null when the extra is
	 * absent.
	 */
	public String activityFragment;
	/*
	 * Application context
	 */
	private Context appContext;
	/**
	 * The Application object cast to GlobalClass; it is used for event tracking and for the
	 * social-login checks in setPersonalInfo.
	 */
	GlobalClass globalClass;

	/**
	 * orderId keeps its empty initial value when getOrderHistoryDetail runs from onCreate and is
	 * sent as order_id. orderPlaced holds the "orderPlaced" extra and is reset to "" once the
	 * congratulation dialog has been shown.
	 */
	public String orderId = "", orderPlaced = "", pendingValue = "";

	FingerprintHelper fingerprintHelper;
	AlertDialog fingerprintDialog;
	View fingerprintView;
	/**
	 * fingerprintEnabled is overwritten in onCreate by the device check, and any of the
	 * unavailable, unsupported or not-enrolled callbacks sets it back to false.
	 * fingerprintListening decides whether onAuthSucceeded changes the UI at all.
	 */
	boolean fingerprintEnabled = true, fingerprintListening = false;

	// GDPR set up variables
	private final int permissionRequestCode = 1001;
	/**
	 * Consent view; saveUserDetails sends nothing unless isGdprAccepted returns true.
	 */
	private GdprView gdprView;
	/**
	 * Disabled while a GDPR request or download is in progress. It is re-enabled by the request's
	 * onError, by the catch block in downloadGdprFile and by downloadReceiver, all with the same
	 * text and theme colour.
	 */
	public Button gdprButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The locale is applied before setContentView so the layout inflates under the stored
		// language; onResume applies it again.
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageIsoCode(getApplicationContext()));

		setContentView(R.layout.activity_order_menu);

		/*
		 * Set up the application context and global class
		 */
		appContext = getApplicationContext();
		// This cast throws ClassCastException if the application class is not GlobalClass, so the
		// whole screen depends on it.
		globalClass = (GlobalClass) appContext;

		/*
		 * Set up the action bar
		 */
		ActionBar actionBar = getActionBar();
		CommonMethods.setActionBarTitle(actionBar, OrderMenuActivity.this, CommonMethods.getLocalizedString(appContext,
				R.string.app_text_account));     // For changing the text format and color of the label.

		// Style the action bar
		CommonMethods.styleActionBar(appContext, actionBar);

		// Choose header color as per the configuration defined
		View headerLayout = findViewById(R.id.order_history_activity_top_main_layout);
		// The stored theme colour has no leading '#', so one is added here. Color.parseColor
		// throws IllegalArgumentException on a malformed value, and that would stop onCreate.
		headerLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));

        /*
         * Set up the bottom navigation view
         */
		// To set the required data in bottom navigation.
		CommonMethods.setupBottomNavigation(this, (ViewGroup) findViewById(R.id.bottom_navigation_view_order_history_activity), "My Account");
		CommonMethods.adjustLayoutsAboveBottomNavigation(this, R.id.bottom_navigation_view_order_history_activity,
				new int[]{R.id.relativeLayoutAboveBottomNavigationViewContainer});

		// Extras are optional; any key that is absent leaves the matching field at its default.
		Bundle recdData = getIntent().getExtras();
		if (recdData != null) {
			if (recdData.containsKey("orderPlaced")) {
				// The same value is sent as the tracking label and is later compared with
				// "success" in parseOrderHistoryResponse to decide whether to show the
				// congratulation dialog.
				orderPlaced = recdData.getString("orderPlaced");

				// Added for tracking when order has been placed.
				globalClass.trackEvent("Order", orderPlaced, "Order label");
			}

			if (recdData.containsKey("activityFragment")) {
				activityFragment = recdData.getString("activityFragment");
			}
		}

		productScrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		updateUserDetailLayout = (RelativeLayout) findViewById(R.id.relativeLayoutUpdateUserDetail);
		userDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutUserDetails);
		orderProductLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentOrderProduct);
		titlesLayout = (LinearLayout) findViewById(R.id.linearLayoutTitles);
		emptyOrderLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);
		shippingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentShippingAddress);
		addNewAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
		menuIcon = (ImageView) findViewById(R.id.iconMenu);
		profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
		cancelButton = (Button) findViewById(R.id.buttonCancelUserDetails);
		saveButton = (Button) findViewById(R.id.buttonSaveUserDetails);
		addAddressButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);
		firstNameEdit = (EditText) findViewById(R.id.editTextUpdateFirstName);
		lastNameEdit = (EditText) findViewById(R.id.editTextUpdateLastName);
		currentPasswordEdit = (EditText) findViewById(R.id.editTextCurrentPassword);
		newPasswordEdit = (EditText) findViewById(R.id.editTextNewPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.editTextConfirmPassword);
		userNameText = (TextView) findViewById(R.id.textViewUserName);
		userEmailText = (TextView) findViewById(R.id.textViewUserEmail);
		personalDetailText = (TextView) findViewById(R.id.textViewUpdatePersonalDetail);
		updatePasswordText = (TextView) findViewById(R.id.textViewUpdatePassword);
		emptyOrderText = (TextView) findViewById(R.id.textViewEmptyOrder);
		// The email shown comes from the stored preferences, not from the server reply that
		// parseProfileData handles.
		userEmailText.setText(AppPreferences.getCustomerEmail(appContext));

		goPayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGoPay);
		ordersLayout = (RelativeLayout) findViewById(R.id.relativeLayoutOrders);
		settingsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSettings);
		helpCenterLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHelpCenter);
		addressLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAddress);
		myStoreLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMyStore);

		goPayText = (TextView) findViewById(R.id.textViewGoPay);
		ordersText = (TextView) findViewById(R.id.textViewOrders);
		addressText = (TextView) findViewById(R.id.textViewAddress);
		helpCenterText = (TextView) findViewById(R.id.textViewHelpCenter);
		settingsText = (TextView) findViewById(R.id.textViewSettings);
		myStoreText = (TextView) findViewById(R.id.textViewMyStore);

		/*
		Set the translated texts of the elements.
		 */

		personalDetailText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_msg_personal_details));

		firstNameEdit.setHint(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_msg_first_name));

		lastNameEdit.setHint(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_msg_last_name));

		currentPasswordEdit.setHint(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_current_password));

		updatePasswordText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_update_password));

		newPasswordEdit.setHint(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_new_password));

		confirmPasswordEdit.setHint(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_msg_confirm_password));

		emptyOrderText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_no_order_found));
		cancelButton.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_cancel));
		saveButton.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_save));

		goPayText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_go_pay));
		addressText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_addresses));
		helpCenterText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_help_center));
		ordersText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_orders));
		settingsText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_settings));
		myStoreText.setText(CommonMethods.getLocalizedString(appContext,
				R.string.app_text_store));

		// Apply the common styling to the headings and buttons
		CommonMethods.applyHeadingStyle(appContext, personalDetailText);
		CommonMethods.applyHeadingStyle(appContext, updatePasswordText);
		CommonMethods.styleButton(cancelButton);
		CommonMethods.styleButton(saveButton);

		// Set color of update password button
		CommonMethods.applyButtonColor(appContext, saveButton);

		CommonMethods.styleLayout(appContext, userDetailsLayout);
		saveButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));

		// Initially, set order history product layout and progress bar gone
		orderProductLayout.setVisibility(View.GONE);
		// Both stay hidden until parseOrderHistoryResponse shows the order layout, or until the
		// request's onError hides both again.
		progressBar.setVisibility(View.GONE);

		fingerprintEnabled = CommonMethods.isFingerprintEnabled(appContext);

		// The helper is created only when the stored login preference and the device check are
		// both true; otherwise fingerprintHelper stays null, and onPause checks for that.
		if (AppPreferences.isFingerprintLoginEnabled(appContext) && fingerprintEnabled) {
			fingerprintHelper = FingerprintHelper.create(appContext, new FingerprintCallback() {
				@Override
				public void onUnavailable() {
					// onUnavailable, onNotSupported and onNotEnrolled run the same shutdown: show
					// a message, clear fingerprintEnabled, stop the helper and close the dialog if
					// it is on screen. Only the message text differs.
					Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
							R.string.app_text_fingerprint_not_available), Toast.LENGTH_SHORT).show();
					fingerprintEnabled = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fingerprintHelper.stopListening();
					}

					// The null check is needed because the dialog may not have been created when
					// this callback arrives.
					if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
						fingerprintDialog.dismiss();
					}
				}

				@Override
				public void onAuthError(int errMsgId, String errString) {
					// Only these two codes produce a message; every other error code is ignored
					// without any feedback.
					switch (errMsgId) {
						case 456:
							Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
									R.string.app_text_fingerprint_not_recognized), Toast.LENGTH_SHORT).show();
							break;
						case 843:
							Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
									R.string.app_text_fingerprint_wipe_sensor_try_again), Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				}

				@Override
				public void onAuthSucceeded(FingerprintManager.CryptoObject cryptoObject) {
					// Success changes the UI only while fingerprintListening is true: the icon
					// turns green, and a Handler bound to the calling thread's looper dismisses
					// the dialog 500 ms later so the green icon stays visible briefly.
					if (fingerprintListening) {
						// Changing the fingerprint icon colour to green if the user's fingerprint recognized successfully
						((ImageView) fingerprintView.findViewById(R.id.fingerprint_iv))
								.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.fingerprint_green));

						// Causes the dialog to disappear after 500 milliseconds
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// No null check here, so this path assumes the dialog exists
								// whenever fingerprintListening is true.
								fingerprintDialog.dismiss();
							}
						}, 500);
					}
				}

				@Override
				public void onNotSupported() {
					Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
							R.string.app_text_fingerprint_not_available), Toast.LENGTH_SHORT).show();
					fingerprintEnabled = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fingerprintHelper.stopListening();
					}

					if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
						fingerprintDialog.dismiss();
					}
				}

				@Override
				public void onNotEnrolled() {
					Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
							R.string.app_text_fingerprint_not_enrolled), Toast.LENGTH_SHORT).show();
					fingerprintEnabled = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fingerprintHelper.stopListening();
					}

					if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
						fingerprintDialog.dismiss();
					}
				}
			});
		}


        /*
         * Get the order history and personal details of the customer from the network
         */
		getOrderHistoryDetail();

		// To update the user details
		updateUserDetail();

		// To hide the update layout when it is tapped
		closeUpdateLayoutOnTap();

		// To cancel the user detail update
		cancelUserDetailUpdate();

		// To save the user details on the server
		saveUserDetails();

		// To go on go pay page
		goPayPage();

		// To go on help center page
		helpCenterPage();

		// To go on orders page
		openOrdersPage();

		// To go on address page
		addressPage();

		//To go On Seller page
		menuItemOpenSellerPage();

		// Set up the GDPR consent view
		gdprView = (GdprView) findViewById(R.id.gdprView);
		// Sets up the consent view for the personal details page; saveUserDetails reads the result
		// through isGdprAccepted.
		CommonMethods.setupGdprView(this, gdprView, ApiUrls.GdprPage.PERSONAL_DETAILS_PAGE);

		// The GDPR data button starts the download, asking first for the storage permission where
		// the platform still needs it for the public Downloads folder.
		gdprButton = (Button) findViewById(R.id.buttonGdprData);
		gdprButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_data));
		// This colour reset is repeated in onError, in downloadGdprFile's catch block and in
		// downloadReceiver, so the button looks the same each time it becomes usable again.
		gdprButton.setBackgroundColor(CommonMethods.parseColorOrDefault(AppPreferences.getThemeColor(appContext)));
		gdprButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the permission dialog appears, the download waits for
				// onRequestPermissionsResult; if the user denies it, nothing is downloaded and the
				// button stays enabled.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(appContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(OrderMenuActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
				} else {
					// This runs when the permission is already granted or the platform version
					// does not require it.
					downloadGdprData();
				}
			}
		});

		// Registered here so the GDPR button is reset whenever a download finishes while this
		// screen exists; onDestroy unregisters it.
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Go to seller web page
	 */
	private void menuItemOpenSellerPage() {
		// Opens AboutUsActivity and passes the page title and web address under the ApiUrls key
		// constants; the help center and pay rows use the same pattern with other values.
		myStoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, AboutUsActivity.class);
				Bundle extras = new Bundle();
				extras.putString(ApiUrls.WEB_PAGE_TITLE, "My Store");
				extras.putString(ApiUrls.WEB_PAGE_URL,
						"https://sellers.shop.example");
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	/**
	 * Go to address page
	 */
	private void addressPage() {
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forAddress flag asks OrderHistoryActivity for its address view.
				// finishAffinity then closes this activity and the ones below it in the task, so
				// pressing back on the address screen does not return here.
				Intent intent = new Intent(OrderMenuActivity.this, OrderHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("forAddress", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finishAffinity();
			}
		});
	}

	/**
	 * Go to orders page
	 */
	private void openOrdersPage() {
		ordersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are sent, so OrderHistoryActivity gets no forAddress flag; unlike the
				// address row, this row keeps this activity in the back stack.
				Intent intent = new Intent(OrderMenuActivity.this, OrderHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Go to help center page
	 */
	private void helpCenterPage() {
		helpCenterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, AboutUsActivity.class);
				Bundle extras = new Bundle();
				extras.putString(ApiUrls.WEB_PAGE_TITLE, "Help Center");
				extras.putString(ApiUrls.WEB_PAGE_URL,
						"https://help.shop.example");
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	/**
	 * Go to go pay page
	 */
	private void goPayPage() {
		goPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, AboutUsActivity.class);
				Bundle extras = new Bundle();
				extras.putString(ApiUrls.WEB_PAGE_TITLE, "Go-Pay");
				extras.putString(ApiUrls.WEB_PAGE_URL,
						"https://pay.shop.example");
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	/**
	 * Method used to show the layout for updating the Customer details
	 */
	private void updateUserDetail()
	{
		// The settings row is the only entry point to the edit panel; showUpdateLayout slides it
		// up.
		settingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpdateLayout();
			}
		});
	}

	/*
	Method used to hide the update layout when it is tapped
	 */
	private void closeUpdateLayoutOnTap()
	{
		// Tapping the panel's background closes it. Child views that handle the touch themselves,
		// such as the edit fields, do not reach this listener.
		updateUserDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUpdateLayout();
			}
		});
	}

	/*
	Method used to cancel the update layout
	 */
	private void cancelUserDetailUpdate()
	{
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUpdateLayout();
			}
		});
	}

	/*
	Method used to save the user detail on the server
	 */
	private void saveUserDetails() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before any check, so it closes whether or not the save
				// goes ahead.
				hideKeyboard();
				if(gdprView.isGdprAccepted())
				{
					// The && chain stops at the first failure, so only the first empty field gets
					// an error marker; for example, an empty first name leaves the last name and
					// password unchecked. validatePasswords accepts two empty new-password fields,
					// so a name-only change still passes with an empty new_password.
					if(validateRequiredField(firstNameEdit) && validateRequiredField(lastNameEdit) && validateRequiredField(currentPasswordEdit) && validatePasswords(newPasswordEdit, confirmPasswordEdit)) {
						sendUserDetails();
					}
				}
				else
				{
					Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_please_select_terms_and_conditions), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/*
	Method used to send the updated Customer details to server
	 */

	private void sendUserDetails()
	{
		// All text values are trimmed before sending. title is the tag of the checked radio
		// button, or "" when no title group exists or none is checked.
		JSONObject userObj = new JSONObject();

		try{
			userObj.put("first_name", firstNameEdit.getText().toString().trim());
			userObj.put("last_name", lastNameEdit.getText().toString().trim());
			userObj.put("password", currentPasswordEdit.getText().toString().trim());
			userObj.put("title", getSelectedTitle());
			userObj.put("new_password", newPasswordEdit.getText().toString().trim());
			userObj.put("cnfrm_password", confirmPasswordEdit.getText().toString().trim());

			HashMap<String, String> params = new HashMap<>();
			// The whole object is sent as one form parameter named personal_info holding the JSON
			// text, not as separate fields.
			params.put("personal_info", userObj.toString());

			NetworkModel networkModel = new NetworkModel(getApplicationContext())
					.setActivity(OrderMenuActivity.this)
					.setContext(getApplicationContext())
					.setURL(ApiUrls.PERSONAL_INFO_URL)
					.setMessage("OrderHistoryActivity.java - saveUserDetails - Register user")
					.setHeaderParams(null)
					.setParams(params)
					.setVolleyCallback(new NetworkManager.NetworkCallback() {
				@Override
				public void onError(VolleyError error) {
					// On failure only the progress bar is hidden; the panel and the typed values
					// stay, so the user can try again.
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(String response) {
					parseUpdateUserResponse(response);
				}
			});
			NetworkManager.getInstance(appContext).sendRequest(networkModel);

		} catch (Exception ex){
			// A JSONException from put, or any error while building the request, is shown as a
			// toast that adds the exception message to the localized prefix.
			String translate = CommonMethods.getLocalizedString(appContext, R.string.app_text_text_exception);
			Toast.makeText(appContext, translate + " " + ex.getMessage(), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}

	/*
	Method used to show the layout for updating the Customer
	 */

	public void showUpdateLayout()
	{
		// The panel is made visible before the slide animation starts. onBackPressed checks this
		// visibility to decide whether back closes the panel or leaves the screen.
		updateUserDetailLayout.setVisibility(View.VISIBLE);
		Animation bottomUp = AnimationUtils.loadAnimation(appContext,
				R.anim.bottom_up);

		updateUserDetailLayout.startAnimation(bottomUp);
		bottomUp.setDuration(ApiUrls.ANIMATION_DURATION);
	}

	/**
	 * Get orders and personal details from network for the customer
	 */
	private void getOrderHistoryDetail()
	{
		// The request always declares a registered user; order_id carries orderId, which is still
		// its initial empty string when onCreate calls this method.
		HashMap<String, String> params = new HashMap<>();
		params.put("user_type", "registered");
		params.put("order_id", orderId);

		NetworkModel networkModel = new NetworkModel(getApplicationContext())
				.setActivity(OrderMenuActivity.this)
				.setContext(getApplicationContext())
				.setURL(ApiUrls.ORDER_DETAILS_URL)
				.setMessage("OrderHistoryActivity.java - showOrderDetails - Fetch the history of the order for the user")
				.setHeaderParams(null)
				.setParams(params)
				.setVolleyCallback(new NetworkManager.NetworkCallback() {
			// On a network error the order layout and progress bar are hidden and no message is
			// shown.
			@Override
			public void onError(VolleyError error) {
				orderProductLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String response) {
				parseOrderHistoryResponse(response);
			}
		});
		NetworkManager.getInstance(appContext).sendRequest(networkModel);
	}

	/**
	 * Parse JSON from Post Call
	 *
	 * @param response
	 */
	private void parseOrderHistoryResponse(String response) {

		try {
			// The reply must have top-level install_module, status and message strings. If any is
			// missing, getString throws JSONException, and handleException receives it.
			JSONObject mainObjResponse = new JSONObject(response);
			String installModule = mainObjResponse.getString("install_module");
			// A non-empty install_module value is handed to the common handler
			if(!installModule.trim().isEmpty())
			{
				// A non-empty install_module skips the rest of the reply, including the profile
				// data, so the order layout stays hidden as onCreate left it.
				CommonMethods.showErrorDialog(this, installModule.trim());
			}
			else
			{
				String statusStr = mainObjResponse.getString("status");
				String messageStr = mainObjResponse.getString("message");

				// Status is matched case-insensitively: "success" parses the profile, "failure"
				// shows the server message, and any other value shows a generic error toast.
				if (statusStr.equalsIgnoreCase("success")) {
					// The dialog appears once per activity instance: orderPlaced is cleared
					// straight after, so a later successful reply does not show it again.
					if(orderPlaced.equalsIgnoreCase("success"))
					{
						showOrderPlacedDialog();
						orderPlaced = "";
					}
					// The full reply string is passed on and parsed again there, not the
					// JSONObject built here.
					parseProfileData(response);
				} else if (statusStr.equalsIgnoreCase("failure")) {
					CommonMethods.showFailureMessage(OrderMenuActivity.this, appContext, messageStr);
				} else {
					String translate = CommonMethods.getLocalizedString(appContext,
							R.string.app_text_msg_went_wrong);
					Toast.makeText(appContext, translate, Toast.LENGTH_SHORT).show();
				}

				// The order layout becomes visible after every status, including failure and
				// unknown values; only the install_module branch and exceptions skip it.
				orderProductLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			CommonMethods.handleException(OrderMenuActivity.this, e);
		}
	}


    /*
    Parse the JSON response after user has updated the name password of the Customer
     */

	private void parseUpdateUserResponse(String response) {
		try {
			JSONObject mainObjResponse = new JSONObject(response);
			// This reply has the same shape as the order-history reply: install_module, status and
			// message, read with getString, which throws when a key is missing.
			String installModule = mainObjResponse.getString("install_module");
			// A non-empty install_module value is handed to the common handler
			if(!installModule.trim().isEmpty())
			{
				CommonMethods.showErrorDialog(this, installModule.trim());
			}
			else
			{
				String status = mainObjResponse.getString("status");
				String msg = mainObjResponse.getString("message");

				if (status.equalsIgnoreCase("success")) {
					// On success the header name is built from the submitted fields, not from the
					// server reply, and then the panel closes.
					userNameText.setText(firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim());
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();

					hideUpdateLayout();

				} else if (status.equalsIgnoreCase("failure")) {
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				} else {
					String translate = CommonMethods.getLocalizedString(appContext,
							R.string.app_text_msg_went_wrong);
					Toast.makeText(appContext, translate, Toast.LENGTH_SHORT).show();
				}

				// The three password fields are cleared after every status, so a failed attempt
				// must be typed again; the name fields keep their values.
				currentPasswordEdit.setText("");
				newPasswordEdit.setText("");
				confirmPasswordEdit.setText("");
			}
		} catch (Exception e) {
			CommonMethods.handleException(OrderMenuActivity.this, e);
		}
	}

	/**
	 * Method used to get the details of the Customer from JSON string
	 *
	 */

	public void parseProfileData(String profileData) {
		try {

			// Each "&quot;" becomes a backslash followed by a quote, which is an escaped quote
			// inside a JSON string, and then "&amp;" becomes "&". For example, A &quot;B&quot;
			// turns into A \"B\" and parses as A "B". Because &quot; is handled first,
			// "&amp;quot;" ends up as the literal "&quot;".
			String data = profileData.replaceAll("&quot;", "\\\\\"")
					.replaceAll("&amp;", "&");
			JSONObject jsonObj = new JSONObject(data);
			Gson gson = new Gson();

			// The text is parsed into a JSONObject and then serialized again before Gson maps it,
			// so malformed JSON fails at the JSONObject step and reaches handleException.
			Main_Order_History orderHistory = gson.fromJson(jsonObj.toString(), Main_Order_History.class);

			// Titles are added only when the array exists and is non-empty. A missing
			// personal_info makes getPersonal_info() return null, and the resulting
			// NullPointerException goes to handleException.
			if(orderHistory.getPersonal_info().getTitles() != null && orderHistory.getPersonal_info().getTitles().length > 0) {
				addTitles(orderHistory.getPersonal_info().getTitles(),
						orderHistory.getPersonal_info().getGender());
			}

			setPersonalInfo(orderHistory.getPersonal_info());
		} catch (Exception ex) {
			CommonMethods.handleException(OrderMenuActivity.this, ex);
		}
	}

	/**
	 * Method used to show the name and profile image of the Customer
	 *
	 */

	private void setPersonalInfo(Personal_info personalInfo)
	{
		// The display name joins the two fields with a space; a missing field would show as the
		// text "null".
		userNameText.setText(personalInfo.getFirstname() + " " + personalInfo.getLastname());
		firstNameEdit.setText(personalInfo.getFirstname());
		lastNameEdit.setText(personalInfo.getLastname());

		// The Facebook SDK is initialized only for social logins. The stored profile image
		// address, trimmed, takes priority over the one held in the global class. Other users get
		// the default drawable. All three loads share the same transformation, placeholder and
		// error image.
		if (globalClass.isFacebookLoggedIn() || globalClass.isGoogleLoggedIn()) {
			FacebookSdk.sdkInitialize(appContext);
			// Prefer the stored profile image, else the one from the global class
			if (AppPreferences.getProfileImageUrl(appContext) != null
					&& !AppPreferences.getProfileImageUrl(appContext).trim().isEmpty()) {
				Picasso.with(appContext).load(AppPreferences.getProfileImageUrl(appContext).trim())
						.transform(new RoundedTransformation(10, 0))
						.placeholder(R.drawable.default_profile)
						.error(R.drawable.default_profile).fit().tag(appContext).into(profileImage);
			} else {
				Picasso.with(appContext).load(globalClass.getProfilePictureUrl())
						.transform(new RoundedTransformation(10, 0))
						.placeholder(R.drawable.default_profile)
						.error(R.drawable.default_profile).fit().tag(appContext).into(profileImage);
			}
		} else {
			Picasso.with(appContext).load(R.drawable.default_profile)
					.transform(new RoundedTransformation(10, 0))
					.placeholder(R.drawable.default_profile)
					.error(R.drawable.default_profile).fit().tag(appContext).into(profileImage);
		}
	}


	/**
	 * Method used to show the title i.e. Mr or Mrs of the Customer from the server using JSON array
	 *
	 */

	private void addTitles(Titles[] titlesList, String selectedTitle)
	{
		// The "titles" tag is how getSelectedTitle later finds this group, by searching the
		// window's decor view.
		RadioGroup radioGroup = new RadioGroup(appContext);
		radioGroup.setTag("titles");
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Ensure that only a single radio button is considered
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is -1 when the selection is cleared, and that case is skipped. Button
				// ids are their list positions, so with titles [Mr, Mrs], which get ids 0 and 1,
				// tapping Mrs gives checkedId 1; the loop checks that button and unchecks every
				// other one.
				if(checkedId > -1) {
					for (int j = 0; j < group.getChildCount(); j++) {
						RadioButton button = (RadioButton) radioGroup.getChildAt(j);
						if (button != null) {
							if (checkedId == button.getId()) {
								button.setChecked(true);
							} else {
								button.setChecked(false);
							}
						}
					}
				}
			}
		});

		int i = 0;
		for(Titles title : titlesList)
		{
			RadioButton button = new RadioButton(appContext);
			/**
			 * To set already marked a gender
			 * as the selected one.
			 */
			if(title.getId().equalsIgnoreCase(selectedTitle)){
				button.setChecked(true);
			}
			button.setPadding(5, 5, 5, 5);
			// Ids count up from 0 in list order. The tag keeps the server's title id, which is
			// what getSelectedTitle returns and sendUserDetails posts.
			button.setId(i);
			button.setText(title.getLabel());
			button.setTextColor(ContextCompat.getColor(appContext, R.color.dark_black));
			button.setTag(title.getId());

			radioGroup.addView(button);
			i++;
		}

		titlesLayout.addView(radioGroup);
	}

	/**
	 * Method used to validate a required field of the Customer details
	 *
	 * @return
	 */

	private boolean validateRequiredField(EditText editTextField) {
		// Whitespace-only input counts as empty because of the trim. A valid field also has any
		// earlier error marker cleared.
		boolean valid = true;

		String fieldValue = editTextField.getText().toString().trim();

		if (fieldValue.isEmpty()) {
			editTextField.setError(CommonMethods.getLocalizedString(getApplicationContext(),
					R.string.app_text_required));
			valid = false;
		} else {
			editTextField.setError(null);
		}

		return valid;
	}

	/**
	 * Method used to validate all the required fields for the registration of the Customer
	 * here, only password and confirm password fields
	 *
	 * @return
	 */

	private boolean validatePasswords(EditText password, EditText confirmPassword) {
		// Both fields empty is valid, which means no password change. If only one is filled, the
		// empty one gets "required". Values are compared after trimming and with case: "abc " and
		// "abc" match, but "Abc" and "abc" do not, which sets an error and shows a toast.
		boolean valid = true;

		String pass = password.getText().toString().trim();
		String confirmPass = confirmPassword.getText().toString().trim();

		if ((!pass.isEmpty()) && (confirmPass.isEmpty())) {
			confirmPassword.setError(CommonMethods.getLocalizedString(appContext,
					R.string.app_text_required));
			valid = false;
		} else if ((pass.isEmpty()) && (!confirmPass.isEmpty())){
			password.setError(CommonMethods.getLocalizedString(appContext,
					R.string.app_text_required));
			valid = false;
		}else if(!(pass.equals(confirmPass))) {
			confirmPassword.setError(CommonMethods.getLocalizedString(appContext,
					R.string.app_text_msg_pass_not_matched));
			Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
					R.string.app_text_msg_pass_not_matched), Toast.LENGTH_SHORT).show();
			valid = false;
		} else {
			confirmPassword.setError(null);
			password.setError(null);
			valid = true;
		}

		return valid;
	}

	/**
	 * Hide soft key board
	 */
	private void hideKeyboard()
	{
		// Check if no view has focus:
		View view = getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, and then there is no keyboard
		// window token to use.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view
					.getWindowToken(), 0);
		}
	}


	/*
	Method used to hide the update layout of the Customer after changing the details
	 */

	public void hideUpdateLayout()
	{
		// Cancel, taps on the panel background, back and a successful save all come through here,
		// so the keyboard is always closed before the panel goes.
		hideKeyboard();  // Hide the key board

		updateUserDetailLayout.setVisibility(View.GONE);
		Animation bottomDown = AnimationUtils.loadAnimation(appContext,
				R.anim.bottom_down);

		updateUserDetailLayout.startAnimation(bottomDown);
		bottomDown.setDuration(ApiUrls.ANIMATION_DURATION);
	}

	/**
	 * Get title from the view holder i.e. Mr and Mrs
	 *
	 * @return
	 */

	private String getSelectedTitle()
	{
		String title = "";

		// The result is "" when no title group was added (the server sent no titles) or when
		// nothing is checked; getCheckedRadioButtonId then returns -1, findViewById returns null,
		// and the branch is skipped.
		RadioGroup radioGroup = (RadioGroup) getWindow().getDecorView().findViewWithTag("titles");

		if(radioGroup != null) {
			RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
			if (radioButton != null) {
				title = radioButton.getTag().toString();
			}
		}

		return title;
	}

	/*
	Show dialog when order has been placed successfully
	 */

	private void showOrderPlacedDialog()
	{
		// The stored font path has its "fonts/" prefix removed, and the same name is passed as
		// both typeface arguments of the dialog builder.
		new MaterialDialog.Builder(OrderMenuActivity.this)
				.typeface(AppPreferences.getFontStyle(appContext)
								.replace("fonts/", ""),
						AppPreferences.getFontStyle(appContext)
								.replace("fonts/", "")
				)
				.title(CommonMethods.getLocalizedString(appContext,
						R.string.app_text_congratulations))
				.titleColorRes(R.color.intro_social_color)
				.content(CommonMethods.getLocalizedString(appContext,
						R.string.app_text_msg_order_placed_email))
				.contentColorRes(R.color.dark_black)
				.positiveText(CommonMethods.getLocalizedString(appContext,
						R.string.app_text_text_okay)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar has no menu items, while the
		// home button still reaches onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retCode;

		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Home goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities
		// above an existing MainActivity in the task.
		if (id == android.R.id.home) {
			// This intent is called on the home button pressed
			Intent in = new Intent(OrderMenuActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			retCode = true;
		} else {
			retCode = super.onOptionsItemSelected(item);
		}
		return retCode;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stored language is applied again on every resume, for example after returning from a
		// screen that changed it; texts already set in onCreate are not refreshed here.
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageIsoCode(getApplicationContext()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// fingerprintHelper is null when fingerprint login was off at onCreate, so the check
		// avoids a NullPointerException.
		if (fingerprintHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			fingerprintHelper.stopListening();
		}
	}

	@Override
	protected void onDestroy() {
		// This call is paired with registerReceiver in onCreate. Unregistering a receiver that is
		// not registered throws IllegalArgumentException, so the two calls must stay together.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/*
     Update the UI after downloading the file.
     */
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		// The download id in the intent is not checked, so any completion broadcast this receiver
		// gets resets the button and shows the completed toast.
		@Override
		public void onReceive(Context context, Intent intent) {
			/*
			Now display the download complete toast and also set download button text and colour to initial one.
			 */
			gdprButton.setBackgroundColor(CommonMethods.parseColorOrDefault(AppPreferences.getThemeColor(appContext)));
			gdprButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_data));
			gdprButton.setClickable(true);
			gdprButton.setEnabled(true);

			Toast.makeText(getApplicationContext(),
					CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_download_completed),
					Toast.LENGTH_LONG).show();
		}
	};

	// Request the GDPR data file information and start its download
	public void downloadGdprData() {

		/*
		Now start the download process, change the download button to downloading
		 */
		gdprButton.setClickable(false);
		// The button is disabled before the request so that repeated taps cannot start parallel
		// GDPR requests.
		gdprButton.setEnabled(false);

		// While busy, the button uses the ninth entry of the theme colour's shade array as its
		// background.
		gdprButton.setBackgroundColor(CommonMethods.getColorShades(appContext, AppPreferences.getThemeColor(appContext))[8]);
		gdprButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_downloading));

		HashMap<String, String> params = new HashMap<>();
		// The stored customer email is the only parameter sent.
		params.put("email", AppPreferences.getCustomerEmail(appContext));
		NetworkModel networkModel = new NetworkModel(getApplicationContext())
				.setActivity(OrderMenuActivity.this)
				.setContext(getApplicationContext())
				.setURL(ApiUrls.GDPR_DATA_URL)
				.setMessage("OrderHistoryActivity.java - get gdpr information - download gdpr information")
				.setHeaderParams(null)
				.setParams(params)
				.setVolleyCallback(new NetworkManager.NetworkCallback() {
			@Override
			public void onError(VolleyError error) {
				// Restores the idle text, colour and clickability, the same way downloadReceiver
				// does.
				gdprButton.setBackgroundColor(CommonMethods.parseColorOrDefault(AppPreferences.getThemeColor(appContext)));
				gdprButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_data));
				gdprButton.setClickable(true);
				gdprButton.setEnabled(true);

				Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				// An empty or unreadable reply is handled as a failed request.
				try {
					// Gson returns null for an empty reply, so getFileName throws a
					// NullPointerException; the catch below handles it like any other unreadable
					// reply.
					GdprInformation gdprInformation = new Gson().fromJson(response, GdprInformation.class);
					downloadGdprFile(gdprInformation.getFileName(), gdprInformation.getFileUrl());
				} catch (Exception e) {
					// Wrapping the exception in a VolleyError sends parse failures through the
					// same button reset and toast as network errors.
					onError(new VolleyError(e));
				}
			}
		});
		NetworkManager.getInstance(appContext).sendRequest(networkModel);
	}

	//The call back for the permission grant status.

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// This case label compiles because permissionRequestCode is a final field set from a
			// constant. If the user denies the permission, or grantResults is empty, nothing
			// happens and the button stays enabled.
			case permissionRequestCode:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					downloadGdprData();
				}
				break;
			default:
				break;
		}
	}

	public void downloadGdprFile(String fileName, String fileUrl) {

		try {
            // Uri.parse throws on a null fileUrl, and setDestinationInExternalPublicDir throws if
            // the Downloads folder cannot be created; the catch block handles both.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));

            request.setDescription(fileName);
            request.setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                // On these versions the system notification shows progress and stays visible after
                // completion, and the media scanner may index the file.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The file is saved in the public Downloads folder under the server-supplied name,
            // which also serves as the request description.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is not kept; the button stays disabled until
            // downloadReceiver gets a completion broadcast.
            manager.enqueue(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// A failure while queuing the download restores the button and shows the generic error
			// toast, the same as a failed request.
			gdprButton.setBackgroundColor(CommonMethods.parseColorOrDefault(AppPreferences.getThemeColor(appContext)));
			gdprButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gdpr_data));
			gdprButton.setClickable(true);
			gdprButton.setEnabled(true);

			Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		/*
		In case of personal detail layout opened, close it in case of back pressed
		 */
		if(updateUserDetailLayout.getVisibility() == View.VISIBLE)
		{
			// When the edit panel is open, back only closes it; a second back press leaves the
			// screen.
			hideUpdateLayout();
		}
		else {

			// If navigate back then redirect it from root
			Intent in = new Intent(OrderMenuActivity.this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings MainActivity forward and clears the activities above
			// it, and super.onBackPressed then finishes this activity.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			super.onBackPressed();
		}
	}


}
