// Stand-in for the Apptentive SDK's feedback module: there is no feedback form, so showing it does nothing.
package com.apptentive.android.sdk;

import android.app.Activity;

public final class FeedbackModule {

    FeedbackModule() {
    }

    public void a(Activity activity) {
    }
}
