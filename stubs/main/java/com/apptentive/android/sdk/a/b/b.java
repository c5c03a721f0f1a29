// Stand-in for the Apptentive SDK's rating provider exception, thrown when a provider lacks what it needs.
package com.apptentive.android.sdk.a.b;

public class b extends Exception {

    private static final long serialVersionUID = 1L;

    public b(String message) {
        super(message);
    }
}
