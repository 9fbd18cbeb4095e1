/*
 * A LinearLayout that reports whether its GDPR checkbox is ticked. isGdprAccepted finds the child
 * with id gdprViewCheckbox on its first call and caches it, so that child must already be in the
 * layout by then.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.gopawe.androidapp.R;

/**
 * Gdpr view class to hold the check box which represents gdpr terms and conditions
 */

public class GdprView extends LinearLayout
{

	private CheckBox gdprCheckBox = null;
	private Context context = null;


	public GdprView(Context context)
	{

		super(context);
		this.context = context;
	}

	public GdprView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
		this.context = context;
	}

	public GdprView(Context context, AttributeSet attrs, int defStyleAttr)
	{

		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public GdprView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{

		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	public boolean isGdprAccepted()
	{

		// A child added after construction, for example by inflation, is found on the first query.
		if (gdprCheckBox == null)
		{
			gdprCheckBox = (CheckBox) findViewById(R.id.gdprViewCheckbox);
		}
		return gdprCheckBox.isChecked();
	}

}
