/*
 * Runnable that SurveyFetchListener posts to the UI thread. It shows a short toast saying whether
 * the survey fetch succeeded, using the listener's activity as the toast context.
 */
package com.ralrorix.starwar.google;

import android.view.Gravity;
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
        // True gives "Survey fetch successful."; false gives "Survey fetch failed.".
        if (surveyFetched) {
            toastMessage= "Survey fetch successful.";
        } else {
            toastMessage = "Survey fetch failed.";
        }

        Toast toast = Toast.makeText(surveyListener.activity, toastMessage, Toast.LENGTH_SHORT);
        // Centers the toast on screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
