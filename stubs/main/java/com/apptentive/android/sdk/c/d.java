// Stand-in for the Apptentive SDK's unit helper: dp to pixels.
package com.apptentive.android.sdk.c;

import android.content.Context;

public final class d {

    private d() {
    }

    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
