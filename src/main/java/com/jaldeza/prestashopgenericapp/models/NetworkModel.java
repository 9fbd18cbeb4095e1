/*
 * Holds the settings of one request in a fluent builder. Every setter returns this, so calls
 * chain, as in new NetworkModel(context).setURL(path).setParams(form), and NetworkManager reads
 * the result back through the getters. The constructor sets only context. url, headers, params and
 * the callback stay null until set, while showNetworkError, completeURL and message start as true,
 * false and "".
 */
package com.jaldeza.prestashopgenericapp.models;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.Map;

/**
 * One request for NetworkManager. The URL is relative to the saved store unless setCompleteURL(true);
 * params, when set, are sent as a form POST, otherwise the request is a GET.
 */
public class NetworkModel {

    private Context context;
    private Activity activity;
    private String url;
    private Map<String, String> headerParams;
    private Map<String, String> params;
    private boolean showNetworkError = true;
    private boolean completeURL = false;
    private String message = "";
    private NetworkManager.NetworkCallback volleyCallback;

    public NetworkModel(Context context) {
        this.context = context;
    }

    public NetworkModel setContext(Context context) { this.context = context; return this; }
    public NetworkModel setActivity(Activity activity) { this.activity = activity; return this; }
    /**
     * url holds a path when completeURL is false, or a full address when it is true.
     */
    public NetworkModel setURL(String url) { this.url = url; return this; }
    public NetworkModel setHeaderParams(Map<String, String> headerParams) { this.headerParams = headerParams; return this; }
    public NetworkModel setParams(Map<String, String> params) { this.params = params; return this; }
    public NetworkModel setShowNetworkError(boolean showNetworkError) { this.showNetworkError = showNetworkError; return this; }
    public NetworkModel setCompleteURL(boolean completeURL) { this.completeURL = completeURL; return this; }
    public NetworkModel setMessage(String message) { this.message = message; return this; }
    public NetworkModel setVolleyCallback(NetworkManager.NetworkCallback volleyCallback) { this.volleyCallback = volleyCallback; return this; }

    public Context getContext() { return context; }
    public String getURL() { return url; }
    public Map<String, String> getHeaderParams() { return headerParams; }
    public Map<String, String> getParams() { return params; }
    public boolean isShowNetworkError() { return showNetworkError; }
    public boolean isCompleteURL() { return completeURL; }
    public String getMessage() { return message; }
    public NetworkManager.NetworkCallback getVolleyCallback() { return volleyCallback; }
}
