/*
 * A LinearLayout for one category row, storing its id, name and image URL and handing out its
 * icon, name, nested-items and divider child views. The field initializers call findViewById while
 * the constructor runs, before any children exist, so they start out null. Each setter and getter
 * looks its view up again while the field is null and caches what it finds. Setting a name writes
 * it in black; setting a non-blank image URL loads it with Picasso and shows the icon.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.squareup.picasso.Picasso;

/** Customised layout for recursive categories listing to handle the dynamic views and their operations */

public class RecursiveCategoryItemView extends LinearLayout
{
	//**************************************************************************************************************
	/** Variable Declaration */
	//**************************************************************************************************************
	private ImageView iconView = (ImageView) findViewById(R.id.imageViewIcon);
	private TextView nameView = (TextView) findViewById(R.id.textViewName);
	private LinearLayout recursiveItemsLayout = (LinearLayout) findViewById(R.id.linearLayoutRecursiveItems);
	private View dividerView = findViewById(R.id.viewDivider);
	private String categoryId = null;
	private String categoryName = null;
	private String categoryImageUrl = null;
	//**************************************************************************************************************
	/** Constructor */
	//**************************************************************************************************************
	public RecursiveCategoryItemView(Context context)
	{
		super(context);
	}

	public RecursiveCategoryItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	//**************************************************************************************************************
	/** Set-Get Methods */
	//**************************************************************************************************************
	/** To set the name of the category */
	public void setCategoryName(Context context, String categoryName)
	{
		// The name is stored even when the view cannot be found yet, so getCategoryName still
		// returns it.
		this.categoryName = categoryName;
		if (nameView == null)
		{
			nameView = (TextView) findViewById(R.id.textViewName);
		}
		if (nameView != null)
		{
			nameView.setText(categoryName);
			nameView.setTextColor(Color.BLACK);
		}
	}
	/** To set the image url of the category */
	public void setCategoryImageUrl(Context context, String categoryImageUrl)
	{
		this.categoryImageUrl = categoryImageUrl;
		if (iconView == null)
		{
			iconView = (ImageView) findViewById(R.id.imageViewIcon);
		}
		if (iconView != null){
			// A null or blank URL leaves the icon's image and visibility as they were; only a
			// non-blank URL makes it visible.
			if (categoryImageUrl != null && !categoryImageUrl.trim().isEmpty())
			{
				// Loading through the application context does not tie the request to the context
				// that was passed in.
				Picasso.with(context.getApplicationContext()).load(categoryImageUrl).into(iconView);
				iconView.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * The id is only stored, never shown, and it stays null until setCategoryId is called.
	 */
	public String getCategoryId()
	{
		return this.categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getCategoryImageUrl()
	{
		return this.categoryImageUrl;
	}

	public String getCategoryName()
	{
		return this.categoryName;
	}

	public LinearLayout getLinearLayoutRecursiveItems()
	{

		// Returns null if the layout holds no child with this id when called.
		if (recursiveItemsLayout == null)
		{
			recursiveItemsLayout = (LinearLayout) findViewById(R.id.linearLayoutRecursiveItems);
		}
		return this.recursiveItemsLayout;
	}

	public View getViewDivider()
	{
		if (dividerView == null)
		{
			dividerView = findViewById(R.id.viewDivider);
		}
		return this.dividerView;
	}
}
