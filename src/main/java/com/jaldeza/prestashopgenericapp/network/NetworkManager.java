/*
 * Sends each NetworkModel as a Volley StringRequest through one process-wide queue that is created
 * lazily. sendRequest builds the target with buildUrl and picks POST when the model has a params
 * map, GET otherwise. It delivers the body or the error to the model's callback, first logging
 * and, if the model asks, toasting a generic failure. formatStoreUrl is a separate static helper
 * that normalises a typed store address so that endpoint paths can be appended to it.
 */
package com.jaldeza.prestashopgenericapp.network;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Sends NetworkModel requests through one Volley queue and hands the reply to the model's callback. */
public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static NetworkManager instance;
    /**
     * Every request shares this queue; Volley runs requests off the main thread and delivers their
     * replies on it.
     */
    private final RequestQueue requestQueue;

    /** Result of a request: the reply body, or the Volley error. */
    public interface NetworkCallback {
        void onError(VolleyError error);

        void onSuccess(String response);
    }

    private NetworkManager(Context context) {
        // The application context keeps this long-lived singleton from holding on to the Activity
        // that first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one queue; the context matters only
     * on that first call, and later calls ignore it.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * Turns what the user typed into a store URL: http:// is added when no scheme is given and the
     * URL ends with '/'. Returns "" for empty input or input that is not a web URL.
     */
    public static String formatStoreUrl(String url) {
        String storeUrl = url == null ? "" : url.trim();
        if (storeUrl.isEmpty()) {
            return "";
        }
        if (!storeUrl.toLowerCase(Locale.US).matches("^https?://.*")) {
            storeUrl = "http://" + storeUrl;
        }
        // Validation runs after the scheme is added, so a bare host name can pass.
        if (!Patterns.WEB_URL.matcher(storeUrl).matches()) {
            return "";
        }
        return storeUrl.endsWith("/") ? storeUrl : storeUrl + "/";
    }

    /** The URL a model is sent to: as given, or the store URL + endpoint + the session parameters. */
    public String buildUrl(NetworkModel networkModel) {
        // A complete URL is sent unchanged, without the store prefix or the session parameters.
        if (networkModel.isCompleteURL()) {
            return networkModel.getURL();
        }
        // Plain concatenation with no separator added, so the stored URL's trailing '/' and the
        // endpoint text together decide the path.
        return AppPreferences.getStoreUrl(networkModel.getContext()) + networkModel.getURL()
                + CommonMethods.getUrlParameters(networkModel.getContext());
    }

    public void sendRequest(final NetworkModel networkModel) {
        final Map<String, String> params = networkModel.getParams();
        final Map<String, String> headers = networkModel.getHeaderParams();
        String url = buildUrl(networkModel);
        Log.d(TAG, networkModel.getMessage() + ": " + url);
        // A null params map means GET; any non-null map, even an empty one, makes the request a
        // POST whose form body comes from getParams.
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        networkModel.getVolleyCallback().onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, networkModel.getMessage() + ": " + error);
                        // The toast, when enabled, is shown before the callback, and onError runs
                        // either way.
                        if (networkModel.isShowNetworkError()) {
                            Toast.makeText(networkModel.getContext(), CommonMethods.getLocalizedString(
                                    networkModel.getContext(), R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                        networkModel.getVolleyCallback().onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley adds the returned entries as request headers, so the empty map means no
                // extra headers are sent.
                return headers == null ? new HashMap<String, String>() : headers;
            }
        };
        // A 15000 ms timeout, 0 retries and a backoff multiplier of 1, which has no effect without
        // retries: a slow reply fails once after 15 s and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        requestQueue.add(request);
    }
}
