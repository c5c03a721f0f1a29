// Stand-in for the Apptentive SDK's survey fetch listener interface.
package com.apptentive.android.sdk.a.c;

public interface j {

    void a(boolean fetched);
}
