/*
 * Stand-in for the ad service's AdView, which can't be had here: a plain view that the main layout
 * inflates, showing no ads. requestFreshAd() does nothing.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void requestFreshAd() {
	}
}
