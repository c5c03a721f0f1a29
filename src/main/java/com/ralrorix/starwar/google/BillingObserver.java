/*
 * Receives in-app billing results through the PurchaseObserver base, which is given the activity
 * and its Handler. Request responses are only logged, and so are state changes other than
 * PURCHASED. A PURCHASED state does three things: it reports a paying user to the SDK bridge when
 * one is set, it increments the counter in MyActivity.adConfigBytes at every index where the first
 * column of Buy.itemTable equals the item id, and it saves the whole array under storagePrefix
 * plus "adc". That is the same file MyActivity.onCreate reads back at start-up.
 */
package com.ralrorix.starwar.google;

import android.os.Handler;
import android.util.Log;

import com.privozo.game.com.GameController;
import com.privozo.ralrorix.google.sparta.PurchaseObserver;
import com.privozo.ralrorix.google.sparta.PurchaseRequest;
import com.privozo.ralrorix.google.sparta.PurchaseState;
import com.privozo.ralrorix.google.sparta.ResponseCode;
import com.privozo.util.FileUtil;

final class BillingObserver extends PurchaseObserver {

	final MyActivity activity;
	
	public BillingObserver(MyActivity activity, Handler paramHandler) {
		super(activity, paramHandler);
		this.activity = activity;
	}

	@Override
	public final void onRequestPurchaseResponse(PurchaseRequest order,
			ResponseCode status) {
        Log.d("Starwar", order.productId + ": " + status);
        // The three outcomes are told apart only for log text; no state changes on any of them.
        if (status == ResponseCode.RESULT_OK) {
            Log.i("Starwar", "purchase was successfully sent to server");
            MyActivity.logPurchaseStatus(order.productId, "sending purchase request");
        } else if (status == ResponseCode.RESULT_USER_CANCELED) {
            Log.i("Starwar", "user canceled purchase");
            MyActivity.logPurchaseStatus(order.productId, "dismissed purchase dialog");
        } else {
            Log.i("Starwar", "purchase failed");
            MyActivity.logPurchaseStatus(order.productId, "request purchase returned " + status);
        }
	}

	@Override
	public final void onPurchaseStateChange(PurchaseState state, String itemId, String sign) {
		Log.i("Starwar", "onPurchaseStateChange() itemId: " + itemId + " " + state);
		// The signature is appended on a second, tab-indented line only when it is present.
		if (sign == null) {
			MyActivity.logPurchaseStatus(itemId, state.toString());
		} else {
			MyActivity.logPurchaseStatus(itemId, state +
					"\n\t" + sign);
		}
		
		if (state == PurchaseState.PURCHASED) {
			if (GameController.sdkBridge != null) {
				GameController.sdkBridge.sendText("uniquePayingUser");
			}
			// Row i of Buy.itemTable counts into adConfigBytes[i], and the bytes are signed. For
			// example, a counter at 127 becomes -128 on the next purchase.
			for (int i = 0; i < com.privozo.sdk.Buy.itemTable.length; i++) {
				if (itemId.equals(com.privozo.sdk.Buy.itemTable[i][0])) {
					MyActivity.adConfigBytes[i] += 1;
				}
			}
			// The counters are saved once after the loop, even when no row matched.
			FileUtil.save(GameController.storagePrefix + "adc", MyActivity.adConfigBytes);
		}
	}

	@Override
	public final void onBillingSupported(boolean supported) {
		Log.i("Starwar", "supported: " + supported);	
	}
}
