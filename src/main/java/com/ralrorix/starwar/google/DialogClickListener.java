/*
 * Handles the OK button of MyActivity.showDialog. It does nothing itself, so pressing OK only
 * closes the dialog.
 */
package com.ralrorix.starwar.google;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener{

	final MyActivity activity;
	
	DialogClickListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
