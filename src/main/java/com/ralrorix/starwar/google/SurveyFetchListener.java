package com.ralrorix.starwar.google;

import android.util.Log;

final class SurveyFetchListener implements com.apptentive.android.sdk.a.c.j {

    final MyActivity activity;

    SurveyFetchListener(MyActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    @Override
    public final void a(boolean paramBoolean) {
        Log.e(MyActivity.logTag, "onSurveyFetched(" + paramBoolean + ")");
        activity.runOnUiThread(new SurveyToastRunnable(this, paramBoolean));
    }
}
