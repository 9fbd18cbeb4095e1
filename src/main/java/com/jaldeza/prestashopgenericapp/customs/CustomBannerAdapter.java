/*
 * Shows custom banners in a RecyclerView. Each banner is sized from its own width and height
 * scaled by scalePercent, padded by its insets and tinted with its background colour. The create
 * and bind hooks hand off to createBannerViewHolder and bindBannerViewHolder. Binding loads the
 * image through CommonMethods.loadImage, and its callback casts the row root to ShimmerFrameLayout
 * to stop the shimmer, so the item layout's root has to be one. Tapping the image opens the
 * banner's target, and a non-blank title is shown in the heading frame.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gopawe.androidapp.R;
import com.squareup.picasso.Callback;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.models.home.CustomBanner;

import java.util.ArrayList;

/** custom banner adapter for the list of banners of custom banner */

public class CustomBannerAdapter extends RecyclerView.Adapter
{

	private Context context;

	public class BannerViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
		FrameLayout frameLayout;
		TextView headingView;

		public BannerViewHolder(View view)
		{
			super(view);
			this.imageView = (ImageView) view.findViewById(R.id.banner_iv);
			this.frameLayout = (FrameLayout) view.findViewById(R.id.banner_item_frame_layout);
			this.headingView = (TextView) view.findViewById(R.id.banner_item_heading_tv);
		}
	}

	/**
	 * Held by reference, so the item count follows this list; a change to it needs a notify call
	 * on the adapter.
	 */
	private ArrayList<CustomBanner> banners;
	/**
	 * A percentage applied to each banner's width and height, e.g. 50 halves them and 100 keeps
	 * them.
	 */
	private int scalePercent;

	public CustomBannerAdapter(
			Context context,
			ArrayList<CustomBanner> banners,
			int scalePercent
	)
	{

		this.context = context;
		this.banners = banners;
		this.scalePercent = scalePercent;
	}


	public BannerViewHolder createBannerViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.custom_banner_single_item_layout,
				parent, false);
		return new BannerViewHolder(view);
	}

	public void bindBannerViewHolder(final BannerViewHolder holder, final int position)
	{
		final CustomBanner banner = banners.get(position);

		// Both the row and the image get the colour, so any area the image leaves uncovered
		// matches it.
		holder.itemView.setBackgroundColor(CommonMethods.parseColorOrDefault(banner.getBgColor()));
		holder.imageView.setBackgroundColor(CommonMethods.parseColorOrDefault(banner.getBgColor()));
		// The shimmer stops on success and on error alike, so a banner that fails to load does not
		// keep shimmering behind the error drawable.
		CommonMethods
				.loadImage(context, banner.getSrc(), R.drawable.error, holder.imageView, new Callback()
				{
					@Override
					public void onSuccess()
					{
						((ShimmerFrameLayout) holder.itemView).stopShimmer();
					}

					@Override
					public void onError()
					{
						((ShimmerFrameLayout) holder.itemView).stopShimmer();
					}
				});

		// The insets arrive as strings and are parsed here, so a non-numeric inset throws
		// NumberFormatException during binding.
		holder.itemView
				.setPadding(Integer.parseInt(banner.getInsets().getLeft()), Integer.parseInt(banner
						.getInsets().getTop()), Integer.parseInt(banner.getInsets().getRight()), Integer
						.parseInt(banner.getInsets().getBottom()));
		ViewGroup.LayoutParams viewLayoutParams = holder.itemView.getLayoutParams();
		// Multiplying before dividing keeps integer precision, e.g. width "333" at 50 percent
		// gives 333*50/100 = 166 pixels.
		viewLayoutParams.width = Integer.parseInt(banner.getBannerWidth()) * scalePercent / 100;
		viewLayoutParams.height = Integer.parseInt(banner.getBannerHeight()) * scalePercent / 100;
		holder.itemView.setLayoutParams(viewLayoutParams);

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A mode other than these two leaves adjustViewBounds at whatever value the recycled
		// holder last had.
		if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFit"))
			holder.imageView.setAdjustViewBounds(true);
		else if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFill"))
			holder.imageView.setAdjustViewBounds(false);

		// Checking the parent means a recycled row whose image already sits in a
		// MaterialRippleLayout is not passed to animateView again.
		if (!(holder.imageView.getParent() instanceof com.balysv.materialripple.MaterialRippleLayout))
		{
			CommonMethods.animateView(holder.imageView);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonMethods.openLinkByType(context, banner.getClickTarget(), banner.getTargetId(), banner
						.getTitle());
			}
		});


		// A blank title hides the heading frame, and a recycled row shows it again when the next
		// banner has one.
		if (banner.getTitle() != null && !banner.getTitle().trim().isEmpty())
		{
			holder.frameLayout.setVisibility(View.VISIBLE);
			holder.headingView.setText(banner.getTitle());
		}
		else
		{
			holder.frameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount()
	{
		return banners.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		this.bindBannerViewHolder((BannerViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return this.createBannerViewHolder(parent, viewType);
	}
}
