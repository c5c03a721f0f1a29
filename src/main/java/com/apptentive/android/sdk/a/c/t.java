/*
 * Base view for one survey question. The constructor stores the application context and question
 * e, then calls a(). a() builds a vertical card f holding bold title h, a right-aligned hint i and
 * an answer container g. Subclasses override a(), call super.a() first and then append inputs to
 * g. Because a() runs inside this constructor, overrides run before the subclass's own field
 * initializers and may rely only on fields set here. e() notifies listener j, and f() flashes the
 * hint.
 */
package com.apptentive.android.sdk.a.c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.starwar.google.R;

/**
 * Base class for Survey Questions
 */
public abstract class t extends FrameLayout {

	protected Context context;

	protected k j;

	protected LinearLayout f;
	protected LinearLayout g;
	protected TextView h;
	protected TextView i;

	protected l e;

	/**
	 * Set by f() so that repeated calls do nothing while it stays true.
	 */
	boolean a = false;

	protected t(Context context, l question) {
		super(context);
		// Must be set before a(), which builds every view with it.
		this.context = context.getApplicationContext();
		this.e = question;
		a();

		// The question may be null, as x passes it. Then the title stays unset and hint i stays
		// GONE.
		if (question != null) {
			a(question.b());
			i.setVisibility(View.VISIBLE);
			if (question.d() != null) {
				i.setText(question.d());
			}
		}
	}

	protected void a() {
		setOnTouchListener(new u(this));

		int basePadding = com.apptentive.android.sdk.c.d.a(context, 10);
		setPadding(0, basePadding, 0, 0);

		f = new LinearLayout(context);
		f.setOrientation(LinearLayout.VERTICAL);
		f.setBackgroundResource(R.drawable.apptentive_question_item);
		addView(f);

		h = new TextView(context);
		h.setLayoutParams(com.apptentive.android.sdk.c.b.a);
		h.setPadding(basePadding, basePadding, basePadding, basePadding);
		h.setTypeface(Typeface.DEFAULT_BOLD);
		h.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		h.setTextColor(Color.BLACK);
		f.addView(h);

		i = new TextView(context);
		i.setLayoutParams(com.apptentive.android.sdk.c.b.a);
		i.setPadding(0, 0, basePadding, 0);
		i.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		i.setVisibility(View.GONE);
		i.setGravity(Gravity.RIGHT);
		f.addView(i);

		g = new LinearLayout(context);
		g.setOrientation(LinearLayout.VERTICAL);
		f.addView(g);

		// Runs last because it colors i, which must already exist.
		c();
	}

	public final void a(k listener) {
		this.j = listener;
	}

	public final void a(String title) {
		h.setText(title);
	}

	protected void c() {
		if (e != null && e.c() && !e.e())
			i.setTextColor(Color.RED);
		else
			i.setTextColor(Color.GRAY);
	}

	protected final void d() {
		LinearLayout separator = new LinearLayout(context);
		// A full-width line one pixel high, added to g above the answer input.
		separator.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		separator.setBackgroundColor(0xffcccccc);
		g.addView(separator);
	}

	/**
	 * Calls the listener if non-null.
	 */
	protected final void e() {
		if (j != null) {
			j.a();
		}
	}

	/**
	 * Flashes the hint text in red.
	 */
	protected final synchronized void f() {
		// The method is synchronized and guarded by the flag. Only the first call disables clicks,
		// turns the hint red and posts v to i's queue.
		if (!a) {
			setClickable(false);
			i.setTextColor(Color.RED);
			a = true;
			i.post(new v(this));
		}
	}
}
