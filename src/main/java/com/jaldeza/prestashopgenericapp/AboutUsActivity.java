/*
 * Shows a title above a web view that fills the rest of the screen. The intent's extras choose the
 * page: with a CMS id it loads the store's content page and takes the CMS title, otherwise it
 * takes both title and URL from the web page extras.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.AppPreferences;

/** Web page screen: a page's title and the page, given by URL or as the store's CMS page id. */
public class AboutUsActivity extends Activity {

    TextView titleView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // CMS_ID_KEY decides both title and URL, so a CMS title given without an id is ignored in
        // favour of WEB_PAGE_TITLE.
        String title = extras.containsKey(ApiUrls.CMS_ID_KEY) ? extras.getString(ApiUrls.CMS_TITLE_KEY)
                : extras.getString(ApiUrls.WEB_PAGE_TITLE);
        // The built-in demo store URLs end in '/', so a store URL of .../demo/ and id 4 give
        // .../demo/content/4.
        String url = extras.containsKey(ApiUrls.CMS_ID_KEY)
                ? AppPreferences.getStoreUrl(this) + "content/" + extras.getString(ApiUrls.CMS_ID_KEY)
                : extras.getString(ApiUrls.WEB_PAGE_URL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(24, 24, 24, 24);
        titleView.setText(title);
        webView = new WebView(this);
        layout.addView(titleView);
        // Height 0 with weight 1 gives the web view all the height the title leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        setTitle(title);
        webView.loadUrl(url);
    }
}
