/*
 * Holds nothing: the constructor ignores its context and close does nothing, so both can be called
 * in any order.
 */
package com.privozo.ralrorix.google.sparta;

import android.content.Context;

/**
 * Kept open while the activity lives. The game counts its purchases itself, so there are no
 * purchase records to keep here and close() has nothing to release.
 */
public class PurchaseManager {

    public PurchaseManager(Context context) {
    }

    public void close() {
    }
}
