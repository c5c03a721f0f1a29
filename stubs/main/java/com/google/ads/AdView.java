// Stand-in for the AdMob SDK's banner view: a plain empty View of banner size that shows and hides; it reaches no network, so no ad is ever received.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements a_2 {

    private final g size;
    private c_2 listener;

    public AdView(Activity activity, g size, String publisherId) {
        super(activity);
        this.size = size;
    }

    /**
     * Loads an ad. Offline no ad comes: a listener set by then hears onFailedToReceiveAd.
     */
    public void a(d request) {
        if (listener != null) {
            // The failure comes synchronously inside a(d), always as NO_FILL; AdMob's SDK answers
            // later, after its network request.
            listener.onFailedToReceiveAd(this, e.NO_FILL);
        }
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /**
     * Destroys the view: it reports nothing more.
     */
    public void a() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(size.width * density), widthMeasureSpec),
                resolveSize(Math.round(size.height * density), heightMeasureSpec));
    }
}
