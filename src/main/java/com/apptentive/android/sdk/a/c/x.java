/*
 * Send-response button built on t with a null question, so the hint stays hidden. It shows the
 * send string as a blue, centered title. setEnabled never calls super.setEnabled; it only toggles
 * clickability and switches the title between blue and gray.
 */
package com.apptentive.android.sdk.a.c;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.ralrorix.starwar.google.R;

/**
 * The button used to send a survey response.
 */
public final class x extends t {
	public x(Context context) {
		super(context, null);

		a(context.getString(R.string.apptentive_survey_send_response));
		h.setTextColor(Color.BLUE);
		h.setGravity(Gravity.CENTER);
	}

	@Override
	public final void setClickable(boolean clickable) {
		super.setClickable(clickable);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		if (enabled) {
			h.setTextColor(Color.BLUE);
			super.setClickable(true);
		} else {
			h.setTextColor(Color.GRAY);
			super.setClickable(false);
		}
	}
}
