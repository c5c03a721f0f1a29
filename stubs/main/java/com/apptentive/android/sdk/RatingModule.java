// Stand-in for the Apptentive SDK's rating module: a plain AlertDialog with the texts given; it remembers the button pressed, and "rate" opens the market page and marks the app rated.
package com.apptentive.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.widget.Toast;

import com.apptentive.android.sdk.a.b.a_2;
import com.apptentive.android.sdk.a.b.b;

import java.util.HashMap;
import java.util.Map;

public final class RatingModule {

    private static volatile String lastButton = null;

    RatingModule() {
    }

    /**
     * The button last pressed in the rating dialog: "rate", "remind" or "no"; null before any.
     */
    public static String lastButton() {
        return lastButton;
    }

    /**
     * Shows the rating dialog. The feedback text has no button: an AlertDialog has three, taken by
     * rate (positive), remind (neutral) and no (negative).
     */
    public void a(Activity activity, String title, String message, String rate, String feedback,
            String remind, String no) {
        ButtonListener listener = new ButtonListener(activity);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rate, listener)
                .setNeutralButton(remind, listener)
                .setNegativeButton(no, listener)
                .show();
    }

    private static final class ButtonListener implements DialogInterface.OnClickListener {

        private final Activity activity;

        ButtonListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                lastButton = "rate";
                openMarket();
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                lastButton = "remind";
            } else {
                lastButton = "no";
            }
        }

        /**
         * The app counts as rated once its market page opened; with no market, a toast says so.
         */
        private void openMarket() {
            a_2 provider = new com.apptentive.android.sdk.a.b.a.a();
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("package", activity.getPackageName());
            try {
                provider.a(activity, properties);
                o.rated = true;
            } catch (b | ActivityNotFoundException e) {
                Toast.makeText(activity, provider.a(activity), Toast.LENGTH_LONG).show();
            }
        }
    }
}
