/*
 * Lets the user choose a delivery location on a map and saves it as a latitude, a longitude and a
 * formatted address in AppPreferences. A point can be chosen by tapping the map, by the
 * my-location control, by picking a Places autocomplete suggestion, or by picking a saved shipping
 * address, which is then looked up by its text. Each of these paths sets the shared latitude and
 * longitude strings and calls updateSelectedLocation, which places a marker and reverse-geocodes
 * the point into the address view. Work that needs the map starts only in the getMapAsync
 * callback, because googleMap is null until then. Confirm and back both refuse to continue while
 * no location is set.
 */
package com.jaldeza.prestashopgenericapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.ShippingAddressAdapter;
import com.jaldeza.prestashopgenericapp.interfaces.AddressSelectionListener;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.googlemaps.Geometry;
import com.jaldeza.prestashopgenericapp.models.googlemaps.Places;
import com.jaldeza.prestashopgenericapp.models.googlemaps.PlacesSearchByText;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives map taps through onMapClick and saved-address picks through onAddressSelected; both
 * feed the same selection state.
 */
public class LocationPickerActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        AddressSelectionListener {

    /**
     * Label inside existingAddressLayout; only its text is set here, while clicks are handled on
     * the layout.
     */
    TextView existingAddressView;
    LinearLayout existingAddressLayout;




    GlobalClass app ;

    AutoCompleteTextView locationSearchView;
    Button confirmButton;
    TextView formattedAddressView;
    LinearLayout autocompleteLayout;

    ArrayAdapter<String> suggestionAdapter;

    /**
     * Kept index-aligned with suggestions: entry n of placesList holds the place id for the text
     * at entry n of suggestions, and parsePlacePredictions rebuilds both together.
     */
    ArrayList<Places> placesList;
    ArrayList<String> suggestions;

    View myLocationButton;
    public MaterialDialog progressDialog;
    /**
     * Non-null once any point has been drawn; updateSelectedLocation and showSavedLocationOnMap
     * use it to decide whether the map must be cleared first.
     */
    MarkerOptions marker;
    TextView currentLocationView;
    LinearLayout currentLocationLayout;
    /**
     * Set only by showShippingAddresses; searchLocation dismisses it once a chosen address
     * resolves to coordinates.
     */
    public DialogPlus addressDialog;

    /**
     * Decimal degrees kept as strings; an empty string means nothing is selected yet, which is
     * what confirm and back check. They must hold parseable numbers whenever
     * updateSelectedLocation runs.
     */
    private String latitude = "", longitude = "";

    private Toolbar toolbar;

    private Context appContext;

    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * When empty, confirming opens MainActivity and finishes this screen; when not empty,
     * confirming only saves the location and the screen stays open.
     */
    String intentSource ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
        appContext = getApplicationContext();
        // The application object is cast to GlobalClass to read the login state that decides
        // whether saved addresses can be offered.
        app = (GlobalClass) appContext;


        toolbar = (Toolbar) findViewById(R.id.toolbar_sellers_list);
        setupToolbar(CommonMethods.getLocalizedString(appContext, R.string.app_text_add_location));
        CommonMethods.applyFontToToolbar(toolbar, getApplicationContext());

        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        locationSearchView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewLocation);
        placesList = new ArrayList<Places>();
        suggestions = new ArrayList<String>();


        confirmButton.setBackgroundColor(CommonMethods.parseColorOrDefault(AppPreferences.getThemeColor(appContext)));
        confirmButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_confirm));
        formattedAddressView = (TextView) findViewById(R.id.textViewFormattedAddress);
        existingAddressView = (TextView) findViewById(R.id.textViewUseExistingAddress);
        autocompleteLayout = (LinearLayout) findViewById(R.id.linearLayoutAutocomplete);
        existingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutExistingAddress);

        // Make the existing address layout visible only when the user is logged in
        if (app.isLoggedIn() || app.isFacebookLoggedIn() || app.isGoogleLoggedIn()) {
            existingAddressLayout.setVisibility(View.VISIBLE);
        } else {
            existingAddressLayout.setVisibility(View.GONE);
        }

        currentLocationView = (TextView) findViewById(R.id.textViewCurrentLocation);
        currentLocationView.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_get_current_location));

        existingAddressView.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_get_existing_addresses));

        currentLocationLayout = (LinearLayout) findViewById(R.id.linearLayoutCurrentLocation);

        locationSearchView.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_search));


        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        // The map loads asynchronously, so permission handling, the GPS check and restoring a
        // saved point all wait here until googleMap is assigned.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap _googleMap) {
                googleMap = _googleMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setOnMapClickListener(LocationPickerActivity.this);
                // googleMap is assigned before this call, which matters because enableMyLocation
                // uses it directly when the permission is already granted.
                checkLocationPermission();
                isGpsEnabled();
                // A location saved by an earlier confirm is restored, for example latitude
                // "48.8584" and longitude "2.2945", so the user can confirm it again without
                // picking a new point.
                if(!AppPreferences.getLongitude(appContext).isEmpty() && !AppPreferences.getLatitude(appContext).isEmpty()){
                    latitude = AppPreferences.getLatitude(appContext);
                    longitude = AppPreferences.getLongitude(appContext);
                    if(!AppPreferences.getFormattedAddress(appContext).isEmpty()) {
                        formattedAddressView.setText(AppPreferences.getFormattedAddress(appContext));
                    }
                    // Reverse geocoding is skipped here because the formatted address was restored
                    // from preferences just above.
                    showSavedLocationOnMap();
                }

            }
        });

        locationSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int before) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new autocomplete request for the whole current text, and each
                // OK reply rebuilds the dropdown from its own predictions.
                fetchPlacePredictions(locationSearchView.getText().toString());
            }
        });

        locationSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // parsePlacePredictions fills placesList and suggestions in the same order, but the
                // dropdown's own filter narrows its rows, so the clicked row's text is looked up
                // among the suggestions to find its place.
                fetchPlaceDetails(placesList.get(suggestions.indexOf(adapterView.getItemAtPosition(i))).getPlaceId());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both coordinates must be set; only then are they saved together with the visible
                // address text, which is trimmed first.
                if(!latitude.isEmpty() && !longitude.isEmpty()) {
                    AppPreferences.setLatitude(appContext, latitude);
                    AppPreferences.setLongitude(appContext, longitude);
                    AppPreferences.setFormattedAddress(appContext, formattedAddressView.getText().toString().trim());
                    if(intentSource.isEmpty()) {
                    Intent intent = new Intent(LocationPickerActivity.this, MainActivity.class);
                        startActivity(intent);
                        LocationPickerActivity.this.finish();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),
                            CommonMethods.getLocalizedString(appContext, R.string.app_text_select_location_to_continue),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // On Click Listener on Choose from existing adderss view
        existingAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed so the shipping-address request can be tied to it, and
                // the result comes back to parseShippingAddresses.
                fetchShippingAddresses(getApplicationContext(), LocationPickerActivity.this);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so the same rule applies: leaving is
        // refused while no location is chosen.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Runs only for request code 1001, the code passed in checkLocationPermission, and
            // enables my-location only when the permission was granted.
            case 1001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocation();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked with a message until either coordinate string is non-empty, so the user
        // cannot leave this screen without a selection.
        if(longitude.isEmpty() || latitude.isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    CommonMethods.getLocalizedString(appContext, R.string.app_text_select_location_to_continue),
                    Toast.LENGTH_LONG).show();
        }else {
            super.onBackPressed();
        }
    }


    private void setupToolbar(String toolbarTitle) {
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(toolbarTitle);
        CommonMethods.applyBackgroundResource(getApplicationContext(), toolbar);

        CommonMethods.setupTranslucentStatusBar(toolbar, getWindow(), getResources());
    }


    /**
     * Called from enableMyLocation once the my-location layer is on, which is when the map adds
     * its own my-location button.
     */
    public void setupMyLocationButton() {
        // Hide the map's built-in my-location button and use the custom layout in its place
        View mapView = (View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent();
        myLocationButton = mapView.findViewById(Integer.parseInt("2"));

        // When the built-in button is found, the custom layout takes its place; when it is not
        // found, the custom layout stays hidden.
        if (myLocationButton != null) {
            myLocationButton.setVisibility(View.GONE);
            currentLocationLayout.setVisibility(View.VISIBLE);
        } else{
            currentLocationLayout.setVisibility(View.GONE);
        }

        currentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    if (myLocationButton != null) {
                        // Clicking the built-in button triggers the
                        // OnMyLocationButtonClickListener set in enableMyLocation, which updates
                        // the selection.
                        myLocationButton.callOnClick();
                    } else{
                        currentLocationLayout.setVisibility(View.GONE);
                    }
                }else{
                    currentLocationLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Both fine and coarse permission must be granted to enable the my-location layer at once;
     * otherwise both are requested with code 1001 and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            // Permission already granted
            enableMyLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION }, 1001);

        }

    }

    /**
     * Returns whether the GPS provider is on, and shows the GPS dialog as a side effect when it is
     * off; the map can still be used by tapping either way.
     */
    public boolean isGpsEnabled() {
        boolean status;
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showGpsDisabledDialog();
            status = false;
        }else{
            status = true;
        }

        return status;
    }
    private void showGpsDisabledDialog() {
        final AlertDialog.Builder builder =  new AlertDialog.Builder(this);
        builder.setMessage("This application requires GPS to work properly, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton(CommonMethods.getLocalizedString(appContext, R.string.app_text_enable_location),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Opens the system location settings so the user can switch GPS
                                // on.
                                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 1002);
                            }
                        });
        builder.setNegativeButton(CommonMethods.getLocalizedString(appContext, R.string.app_text_pick_manually),
                new DialogInterface.OnClickListener() {
                    // Picking manually just closes the dialog, leaving the map open for tapping or
                    // searching.
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }




    /**
     * Must run only after googleMap is assigned and the location permission is granted, which both
     * callers ensure.
     */
    private void enableMyLocation() {
        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returns true only when googleMap.getMyLocation() was non-null and the selection
                // was updated from it.
                boolean status = false;


                // getMyLocation can be null before the first fix arrives; in that case false is
                // returned and the map falls back to its default my-location handling.
                if (googleMap != null && googleMap.getMyLocation() != null) {

                    latitude = String.valueOf(googleMap.getMyLocation().getLatitude());
                    longitude = String.valueOf(googleMap.getMyLocation().getLongitude());


                    updateSelectedLocation();

                    // Returning true consumes the click, so the map does not also run its default
                    // my-location camera move over the one updateSelectedLocation makes.
                    status = true;
                }

                return status;
            }
        });

        setupMyLocationButton();
    }



    @Override
    public void onMapClick(LatLng latLng) {
        // The map is cleared before the new marker is added, so only one marker is shown at a
        // time.
        googleMap.clear();

        // String.valueOf turns the tapped doubles into strings, for example 48.8584 becomes
        // "48.8584"; updateSelectedLocation parses them back.
        latitude = String.valueOf(latLng.latitude);
        longitude = String.valueOf(latLng.longitude);

        updateSelectedLocation();

    }

    /**
     * Shared end point of every selection path: it draws the marker, centres the camera and starts
     * reverse geocoding, so the address view updates only when that request returns.
     */
    public void updateSelectedLocation(){
        // Both strings must parse as doubles; an empty string would make Double.parseDouble throw,
        // which is why callers set both coordinates before calling.
        LatLng selectedPlace = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        if(marker != null) {
            googleMap.clear();
        }

        marker = new MarkerOptions().position(selectedPlace);
        googleMap.addMarker(marker);
        // The camera first jumps to the point and then animates to zoom level 15 there, so the
        // zoom starts from the new centre.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedPlace));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedPlace, 15.0F));

        // The class fields are passed, so the request uses the point just drawn.
        reverseGeocode(latitude, longitude);
    }

    /**
     * Draws and centres the marker the same way as updateSelectedLocation but makes no geocoding
     * request, for use with an address already saved in preferences.
     */
    public void showSavedLocationOnMap(){

        LatLng selectedPlace = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        if(marker != null) {
            googleMap.clear();
        }

        marker = new MarkerOptions().position(selectedPlace);
        googleMap.addMarker(marker);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedPlace));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedPlace, 15.0F));

    }


    /**
     * Builds the request from the coordinates, for example "48.8584" and "2.2945" append
     * "48.8584,2.2945&key=" and the key to REVERSE_GEOCODE_URL. The progress dialog is hidden on
     * both success and error.
     */
    private void reverseGeocode(String latitude, String longitude) {
        showProgressDialog();
        StringBuilder geoCodeBuilder = new StringBuilder();
        geoCodeBuilder.append(ApiUrls.REVERSE_GEOCODE_URL)
                .append(latitude).append(",")
                .append(longitude)
                .append("&key=")
                .append(getString(R.string.app_text_google_places_api));


        NetworkModel networkModel = new NetworkModel(getApplicationContext())
        .setURL(geoCodeBuilder.toString())
        .setCompleteURL(true)
        .setVolleyCallback(new NetworkManager.NetworkCallback() {
            @Override
            public void onError(VolleyError error) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                showFormattedAddress(result);
            }
        });

        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Uses only the first entry of "results". If status is not OK, the array is empty or
     * formatted_address is missing, the view keeps its earlier text.
     */
    private void showFormattedAddress(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);

            if (jsonObject.has("status") && jsonObject.getString("status").trim().equalsIgnoreCase("OK")) {
                if (jsonObject.has("results")) {
                    JSONArray addressArray = jsonObject.getJSONArray("results");

                    if (addressArray.length() > 0) {

                        JSONObject addressObject = addressArray.getJSONObject(0);
                        if (addressObject.has("formatted_address")) {
                            String address = addressObject.getString("formatted_address");

                            formattedAddressView.setText(address);
                        }


                    }


                }


            }

        } catch (JSONException e) {
            // A malformed reply is only logged; the address view is left as it was.
            e.printStackTrace();

        }
    }

    public void showProgressDialog(){
        try{
            // Any dialog still showing is dismissed first, so overlapping requests do not stack
            // dialogs. Failures while building or showing are ignored.
            hideProgressDialog();
            // The font path stored in preferences loses its "fonts/" prefix before use, so
            // "fonts/Roboto.ttf" becomes "Roboto.ttf", and the same name goes to both typeface
            // arguments.
            progressDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .typeface(AppPreferences.getFontStyle(appContext).replace("fonts/", ""),
                            AppPreferences.getFontStyle(appContext).replace("fonts/", ""))
                    .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_wait))
                    .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_loading))
                    .progress(true, 0)
                    .build();
            progressDialog.show();

        }catch (Exception e){

        }
    }

    /**
     * Safe to call when no dialog exists or it is already closed; any error from dismissing is
     * ignored.
     */
    public void hideProgressDialog(){
        try{
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){

        }
    }


    /**
     * The keyword is URL-encoded before being appended, so spaces and symbols in user input do not
     * break the query. A failed request is ignored and the dropdown keeps its earlier suggestions.
     */
    private void fetchPlacePredictions(String searchKeyword) {
        StringBuilder placesPredictionUrlBuilder = new StringBuilder();
        placesPredictionUrlBuilder.append(ApiUrls.PLACES_AUTOCOMPLETE_URL)
                .append(Uri.encode(searchKeyword))
                .append("&key=")
                .append(getString(R.string.app_text_google_places_api));



        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(placesPredictionUrlBuilder.toString())
                .setCompleteURL(true)
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        parsePlacePredictions(result);
                    }

                });

        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    private void parsePlacePredictions(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);

            // Only an OK reply clears and refills the lists; any other status, such as no results,
            // leaves the earlier suggestions in place.
            if(jsonObject.has("status") && jsonObject.getString("status").trim().equalsIgnoreCase("OK") ){
                suggestions.clear();
                placesList.clear();
                JSONArray resultArray = jsonObject.getJSONArray("predictions");

                for (int i = 0; i < resultArray.length(); i++) {

                    JSONObject place = resultArray.getJSONObject(i);
                    // The place id and the description are added at the same index in both lists,
                    // which onItemClick relies on to map a clicked text back to its id.
                    Places prediction=new Places(place.getString("place_id"), place.getString("description"));
                    placesList.add(prediction);
                    suggestions.add(place.getString("description"));



                }

                // A new adapter is built on the suggestions list after every refill and set on the
                // search view, so the dropdown shows the latest predictions.
                suggestionAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_dropdown_item_1line, suggestions);
                locationSearchView.setAdapter(suggestionAdapter);




            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON or lacks an expected field ends here with a generic
            // error message.
            Toast.makeText(this, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the Places details service for the place's coordinates; the place id is appended as
     * received, without encoding.
     */
    private void fetchPlaceDetails(final String placeId){

        showProgressDialog();



        StringBuilder placeDetailBuilder = new StringBuilder();
        placeDetailBuilder.append(ApiUrls.PLACE_DETAILS_URL)
                .append(placeId)
                .append("&key=")
                .append(getString(R.string.app_text_google_places_api));


        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(placeDetailBuilder.toString())
                .setCompleteURL(true)
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        parsePlaceDetails(result);

                    }

                });

        NetworkManager.getInstance(appContext).sendRequest(networkModel);

    }



    /**
     * Walks status, result, geometry and location step by step; if any part is missing, nothing
     * changes. A non-OK status shows a message asking the user to fill the text field.
     */
    private void parsePlaceDetails(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);

            if(jsonObject.has("status")) {

                if (jsonObject.getString("status").trim().equalsIgnoreCase("OK")) {

                    if(jsonObject.has("result")) {
                        JSONObject res = jsonObject.getJSONObject("result");
                        if(res.has("geometry")) {
                            JSONObject geometry = res.getJSONObject("geometry");
                            if(geometry.has("location")) {
                                JSONObject location = geometry.getJSONObject("location");
                                if(location.has("lat") && location.has("lng")) {
                                    // getString turns the JSON numbers into strings, for example
                                    // 48.8584 becomes "48.8584", matching the string form the
                                    // fields use.
                                    latitude = location.getString("lat");
                                    longitude = location.getString("lng");


                                    updateSelectedLocation();

                                }
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, CommonMethods.getLocalizedString(appContext, R.string.app_text_fill_the_text_field), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the saved shipping addresses with user_type set to "registered"; unlike the map
     * requests it gives a URL from ApiUrls without setCompleteURL, and it attaches the activity
     * and a log message.
     */
    public void fetchShippingAddresses(final Context context, final Activity activity) {

        showProgressDialog();


        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("user_type", "registered");

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.SHIPPING_ADDRESSES_URL)
                .setActivity(activity)
                .setHeaderParams(null)
                .setParams(hashMap)
                .setMessage("LocationPickerActivity.java - getShippingAddresses - Fetch all Shipping Address")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {

                        hideProgressDialog();
                        parseShippingAddresses(result, context, activity);
                    }

                });

        NetworkManager.getInstance(context).sendRequest(networkModel);

    }


    /**
     * The reply is first parsed as a JSONObject, so invalid JSON is reported through the outer
     * catch before Gson maps it onto Main_Shipping_Address.
     */
    private void parseShippingAddresses (String result, Context context, Context activity) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);

            try{

                Gson gson = new Gson();
                Main_Shipping_Address addresses = gson.fromJson(jsonObject.toString(), Main_Shipping_Address.class);

                // One or more addresses opens the picker dialog; an empty array shows a no-address
                // message instead.
                if (addresses.getShipping_address().length >= 1) {
                    showShippingAddresses(addresses.getShipping_address());
                } else {
                    Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(context, R.string.app_text_no_shipping_address), Toast.LENGTH_SHORT).show();
                }


            }catch (Exception e){
                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception)+" "+ e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception)+" "+ e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }

    }

    /**
     * Shows the addresses in a cancelable bottom dialog built from a list layout with a
     * RecyclerView.
     */
    public void showShippingAddresses(Shipping_address[] addresses) {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The layout is inflated with no parent because DialogPlus holds the view as its content.
        View addressListView = inflater.inflate(R.layout.container_reviews_layout, null);



        // This activity is passed as the listener, so a chosen address comes back through
        // onAddressSelected.
        ShippingAddressAdapter shippingAddressAdapter = new ShippingAddressAdapter(addresses, getApplicationContext(),this);

        RecyclerView addressRecyclerView = (RecyclerView) addressListView.findViewById(R.id.recyclerViewReviews);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        addressRecyclerView.setAdapter(shippingAddressAdapter);


        // The dialog is kept in addressDialog so searchLocation can reach it after a chosen
        // address resolves.
        addressDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(addressListView))
                .setCancelable(true)
                .create();

        addressDialog.show();




    }

    @Override
    public void onAddressSelected(String selectedItem) {
        // The chosen address text has no coordinates of its own, so it is resolved through a place
        // search.
        searchLocation(selectedItem);
    }

    /**
     * Resolves free text to coordinates with the find-place service and selects the first
     * candidate; the address dialog closes only when usable coordinates come back.
     */
    public void searchLocation(String locationText){
        showProgressDialog();

        // The text is URL-encoded, for example "12 Main St #4" becomes "12%20Main%20St%20%234".
        locationText = Uri.encode(locationText);
        String url = ApiUrls.FIND_PLACE_URL + locationText + "&inputtype=textquery&key=" + getString(R.string.app_text_google_places_api);

        try {

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setURL(url)
                    .setCompleteURL(true)
                    .setVolleyCallback(new NetworkManager.NetworkCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String result){
                            hideProgressDialog();
                            Gson gson = new Gson();
                            PlacesSearchByText placesSearchByText = gson.fromJson(result, PlacesSearchByText.class);


                            // A status other than OK shows a location-not-found message, and the
                            // address dialog stays open so another address can be tried.
                            if (placesSearchByText.getStatus().equalsIgnoreCase("OK")) {


                                // Only the first candidate is used; each nested part is
                                // null-checked so a partial reply leaves the selection unchanged.
                                if (placesSearchByText.getCandidates() != null
                                        && placesSearchByText.getCandidates().length > 0
                                        && placesSearchByText.getCandidates()[0].getGeometry() != null) {
                                    final Geometry geometry = placesSearchByText.getCandidates()[0].getGeometry();
                                    if (geometry.getLocation() != null
                                            && geometry.getLocation().getLat() != null
                                            && !geometry.getLocation().getLat().isEmpty()
                                            && geometry.getLocation().getLng() != null
                                            && !geometry.getLocation().getLng().isEmpty()) {

                                        // addressDialog is set only after showShippingAddresses
                                        // has run, so it can be null when a search starts another
                                        // way.
                                        if(addressDialog != null) {
                                            addressDialog.dismiss();
                                        }

                                        // The coordinates arrive as strings from the model, so
                                        // they are stored as they are and parsed in
                                        // updateSelectedLocation.
                                        latitude = geometry.getLocation().getLat();
                                        longitude = geometry.getLocation().getLng();

                                        updateSelectedLocation();

                                    }
                                }

                            }else {

                                Toast.makeText(getApplicationContext(),
                                        CommonMethods.getLocalizedString(appContext, R.string.app_text_location_not_fornt),
                                        Toast.LENGTH_LONG).show();

                            }

                        }
                    });

            NetworkManager.getInstance(appContext).sendRequest(networkModel);

        }catch (Exception e){
            // Errors while building or sending the request are only logged, and the progress
            // dialog shown above stays open.
            e.printStackTrace();
        }

    }
}
