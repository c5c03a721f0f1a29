// Stand-in for the Apptentive SDK's rating provider interface, implemented by a.b.a.a (the market provider).
package com.apptentive.android.sdk.a.b;

import android.content.Context;

import java.util.Map;

public interface a_2 {

    /** The message shown when the provider cannot be used. */
    String a(Context context);

    /** Opens the rating page described by the properties. */
    void a(Context context, Map properties) throws b;
}
