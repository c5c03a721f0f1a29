// Stand-in for the Apptentive SDK's entry point: lifecycle hooks that do nothing, and the rating, feedback and survey modules.
package com.apptentive.android.sdk;

import android.app.Activity;

public final class c_2 {

    private static final RatingModule rating = new RatingModule();
    private static final FeedbackModule feedback = new FeedbackModule();
    private static final SurveyModule survey = new SurveyModule();

    private c_2() {
    }

    /** Before the activity's onCreate. */
    public static void a(Activity activity) {
    }

    /** At the end of the activity's onCreate. */
    public static void b(Activity activity) {
    }

    /** The activity stops. */
    public static void c(Activity activity) {
    }

    /** The activity is destroyed. */
    public static void d(Activity activity) {
    }

    public static RatingModule a() {
        return rating;
    }

    public static FeedbackModule b() {
        return feedback;
    }

    public static SurveyModule c() {
        return survey;
    }
}
