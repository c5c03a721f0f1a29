package com.apptentive.android.sdk.a.b.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.apptentive.android.sdk.a.b.a_2;
import com.apptentive.android.sdk.a.b.b;
import com.ralrorix.starwar.google.R;

import java.util.Map;

/**
 * Opens the market page of a package for rating.
 */
public final class a implements a_2 {
    @Override
    public final String a(Context context) {
        return context.getString(R.string.apptentive_rating_provider_no_android_market);
    }

    @Override
    public final void a(Context context, Map properties)
            throws b {
        // The package id is required; without it no market address can be built, so b is thrown
        // before any activity starts.
        if (!properties.containsKey("package")) {
            throw new b("Missing required argument 'package'");
        }

        String packageName = (String) properties.get("package");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With no app handling the market scheme, startActivity throws.
        intent.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }
}
