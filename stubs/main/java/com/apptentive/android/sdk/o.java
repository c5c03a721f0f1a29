// Stand-in for the Apptentive SDK's rating state: whether the person rated the app from the rating dialog.
package com.apptentive.android.sdk;

public final class o {

    static volatile boolean rated = false;

    private o() {
    }

    /** The person rated the app. */
    public static boolean d() {
        return rated;
    }

    /** Forgets the rating. */
    public static void e() {
        rated = false;
    }
}
