/*
 * Handles replies to the coin requests made in MyActivity.onCreate and onResume. A received delta
 * is stored in MyActivity.coinDelta and passed to the game's reward provider after
 * Buy.currentAction is set. If the delta is positive, it is also announced through
 * MyAndroid.handler and reported as an offerwall user to the SDK bridge. Errors are only logged.
 */
package com.ralrorix.starwar.google;

import android.os.Message;
import android.util.Log;

import com.privozo.android.MyAndroid;
import com.privozo.game.com.GameController;
import com.privozo.sdk.Buy;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

final class CurrencyListener implements SPCurrencyServerListener {

    final MyActivity activity;

    CurrencyListener(MyActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    public final void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse deltaResponse) {
        Log.d("SPCurrencyServerListener", "Response From Currency Server. Delta of Coins: "
                + String.valueOf(deltaResponse.getDeltaOfCoins()) + ", Latest Transaction Id: "
                + deltaResponse.getLatestTransactionId());
        // The long delta is cast to int, so a value outside the int range keeps only its low 32
        // bits.
        MyActivity.coinDelta = (int) deltaResponse.getDeltaOfCoins();
        // Assigned before grantReward, matching the rating reward path in MyActivity.onResume,
        // which sets the same value before granting.
        Buy.currentAction = 100; //special number 
        if (GameController.sdkProvider != null) {
            GameController.sdkProvider.grantReward(MyActivity.coinDelta);
        }

        System.out.println("增加了  金币 ---- " + MyActivity.coinDelta);
        // A zero or negative delta still reaches grantReward above but posts no message and does
        // not mark the user.
        if (MyActivity.coinDelta > 0) {
            Message eventmsg = new Message();

            eventmsg.what = 1;
            // A delta of 25, for example, posts the text "25 coins reward" with what set to 1.
            eventmsg.obj = String.valueOf(MyActivity.coinDelta) + " coins reward";
            MyAndroid.handler.sendMessage(eventmsg);
            
            if (GameController.sdkBridge != null) {
                GameController.sdkBridge.sendText("uniqueOfferwallUser");
            }
        }
    }

    @Override
    public final void onSPCurrencyServerError(CurrencyServerAbstractResponse errorResponse) {
        Log.d("SPCurrencyServerListener", "Request or Response Error: " + errorResponse.getErrorType());
    }
}
