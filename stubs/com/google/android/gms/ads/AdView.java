/*
 * Stand-in for the Google Mobile Ads banner: ads are a service that is not rebuilt here. It takes
 * the layout's attributes and loadAd, loads nothing and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty, so nothing is fetched, unlike the real AdView, which requests an ad here.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 0 by 0, whatever the layout asks, so the banner takes no room.
		setMeasuredDimension(0, 0);
	}
}
