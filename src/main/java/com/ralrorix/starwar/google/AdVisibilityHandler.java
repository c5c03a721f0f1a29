/*
 * Shows or hides the banner and its close button in response to HANDLER_SHOW and HANDLER_HIDE
 * messages. These come from MyActivity.showAd, MyActivity.hideAd and CloseButtonListener. The
 * static flag adVisible makes each message act only when it would change something, and the
 * instance flag adHidden is kept as its opposite. The handler is created as a field of MyActivity,
 * so its messages run on the thread that constructed the activity.
 */
package com.ralrorix.starwar.google;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdVisibilityHandler extends Handler {

    final MyActivity activity;

    AdVisibilityHandler(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MyActivity.HANDLER_HIDE:
                System.out.println("hide  " + MyActivity.adVisible);
                // A second hide is a no-op: once adVisible is false, further HANDLER_HIDE messages
                // change nothing.
                if (MyActivity.adVisible) {
                    activity.closeButton.setVisibility(View.GONE);
                    activity.adView.setVisibility(View.GONE);
                    MyActivity.adVisible = false;
                    activity.adHidden = true;
                }
                break;
            case MyActivity.HANDLER_SHOW:
                System.out.println("HANDLER_SHOW  " + !MyActivity.adVisible);
                // Likewise a show while adVisible is already true does nothing. Because adVisible
                // starts true, a show sent before any hide leaves the close button GONE.
                if (!MyActivity.adVisible) {
                    activity.closeButton.setVisibility(View.VISIBLE);
                    activity.adView.setVisibility(View.VISIBLE);
                    MyActivity.adVisible = true;
                    activity.adHidden = false;
                }
                break;
            default:
                break;
        }
    }
}
