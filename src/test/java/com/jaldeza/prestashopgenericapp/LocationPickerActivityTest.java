/*
 * Robolectric tests of LocationPickerActivity against the server run by the StoreServerRule class
 * rule. Each test first sets permissions, saved preferences or a signed-in customer, then builds
 * the activity with open(). It then drives the activity by clicking rows, tapping the map view,
 * typing into the search box or choosing dropdown rows. Replies arrive asynchronously, so results
 * are awaited with StoreServerRule.await before they are checked. map() fetches the GoogleMap
 * through getMapAsync, and assertMarker requires exactly one marker with the camera centred on it.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerActivityTest {

    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    private static final String HK = "Hauz Khas Village, Hauz Khas, New Delhi, Delhi 110016, India";
    private static final String RV = "Rue de Rivoli, 75004 Paris, France";

    /**
     * Holds the activity built by the latest open(); a second open() replaces it.
     */
    private LocationPickerActivity a;

    @Test
    public void savedLocationIsMarkedWithItsAddressWhenTheMapIsReady() {
        // The permission and the full saved location must be in place before open(), because the
        // map is checked right after the activity is built.
        grantLocation();
        AppPreferences.setLatitude(app(), "19.0553");
        AppPreferences.setLongitude(app(), "72.8325");
        AppPreferences.setFormattedAddress(app(), "22 Hill Road, Mumbai");
        open();
        assertMarker(19.0553, 72.8325);
        assertEquals("22 Hill Road, Mumbai", address());
        assertTrue(map().isMyLocationEnabled());
    }

    @Test
    public void mapTapMarksThePointAndShowsItsAddress() throws Exception {
        open();
        LatLng tapped = tap();
        // The address arrives from the server, so it is awaited first; only then is the computed
        // tap point checked against the single marker.
        awaitAddress(RV);
        assertMarker(tapped.latitude, tapped.longitude);
    }

    @Test
    public void currentLocationRowSelectsTheDevicesLastKnownLocation() throws Exception {
        grantLocation();
        Location here = new Location("gps");
        here.setLatitude(28.5535);
        here.setLongitude(77.194);
        // The shadow LocationManager returns this fix as the last known gps location; the
        // coordinates match those used with HK elsewhere in this class.
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation("gps", here);
        open();
        assertEquals(View.GONE, a.findViewById(2).getVisibility());
        a.findViewById(R.id.linearLayoutCurrentLocation).performClick();
        awaitAddress(HK);
        assertMarker(28.5535, 77.194);
    }

    @Test
    public void searchListsMatchingPlacesAndTheChosenRowIsMarkedAfterTheDropdownFilters() throws Exception {
        open();
        var search = type("Delhi", 2);
        assertEquals(HK, search.getAdapter().getItem(1));
        ((Filterable) search.getAdapter()).getFilter().filter("Hauz"); // the dropdown narrows its rows
        // Choosing only after the filtered count reaches 1 checks that position 0 refers to the
        // narrowed list, not to the original row 0.
        StoreServerRule.await(() -> search.getAdapter().getCount() == 1);
        choose(search, 0);
        awaitAddress(HK);
        assertMarker(28.5535, 77.194);
    }

    @Test
    public void existingAddressesAreListedWithoutEmptyPartsAndTheChosenOneIsMarked() throws Exception {
        // signIn stores the logged-in flag, the email and the demo store URL and calls
        // GlobalClass.initialize, all before open().
        signIn("john.doe@example.com");
        open();
        a.findViewById(R.id.linearLayoutExistingAddress).performClick();
        StoreServerRule.await(() -> a.addressDialog != null && a.addressDialog.isShowing());
        var list = (RecyclerView) a.addressDialog.findViewById(R.id.recyclerViewReviews);
        StoreServerRule.await(() -> list.getChildCount() == 2);
        // In the row() format a hidden company or mobile line reads as "-", so Home shows no
        // company and Office shows no mobile.
        assertEquals("John Doe    (Home) | - | 9810012345 | 14 Barakhamba Road Connaught Place New Delhi, Delhi, India - 110001",
                row(list.getChildAt(0)));
        assertEquals("John Doe    (Office) | Doe Traders | - | Hauz Khas Village  New Delhi, Delhi, India - 110016",
                row(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        awaitAddress(HK);
        StoreServerRule.await(() -> !a.addressDialog.isShowing());
        assertMarker(28.5535, 77.194);
        // The chosen Office row must leave its id, 6, on the application object.
        assertEquals("6", app().getShippingAddressId());
    }

    @Test
    public void confirmNeedsALocationThenSavesItAndOpensHome() throws Exception {
        grantLocation();
        open();
        // Without a location, both Confirm and Back show the prompt toast, which gives two toasts,
        // and the activity neither finishes nor starts another screen.
        a.findViewById(R.id.buttonConfirm).performClick();
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Select a location to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap();
        awaitAddress(RV);
        LatLng marked = map().getMarkers().get(0).getPosition();
        a.findViewById(R.id.buttonConfirm).performClick();
        // Latitude and longitude are compared as one "lat,lng" string, so the saved preferences
        // must equal the marker's doubles in Java's toString form.
        assertEquals(marked.latitude + "," + marked.longitude, AppPreferences.getLatitude(app()) + "," + AppPreferences.getLongitude(app()));
        assertEquals(RV, AppPreferences.getFormattedAddress(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mapReadyWithoutFullSavedLocationPermissionOrGps() {
        // With GPS disabled, only a latitude saved and no permission granted, no marker is drawn
        // and the address stays empty. An activity is started for result with code 1001, and the
        // same code later comes back with the permission results.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled("gps", false);
        AppPreferences.setLatitude(app(), "28.6315");
        open();
        assertTrue(map().getMarkers().isEmpty());
        assertEquals("", address());
        assertEquals(1001, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertFalse(map().isMyLocationEnabled());

        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gps.isShowing());
        assertEquals("This application requires GPS to work properly, do you want to enable it?",
                shadowOf(gps).getMessage().toString());
        // The GPS dialog's positive button opens the location source settings for a result.
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        String[] asked = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; the shadow grants the permissions
        // before the granted result is delivered, so the app's permission state and the results
        // agree.
        a.onRequestPermissionsResult(1001, asked, new int[] {-1, -1}); // denied
        assertFalse(map().isMyLocationEnabled());
        grantLocation();
        a.onRequestPermissionsResult(1001, asked, new int[] {0, 0});
        assertTrue(map().isMyLocationEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutCurrentLocation).getVisibility());
    }

    @Test
    public void newPredictionsReplaceTheOldOnesAndAFailedDetailsReplyShowsAToast() throws Throwable {
        open();
        // A second search must replace the two Delhi predictions with the single Rivoli one.
        type("Delhi", 2);
        var search = type("Rivoli", 1);
        assertEquals(RV, search.getAdapter().getItem(0));
        var rivoli = search.getAdapter();
        choose(search, 0);
        awaitAddress(RV);
        // A choice gives the dropdown a new adapter, and the saved rivoli reference is used to
        // wait for that swap.
        StoreServerRule.await(() -> search.getAdapter() != rivoli);
        assertMarker(48.8559, 2.358);

        int toasts = ShadowToast.shownToastCount();
        // after() runs the rule's teardown so that the next requests fail; the finally block runs
        // before() again so that later tests still have a server.
        server.after();
        try {
            choose(search, 0); // the chosen text's predictions and the place details fail
            // Waits for exactly two new toasts and a closed progress dialog; the earlier Rivoli
            // marker must survive the failed choice.
            StoreServerRule.await(() -> ShadowToast.shownToastCount() == toasts + 2 && !a.progressDialog.isShowing());
        } finally {
            server.before();
        }
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertMarker(48.8559, 2.358);
    }

    @Test
    public void existingAddressesNeedASignedInCustomerWithAddresses() throws Exception {
        open();
        // Signed out, the existing-address row is hidden, so a fresh activity is built after
        // signIn to read the new state.
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutExistingAddress).getVisibility());
        signIn("nobody@example.com");
        open();
        a.findViewById(R.id.linearLayoutExistingAddress).performClick();
        StoreServerRule.await(() -> "No shipping address found".equals(ShadowToast.getTextOfLatestToast()));
        // A customer without addresses gets the toast, and no dialog is ever created.
        assertNull(a.addressDialog);
    }

    private static GlobalClass app() {
        // The test application is a GlobalClass, so app-level state such as the chosen shipping
        // address id can be read from it.
        return (GlobalClass) RuntimeEnvironment.getApplication();
    }

    private static void grantLocation() {
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    private static void signIn(String email) {
        AppPreferences.setLoggedIn(app(), true);
        AppPreferences.setCustomerEmail(app(), email);
        AppPreferences.setStoreUrl(app(), ApiUrls.DEMO_STORE_URL);
        GlobalClass.initialize(app());
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs whatever those steps posted.
        a = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoogleMap map() {
        // A one-element array carries the map out of the lambda, whose captured locals must be
        // effectively final; idling runs the getMapAsync callback before the method returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private String address() {
        return text(a.getWindow().getDecorView(), R.id.textViewFormattedAddress);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Taps the canvas at centre + (30, -40) px and returns that point (256 dp * 2^zoom / 360 px a degree). */
    private LatLng tap() {
        View canvas = a.findViewById(1);
        var camera = map().getCameraPosition();
        // Gives pixels per degree: 256 dp tiles times density times 2^zoom over 360 degrees. At
        // density 1 and zoom 15 that is 256 * 32768 / 360 ≈ 23302, so 30 px ≈ 0.00129 degrees.
        double scale = 256 * a.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom) / 360;
        float x = canvas.getWidth() / 2f + 30, y = canvas.getHeight() / 2f - 40;
        // A down at 0 ms and an up at 10 ms on the same point make a short tap rather than a drag
        // or a long press.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is 40 px above centre and screen y grows downward, so latitude rises; 30 px to
        // the right raises longitude, and both offsets use the same scale.
        return new LatLng(camera.target.latitude + 40 / scale, camera.target.longitude + 30 / scale);
    }

    private AutoCompleteTextView type(String text, int places) throws Exception {
        AutoCompleteTextView search = a.findViewById(R.id.autoCompleteTextViewLocation);
        search.setText(text);
        // Waits for an exact row count, so a different number of places never satisfies the wait.
        StoreServerRule.await(() -> search.getAdapter() != null && search.getAdapter().getCount() == places);
        return search;
    }

    /** Picks a suggestion as the keyboard's completion does. */
    private static void choose(AutoCompleteTextView search, int position) {
        search.showDropDown();
        // The dropdown is shown and the looper idled so that its rows exist before
        // onCommitCompletion picks one by position.
        idle();
        search.onCommitCompletion(new CompletionInfo(position, position, null));
    }

    /** Name | company | mobile | address; "-" for a hidden line. */
    private static String row(View row) {
        // isShown also requires every ancestor to be visible, so a line hidden through its layout
        // counts as hidden.
        String company = row.findViewById(R.id.linearLayoutCompany).isShown() ? text(row, R.id.textViewCompany) : "-";
        String mobile = row.findViewById(R.id.linearLayoutMobile).isShown() ? text(row, R.id.textViewMobile) : "-";
        return text(row, R.id.textViewName) + " | " + company + " | " + mobile + " | " + text(row, R.id.textViewAddress);
    }

    private void awaitAddress(String address) throws Exception {
        // Also waits for the progress dialog to close, so the lookup that set the text has fully
        // finished.
        StoreServerRule.await(() -> address.equals(address()) && !a.progressDialog.isShowing());
    }

    /** One marker there, the camera on it at zoom 15. */
    private void assertMarker(double lat, double lng) {
        GoogleMap map = map();
        assertEquals(1, map.getMarkers().size());
        LatLng at = map.getMarkers().get(0).getPosition();
        assertEquals(lat, at.latitude, 1e-4);
        assertEquals(lng, at.longitude, 1e-4);
        // Target and zoom are compared as one string, so the camera must sit exactly on the
        // marker, not merely within 1e-4, at zoom 15.0.
        assertEquals(at + " 15.0", map.getCameraPosition().target + " " + map.getCameraPosition().zoom);
    }
}
