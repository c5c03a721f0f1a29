// Stand-in for the Apptentive SDK's survey question interface that the question views (t) read.
package com.apptentive.android.sdk.a.c;

public interface l {

    /** The question's title. */
    String b();

    /** An answer is required. */
    boolean c();

    /** The hint shown next to the question; null for none. */
    String d();

    /** The question has an answer. */
    boolean e();
}
