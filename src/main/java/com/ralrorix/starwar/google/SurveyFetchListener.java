/*
 * Receives the survey fetch result requested from MyActivity.onFetchSurveyButtonPressed and logs
 * it. It then posts a SurveyToastRunnable through runOnUiThread, since a toast is shown from it.
 */
package com.ralrorix.starwar.google;

import android.util.Log;

final class SurveyFetchListener implements com.apptentive.android.sdk.a.c.j {

    final MyActivity activity;

    SurveyFetchListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(boolean fetched) {
        Log.e(MyActivity.logTag, "onSurveyFetched(" + fetched + ")");
        activity.runOnUiThread(new SurveyToastRunnable(this, fetched));
    }
}
