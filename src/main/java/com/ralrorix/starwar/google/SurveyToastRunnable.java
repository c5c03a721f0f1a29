package com.ralrorix.starwar.google;

import android.widget.Toast;

final class SurveyToastRunnable implements Runnable {

    final SurveyFetchListener surveyListener;
    private final boolean surveyFetched;

    SurveyToastRunnable(SurveyFetchListener listener, boolean success) {
        surveyListener = listener;
        surveyFetched = success;
    }

    @Override
    public final void run() {
        CharSequence toastMessage;
        if (surveyFetched) {
            toastMessage= "Survey fetch successful.";
        } else {
            toastMessage = "Survey fetch failed.";
        }

        Toast toast = Toast.makeText(surveyListener.activity, toastMessage, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
