/*
 * Receives callbacks from the banner view that MyActivity.onCreate builds. Every event only prints
 * its name, except a received ad. A received ad collapses the close button and the banner and
 * records the ad as received in MyActivity's shared static flags.
 */
package com.ralrorix.starwar.google;

import android.view.View;

import com.google.ads.a_2;
import com.google.ads.c_2;

final class AdViewListener implements c_2{

	final MyActivity activity;
	
	AdViewListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismissScreen(a_2 adView) {
		System.out.println("onDismissScreen");
	}

	@Override
	public final void onFailedToReceiveAd(a_2 adView, com.google.ads.e error) {
		System.out.println("onFailedToReceiveAd");
	}

	@Override
	public final void onLeaveApplication(a_2 adView) {
		System.out.println("onLeaveApplication");
	}

	@Override
	public final void onPresentScreen(a_2 adView) {
		System.out.println("onPresentScreen");
	}

	@Override
	public final void onReceiveAd(a_2 adView) {
		System.out.println("onReceiveAd");
		// Writes the same four fields as the hide case of AdVisibilityHandler, leaving adVisible
		// false. A later HANDLER_SHOW message is therefore what makes both views visible again.
		activity.closeButton.setVisibility(View.GONE);
        activity.adView.setVisibility(View.GONE);
        MyActivity.adVisible = false;
        activity.adHidden = true;
		System.out.println("ad rec");
		MyActivity.adReceived = true;		
	}
}
