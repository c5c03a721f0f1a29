// Stand-in for the Tapjoy SDK's connect entry point: the calls MyActivity makes, all doing nothing (no network).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class d {

    private d() {
    }

    /**
     * Connects the app with its id and secret key.
     */
    public static void a(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
    }

    public static void a() {
    }

    /**
     * Requests a display ad for the activity.
     */
    public static void a(Activity activity) {
    }

    /**
     * The app pauses.
     */
    public static void b() {
    }

    /**
     * The app ends.
     */
    public static void c() {
    }
}
