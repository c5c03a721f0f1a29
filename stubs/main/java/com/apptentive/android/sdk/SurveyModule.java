// Stand-in for the Apptentive SDK's survey module, offline: a fetch finds no survey, so there is none to show.
package com.apptentive.android.sdk;

import android.app.Activity;

import com.apptentive.android.sdk.a.c.j;

public final class SurveyModule {

    SurveyModule() {
    }

    /** Fetches a survey: answers false at once. */
    public void a(j listener) {
        listener.a(false);
    }

    /** Shows the fetched survey: there is none. */
    public void a(Activity activity) {
    }
}
