package com.jaldeza.prestashopgenericapp.customs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gopawe.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.classes.BannerTimerListener;
import com.jaldeza.prestashopgenericapp.classes.CommonMethods;
import com.jaldeza.prestashopgenericapp.models.home.CountdownBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** countdown banner adapter for the list of banners of countdown type */

public class CountdownBannerAdapter extends RecyclerView.Adapter
{


	private BannerTimerListener timerListener;
	private Context context;

	public class CountdownViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
		TextView timerView;
		FrameLayout frameLayout;
		TextView headingView;
		// The timer of the banner this holder shows, cancelled when the holder is bound again.
		CountDownTimer timer;

		public CountdownViewHolder(View view)
		{
			super(view);
			this.imageView = (ImageView) view.findViewById(R.id.countdown_banner_iv);
			this.timerView = (TextView) view.findViewById(R.id.countdown_banner_timer_tv);
			this.frameLayout = (FrameLayout) view.findViewById(R.id.countdown_banner_item_frame_layout);
			this.headingView = (TextView) view.findViewById(R.id.countdown_banner_item_heading_tv);
		}
	}

	private List<CountDownTimer> timers;
	private ArrayList<CountdownBanner> banners;
	// When each banner ends, on the elapsedRealtime clock, so a rebound banner counts on.
	private Map<CountdownBanner, Long> endTimes = new HashMap<>();
	private int itemWidth;
	private int visibleCount;
	private int bannerType;

	/**
	 * Keeps only banners whose uptoTime is positive. If none remain, onNoActiveBanners() is called
	 * from inside this constructor. The context must implement BannerTimerListener.
	 */
	public CountdownBannerAdapter(int type, Context context, ArrayList<CountdownBanner> bannerList, int parentWidth)
	{
		this.bannerType = type;
		this.context = context;
		banners = new ArrayList<>();

		itemWidth = parentWidth;

		timerListener = (BannerTimerListener) context;
		timers = new ArrayList<>();

		for (int i = 0; i < bannerList.size(); i++)
		{
			CountdownBanner banner = bannerList.get(i);
			// uptoTime is a count of seconds held as a string. A non-numeric value throws
			// NumberFormatException here.
			if (Long.parseLong(banner.getUptoTime()) > 0)
			{
				banners.add(banner);
				endTimes.put(banner, SystemClock.elapsedRealtime() + Long.parseLong(banner.getUptoTime()) * 1000);
			}
		}

		// visibleCount starts at the filtered count and doubles as the item count. onBannerHidden
		// lowers it as each ended banner leaves the list.
		visibleCount = banners.size();

		if (visibleCount == 0)
			timerListener.onNoActiveBanners();

	}


	public CountdownViewHolder createCountdownViewHolder(ViewGroup parent, int viewType)
	{

		View view = LayoutInflater.from(context)
				.inflate(R.layout.countdown_banner_single_item_layout, parent, false);
		return new CountdownViewHolder(view);
	}


	/**
	 * This runs once for each banner that expires, either at bind time or when its timer finishes
	 * and it leaves the list.
	 * When the count reaches zero, the listener is told to hide the whole section of this
	 * bannerType.
	 */
	public void onBannerHidden()
	{
		visibleCount--;
		if (visibleCount == 0)
			timerListener.onBannerStatusChanged("hide", bannerType);
	}

	public void bindCountdownViewHolder(final CountdownViewHolder holder, final int position)
	{


		final CountdownBanner banner = banners.get(position);

		Picasso.with(context).load(banner.getSrc()).error(R.drawable.error).into(holder.imageView);

		ViewGroup.LayoutParams viewLayoutParams = holder.itemView.getLayoutParams();
		viewLayoutParams.width = itemWidth;
		// Height is three quarters of the width using integer division. For example, a width of
		// 1081 gives a height of 810.
		viewLayoutParams.height = (itemWidth * 3) / 4;
		holder.itemView.requestLayout();

		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Only these two mode strings change adjustViewBounds. Any other value keeps whatever a
		// recycled holder had. The mode must not be null.
		if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFit"))
			holder.imageView.setAdjustViewBounds(true);
		else if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFill"))
			holder.imageView.setAdjustViewBounds(false);


		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonMethods.openLinkByType(context, banner.getClickTarget(), banner.getTargetId(),
						banner.getTitle());
			}
		});

		if (banner.getBannerHeading() != null && !banner.getBannerHeading().trim().isEmpty())
		{
			holder.frameLayout.setVisibility(View.VISIBLE);
			holder.headingView.setText(banner.getBannerHeading());
		}
		else
		{
			holder.frameLayout.setVisibility(View.GONE);
		}

		// Colours are hex strings without the leading '#', such as "FF0000". A bad value is
		// silently ignored. If the text colour fails to parse, the background is not attempted.
		try
		{
			holder.timerView.setTextColor(Color.parseColor("#" + banner.getTimerTextColor()));
			if (!banner.getTimerBackgroundColor().isEmpty())
			{
				holder.timerView.setBackgroundColor(
						Color.parseColor("#" + banner.getTimerBackgroundColor()));
			}
		}
		catch (Exception e)
		{
			// Do nothing
		}

		if (Long.parseLong(banner.getUptoTime()) > 0)
		{

			// Counts down the time left until the banner's end with one tick per second. For
			// example, 3725 s left starts at 3725000 ms, and the first tick shows 01, 02 and 05
			// followed by the localized hour, minute and second labels. A banner that ended while
			// out of view finishes at once.
			// The holder's earlier timer stops, and a holder hidden by an ended banner is shown
			// again for the banner it now holds.
			if (holder.timer != null)
				holder.timer.cancel();
			holder.itemView.setVisibility(View.VISIBLE);
			final CountDownTimer countDownTimer = new CountDownTimer(endTimes.get(banner) - SystemClock.elapsedRealtime(), 1000)
			{

				@Override
				public void onFinish()
				{
					// when the countdown ends, fade out the banner, hide it and call onBannerHidden()
					holder.itemView.animate().alpha(0).setDuration(1000)
							.setListener(new AnimatorListenerAdapter()
							{
								@Override
								public void onAnimationEnd(Animator animation)
								{
									holder.itemView.setVisibility(View.GONE);
									// remove the banner, once however often it was bound, and
									// notify view to remove item at its current position
									int index = banners.indexOf(banner);
									if (index >= 0)
									{
										banners.remove(index);
										onBannerHidden();
										notifyItemRemoved(index);
									}
								}
							});
				}

				@Override
				public void onTick(long millisUntilFinished)
				{

					// Minutes and seconds are remainders after removing whole hours and whole
					// minutes. Hours do not wrap at 24, so 90000000 ms shows 25 hours.
					String durationFormatted = String.format("%02d " + CommonMethods.getLocalizedString(
							context, R.string.app_text_hour) + " %02d " + CommonMethods.getLocalizedString(
							context, R.string.app_text_min) + " %02d " + CommonMethods.getLocalizedString(
							context, R.string.app_text_sec),
							TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
							TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
									.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
							TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
					);

					holder.timerView.setText(durationFormatted);
				}
			};
			timers.add(countDownTimer);
			holder.timer = countDownTimer;
			countDownTimer.start();
		}
		else
		{
			// A banner already expired at bind time is hidden at once, without the fade, and
			// counted as hidden.
			holder.itemView.setVisibility(View.GONE);
			onBannerHidden();
		}
	}

	// A replaced adapter, or one whose screen lets go of it, stops its countdowns.
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView)
	{
		for (CountDownTimer timer : timers)
			timer.cancel();
	}

	@Override
	public int getItemCount()
	{
		return visibleCount;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		this.bindCountdownViewHolder((CountdownViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return this.createCountdownViewHolder(parent, viewType);
	}


}
