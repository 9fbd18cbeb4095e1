/*
 * Shows a product name over a list of its attachments. On creation the list adapter is bound to
 * the shared attachments list, then the product endpoint is asked for the product id from the
 * intent. A successful reply fills in the name and appends the attachments. The adapter's download
 * buttons call onDownloadClick, which queues the file with the system DownloadManager, and the
 * adapter's download receiver is unregistered when the screen is destroyed.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.classes.ApiUrls;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.customs.AttachmentAdapter;
import com.jaldeza.prestashopgenericapp.interfaces.AttachmentListener;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.product.Product_attachments;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Product screen: the product's name and its attachments, each of which can be downloaded. */
public class ProductActivity extends Activity implements AttachmentListener {

    /**
     * Shows the product name, or the error text when the request fails.
     */
    TextView productNameView;
    AttachmentAdapter attachmentAdapter;
    /**
     * Owned here and passed to the adapter by reference, so it is changed in place and never
     * reassigned; positions from the adapter index into it.
     */
    final ArrayList<Product_attachments> attachments = new ArrayList<Product_attachments>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        productNameView = new TextView(this);
        productNameView.setTextSize(20);
        productNameView.setPadding(24, 24, 24, 24);
        ListView attachmentList = new ListView(this);
        layout.addView(productNameView);
        layout.addView(attachmentList);
        setContentView(layout);
        setTitle(CommonMethods.getLocalizedString(this, R.string.app_text_product));

        // The adapter must exist before fetchProduct, since the reply handler adds to the list the
        // adapter shows and notifies it.
        attachmentAdapter = new AttachmentAdapter(this, R.layout.item_download, attachments);
        attachmentAdapter.setAttachmentListener(this);
        attachmentList.setAdapter(attachmentAdapter);
        fetchProduct(getIntent().getStringExtra(ApiUrls.PRODUCT_ID_KEY));
    }

    @Override
    protected void onDestroy() {
        // attachmentAdapter is set in onCreate, so the receiver it keeps for downloads can be
        // unregistered here.
        attachmentAdapter.unregisterDownloadReceiver();
        super.onDestroy();
    }

    private void fetchProduct(String productId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The product id from the intent is the only parameter sent.
        params.put("product_id", productId);
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(ApiUrls.PRODUCT_URL)
                .setActivity(this)
                .setParams(params)
                .setMessage("ProductActivity.java - fetchProduct - Fetch the product and its attachments")
                .setVolleyCallback(new NetworkManager.NetworkCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        productNameView.setText(CommonMethods.getLocalizedString(ProductActivity.this, R.string.app_text_msg_went_wrong));
                    }

                    @Override
                    public void onSuccess(String response) {
                        showProduct(response);
                    }
                });
        NetworkManager.getInstance(getApplicationContext()).sendRequest(networkModel);
    }

    private void showProduct(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // Any status other than success, in any letter case, shows the reply's message as a
            // toast and leaves the name and list unchanged.
            if (!result.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            productNameView.setText(result.getJSONObject("product").getString("name"));
            // The attachments array is read again from its JSON text by Gson into
            // Product_attachments items.
            ArrayList<Product_attachments> productAttachments = new Gson().fromJson(
                    result.getJSONArray("product_attachments").toString(),
                    new TypeToken<ArrayList<Product_attachments>>(){}.getType());
            // Items are appended to the existing list, and the adapter is then told to redraw.
            attachments.addAll(productAttachments);
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Bad JSON or a missing status, product, name or attachments field ends here and is
            // reported by log and toast.
            CommonMethods.handleException(this, e);
        }
    }

    /** Hands the attachment's file to the DownloadManager, saved under its name in Downloads. */
    @Override
    public void onDownloadClick(int position) {
        Product_attachments attachment = attachments.get(position);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(attachment.getFile_url()));
        request.setTitle(attachment.getDisplay_name());
        request.setDescription(attachment.getDescription());
        // The notification stays visible while the file downloads and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in the public Downloads folder under the attachment's display name,
        // the same text used as the notification title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment.getDisplay_name());
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
