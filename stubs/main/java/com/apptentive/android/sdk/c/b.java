// Stand-in for the Apptentive SDK's shared layout parameters: a is full width, content height.
package com.apptentive.android.sdk.c;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class b {

    public static final ViewGroup.LayoutParams a = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private b() {
    }
}
