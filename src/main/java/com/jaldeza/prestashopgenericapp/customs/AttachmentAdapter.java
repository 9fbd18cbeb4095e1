/*
 * Lists a product's attachments as rows with a file name, a description, a download button
 * labelled with the file size and an open button. getView inflates item_download for a new row, or
 * takes the holder from a recycled row's tag, and then fills the fields and rewires both buttons.
 * Download clicks pass the row position to the listener given to setAttachmentListener. Open
 * clicks start a view intent on the attachment's file URL. The first getView call registers a
 * download-complete receiver on the context, and it stays registered until
 * unregisterDownloadReceiver is called.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.interfaces.AttachmentListener;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.product.Product_attachments;

import java.util.List;

/** View adapter class to display attachments of the product */

public class AttachmentAdapter extends ArrayAdapter<Product_attachments>
{


	//**************************************************************************************************************
	/** Classes Declaration */
	//**************************************************************************************************************
	private GlobalClass globalClass = null;
	//**************************************************************************************************************
	/** Interface Variable Declaration */
	//**************************************************************************************************************
	private AttachmentListener attachmentListener = null;
	//**************************************************************************************************************
	/** Variable Declaration */
	//**************************************************************************************************************
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and reassigned at the start of each one, so it holds the holder
	 * of the row being filled at that moment.
	 */
	private AttachmentViewHolder viewHolder = null;
	/**
	 * The same list handed to the ArrayAdapter superclass, so row positions index both and the
	 * count stays in step.
	 */
	private List<Product_attachments> attachments;
	/**
	 * The context that inflates, looks up strings, starts activities and registers the receiver;
	 * unregisterDownloadReceiver uses it again, as the receiver must be released on the context it
	 * was registered with.
	 */
	private Context context;
	/**
	 * Null while no receiver is registered; it stops getView from registering a second one and
	 * lets unregisterDownloadReceiver find the one to release.
	 */
	private BroadcastReceiver downloadReceiver = null;
	//**************************************************************************************************************
	/** Constructor */
	//**************************************************************************************************************
	public AttachmentAdapter(Context context, int resourceLayout, List<Product_attachments> list)
	{
		super(context, resourceLayout, list);
		this.context = context;
		this.attachments = list;
		// The cast requires the app's Application class to be GlobalClass; any other class throws
		// ClassCastException here.
		this.globalClass = (GlobalClass) getContext().getApplicationContext();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	//**************************************************************************************************************
	/** To set the listener */
	//**************************************************************************************************************
	public void setAttachmentListener(AttachmentListener listener)
	{
		// Needs to be set before any download button is tapped, because the click handler calls it
		// directly.
		this.attachmentListener = listener;
	}
	//**************************************************************************************************************
	/** view holder class */
	//**************************************************************************************************************
	private class AttachmentViewHolder
	{
		/**
		 * Looked up once when the row is inflated, then reached on later binds through the row's
		 * tag.
		 */
		TextView fileNameView = null;
		TextView descriptionView = null;
		Button openButton = null;
		Button downloadButton = null;
	}
	//**************************************************************************************************************
	/** Initialization and operations of the view */
	//**************************************************************************************************************
	@Override
	public View getView(
			final int position,
			View convertView,
			ViewGroup parent
	)
	{

		// A new receiver object is built on every call, but only the first one is kept and
		// registered; the rest are dropped.
		BroadcastReceiver onComplete = new BroadcastReceiver()
		{

			public void onReceive(
					Context ctxt,
					Intent intent
			)
			{
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))
				{
					// Falls back to 0 when the broadcast carries no download id.
					long downloadId = intent
							.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
				}
			}
		};

		// One receiver is registered for the adapter, on its first row, until
		// unregisterDownloadReceiver releases it.
		if (downloadReceiver == null)
		{
			downloadReceiver = onComplete;
			context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}

		// A null convertView means a fresh row; otherwise the list is recycling a row whose holder
		// was stored in its tag.
		if (convertView == null)
		{
			viewHolder = new AttachmentViewHolder();
			convertView = inflater.inflate(R.layout.item_download, parent, false);
			viewHolder.descriptionView = (TextView) convertView
					.findViewById(R.id.textViewDownloadDescription);
			viewHolder.fileNameView = (TextView) convertView.findViewById(R.id.textViewDownloadFileName);
			viewHolder.downloadButton = (Button) convertView.findViewById(R.id.buttonDownloadFile);
			viewHolder.openButton = (Button) convertView.findViewById(R.id.buttonOpenFile);
			convertView.setTag(viewHolder);
			// Runs only when the row is created, so a recycled row does not have its buttons set
			// up a second time.
			CommonMethods.animateView(viewHolder.downloadButton);
			CommonMethods.animateView(viewHolder.openButton);
		}
		else
		{
			viewHolder = (AttachmentViewHolder) convertView.getTag();
		}

		// A null or empty display name or description hides that field; a filled one shows it again.
		if (this.attachments.get(position).getDisplay_name() != null && !this.attachments
				.get(position)
				.getDisplay_name()
				.isEmpty())
		{
			viewHolder.fileNameView.setText(this.attachments.get(position).getDisplay_name());
			viewHolder.fileNameView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.fileNameView.setVisibility(View.GONE);
		}
		if (this.attachments.get(position).getDescription() != null && !this.attachments
				.get(position)
				.getDescription()
				.isEmpty())
		{
			viewHolder.descriptionView.setText(this.attachments.get(position).getDescription());
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.descriptionView.setVisibility(View.GONE);
		}
		// The size string is used as given, e.g. a localized "Download" and a size "1.2 MB" give
		// "Download ( 1.2 MB ) ".
		viewHolder.downloadButton
				.setText(CommonMethods.getLocalizedString(context, R.string.app_text_download) + " ( " + this.attachments
						.get(position)
						.getFile_size() + " ) ");

		// Both listeners are set again on every bind, so a recycled row's buttons act on the
		// current position and not on the row it showed before.
		viewHolder.downloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attachmentListener.onDownloadClick(position);
			}
		});

		viewHolder.openButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The URL is parsed as given, and the system chooses which app opens it.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachments.get(position).getFile_url())));
			}
		});
		return convertView;
	}
	//**************************************************************************************************************
	/** Releases the download receiver; the screen calls it when it is destroyed */
	//**************************************************************************************************************
	public void unregisterDownloadReceiver()
	{
		// The null check makes a second call do nothing, since unregistering a receiver twice
		// throws IllegalArgumentException; setting the field back to null lets a later getView
		// register again.
		if (downloadReceiver != null)
		{
			context.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
}
