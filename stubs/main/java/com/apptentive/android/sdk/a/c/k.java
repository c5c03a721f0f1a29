// Stand-in for the Apptentive SDK's survey question listener interface, called when an answer changes.
package com.apptentive.android.sdk.a.c;

public interface k {

    void a();
}
