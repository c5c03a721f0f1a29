/*
 * Text question view. It overrides a() to label the hint required or optional, add a separator,
 * and append a borderless EditText. The EditText starts with the first entry of the question's f()
 * array and reports edits to z.
 */
package com.apptentive.android.sdk.a.c;

import android.content.Context;
import android.widget.EditText;

import com.ralrorix.starwar.google.R;

/**
 * View for text questions
 */
public final class y extends t {
	/**
	 * Hides t's boolean field a inside this class; t's own code still uses the flag.
	 */
	protected EditText a;

	public y(Context context, c question) {
		super(context, question);
	}

	@Override
	protected final void a() {
		super.a();

		// e is already set when t's constructor calls this override, so the cast works from here.
		i.setText(((c) e).c() ? context.getString(R.string.apptentive_survey_required)
				: context.getString(R.string.apptentive_survey_optional));

		d();

		a = new EditText(context);
		a.setLayoutParams(com.apptentive.android.sdk.c.b.a);
		a.setBackgroundDrawable(null);
		a.setText(((c) e).f()[0]);
		a.addTextChangedListener(new z(this));
		g.addView(a);
	}
}
