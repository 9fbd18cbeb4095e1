/*
 * Lists shipping addresses from an array. Each row shows the name with the alias in brackets, the
 * company and mobile only when non-blank, and a one-line address. Tapping the address first stores
 * the address id on GlobalClass and then passes the shown address text to the activity through
 * AddressSelectionListener. The constructor needs the activity to implement that listener and the
 * context to be the GlobalClass application object, or it throws ClassCastException.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.jaldeza.prestashopgenericapp.interfaces.AddressSelectionListener;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;

/** View adapter class to display shipping addresses */

public class ShippingAddressAdapter extends RecyclerView.Adapter
{


	//**************************************************************************************************************
	/** Variable Declaration */
	//**************************************************************************************************************
	Activity activity;
	/**
	 * Used for inflating rows and also cast to GlobalClass, so it has to be the application
	 * context.
	 */
	Context context;
	//**************************************************************************************************************
	/** Variable Declaration */
	//**************************************************************************************************************
	Shipping_address addresses[];
	//**************************************************************************************************************
	/** Interface Variable Declaration */
	//**************************************************************************************************************
	AddressSelectionListener addressListener = null;
	//**************************************************************************************************************
	/** Classes Declaration */
	//**************************************************************************************************************
	GlobalClass globalClass = null;
	//**************************************************************************************************************
	/** Constructor */
	//**************************************************************************************************************
	public ShippingAddressAdapter(Shipping_address[] addresses, Context context, Activity activity)
	{

		// The array is kept by reference and its length is the item count.
		this.addresses = addresses;
		this.context = context;
		this.activity = activity;
		this.addressListener = (AddressSelectionListener) activity;
		this.globalClass = (GlobalClass) context;
	}

	//**************************************************************************************************************
	/** View Holder Class */
	//**************************************************************************************************************
	public class AddressViewHolder extends RecyclerView.ViewHolder
	{

		TextView nameView, companyView, mobileView, addressView;
		LinearLayout mobileLayout, companyLayout, addressLayout;

		public AddressViewHolder(View view)
		{
			super(view);
			nameView = (TextView) view.findViewById(R.id.textViewName);
			companyView = (TextView) view.findViewById(R.id.textViewCompany);
			mobileView = (TextView) view.findViewById(R.id.textViewMobile);
			addressView = (TextView) view.findViewById(R.id.textViewAddress);
			mobileLayout = (LinearLayout) view.findViewById(R.id.linearLayoutMobile);
			companyLayout = (LinearLayout) view.findViewById(R.id.linearLayoutCompany);
			addressLayout = (LinearLayout) view.findViewById(R.id.linearLayoutShippingAddress);
		}
	}
	//**************************************************************************************************************
	/** Creation of view for row */
	//**************************************************************************************************************
	public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.layout_existing_addresses, parent, false);
		return new AddressViewHolder(view);
	}
	//**************************************************************************************************************
	/** Initialization and operations of the view */
	//**************************************************************************************************************
	public void bindAddressViewHolder(final AddressViewHolder holder, final int position)
	{
		// Both branches set visibility because rows are recycled, so a row that hid the company
		// must show it again for the next address.
		if (addresses[position].getCompany() != null && !addresses[position].getCompany().trim().isEmpty())
		{
			holder.companyLayout.setVisibility(View.VISIBLE);
			holder.companyView.setText(addresses[position].getCompany().trim());
		}
		else
		{
			holder.companyLayout.setVisibility(View.GONE);
		}
		if (addresses[position].getMobile_no() != null && !addresses[position].getMobile_no().trim().isEmpty())
		{
			holder.mobileLayout.setVisibility(View.VISIBLE);
			holder.mobileView.setText(addresses[position].getMobile_no().trim());
		}
		else
		{
			holder.mobileLayout.setVisibility(View.GONE);
		}
		// The alias is trimmed without a null check, so it must be non-null. For example, "Ana",
		// "Ruiz" and the alias "Home" give "Ana Ruiz    (Home)", and an empty alias leaves "Ana
		// Ruiz    ".
		holder.nameView.setText(
				addresses[position].getFirst_name() + " " + addresses[position].getLast_name() + "    " + (!addresses[position]
						.getAlias()
						.trim()
						.isEmpty() ? "(" + addresses[position].getAlias().trim() + ")" : ""));
		// Each part except the country is trimmed without a null check, so they must be non-null.
		// Empty parts still keep their separating spaces. For example "12 Main St", "", "Pune",
		// "MH", "India", "411001" give "12 Main St  Pune, MH, India - 411001".
		holder.addressView.setText(
				(!addresses[position].getAddress_line1().trim().isEmpty() ? addresses[position].getAddress_line1().trim() : "") +
						" " +
						(!addresses[position].getAddress_line2().trim().isEmpty() ? addresses[position].getAddress_line2().trim() : "") +
						" " +
						(!addresses[position].getCity().trim().isEmpty() ? addresses[position].getCity().trim() + ", " : "") +
						(!addresses[position].getState().trim().isEmpty() ? addresses[position].getState().trim() + ", " : "") +
						addresses[position].getCountry() +
						(!addresses[position].getPincode().trim().isEmpty() ? " - " + addresses[position].getPincode().trim() : ""));
		// The id is stored before the listener runs, so the listener can read the selected id from
		// GlobalClass; the text passed is trimmed, which drops the leading space left by an empty
		// first line.
		holder.addressLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				globalClass.setShippingAddressId(addresses[position].getId_shipping_address());
				addressListener.onAddressSelected(holder.addressView.getText().toString().trim());
			}
		});
	}
	//**************************************************************************************************************
	/** To get the count of the data */
	//**************************************************************************************************************
	@Override
	public int getItemCount()
	{
		// Counts the whole array, so a null entry in it fails when its row is bound.
		return addresses.length;
	}
	//**************************************************************************************************************
	/** Overriding methods */
	//**************************************************************************************************************
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because onCreateViewHolder only ever creates AddressViewHolder rows.
		this.bindAddressViewHolder((AddressViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return this.createAddressViewHolder(parent, viewType);
	}
	//**************************************************************************************************************
	//**************************************************************************************************************
}
