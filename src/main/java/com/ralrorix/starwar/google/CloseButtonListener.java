/*
 * Handles clicks on the banner's close button. It hides the banner by sending HANDLER_HIDE to the
 * activity's adHandler rather than changing the views directly.
 */
package com.ralrorix.starwar.google;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener{

	final MyActivity activity;
	
	CloseButtonListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		System.out.println("close");
		activity.adHandler.sendEmptyMessage(MyActivity.HANDLER_HIDE);
	}

}
