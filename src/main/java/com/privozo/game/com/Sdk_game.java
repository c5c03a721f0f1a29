/*
 * Implements SdkBridge for an Android activity by calling MyActivity's statics for ads,
 * interstitials and handler messages, and by pushing game screens onto the current scene's
 * uiLayer. Ads are shown or hidden based on the display's pixel width. Reward packs counted in
 * MyActivity.adConfigBytes are credited to GameData and then zeroed and saved.
 */
package com.privozo.game.com;

import android.os.Message;
import android.util.DisplayMetrics;

import com.privozo.data.DataLoader;
import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.ui.screen.AnimationScreen;
import com.privozo.ui.screen.ItemScreen;
import com.privozo.util.FileUtil;
import com.ralrorix.starwar.google.MyActivity;

import java.util.Vector;

//给googleSDK的实现类
public class Sdk_game  extends SdkBridge{

	@Override
	public final boolean isAdLoaded() {
		// Reports the activity's adReceived flag in place of the default false.
		return MyActivity.adReceived;
	}

	/**
	 * Replaces the default, which only calls GameController.onIdle, with a prompt screen pushed on
	 * the current scene's uiLayer.
	 */
	@Override
	public final void showExitPrompt() {
		ItemScreen screen =new ItemScreen(43);
		screen.setText(DataLoader.getString(37));
		screen.rows[0][7] = 30010;
		//加入screen中
		GameManager.getInstance().sound.uiLayer.pushScreen(screen);
	}

	@Override
	public final void addAdv() {
		System.out.println("addAdv");
    	DisplayMetrics metrics = new DisplayMetrics();
    	MyActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	// Shows the ad only when the display is at least 400 pixels wide, so a 480-wide screen
    	// shows it and a 320-wide screen does not.
    	if(metrics.widthPixels>= 400)
        MyActivity.mainActivity.showAd();
    	
	}

	@Override
	public final void addSmallAdv() {
		   DisplayMetrics metrics = new DisplayMetrics();
	    	MyActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	// Hides the ad only below 800 pixels, so a 480-wide screen hides it and an 800-wide
	    	// screen keeps the current ad.
	    	if(!(metrics.widthPixels>= 800))
	    		MyActivity.mainActivity.hideAd();
	}

	@Override
	public final void handAddAdv() {
		System.out.println("handAddAdv");
    	DisplayMetrics metrics = new DisplayMetrics();
    	MyActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	if(metrics.widthPixels>= 400)
        MyActivity.mainActivity.showAd();
    	
	}

	@Override
	public final void removeAdv() {
		System.out.println("handRemoveAdv");
		MyActivity.mainActivity.hideAd();
	}

	@Override
	public final void sendText(String text) {
            // Posts what=2 with the text wrapped in a Vector as obj to the activity's
            // eventHandler, which runs it on that handler's thread.
            Message msg=new Message();
            msg.what=2;
            Vector str=new Vector();
            str.addElement(text);
            msg.obj=str;
    		MyActivity.mainActivity.eventHandler.sendMessage(msg);
	}

	@Override
	public final void showStory() {
		// A value below 2 at index 1 plays AnimationScreen after onStart, and otherwise an
		// ItemScreen prompt is pushed instead.
		if(GameController.purchaseBlob[1]<2)
		{
			AnimationScreen screen=new AnimationScreen();
			screen.onStart();
			GameManager.getInstance().sound.uiLayer.pushScreen(screen);
		}
		else
		{
		   ItemScreen screen=new ItemScreen(16);
	       screen.setText(DataLoader.getString(65));
		   screen.rows[0][7] = 117;
		  //加入屏幕列表中
		  GameManager.getInstance().sound.uiLayer.pushScreen(screen);
		}
	}

	@Override
	public final void showRatingDialog() {
		// Posts what=1 with no payload to the activity's eventHandler.
		Message msg=new Message();
        msg.what=1;
		MyActivity.mainActivity.eventHandler.sendMessage(msg);
	}

	@Override
	public final void grantPendingRewards() {
		// Each count in adConfigBytes is multiplied by a pack size from Buy.itemTable. Slots 0-3
		// add 2000, 6000, 14000 and 30000 to data.ints[4], and slots 4-7 add 5, 15, 38 and 78 to
		// data.ints[9]. For example, adConfigBytes[1] = 3 adds 18000. Zero and negative bytes add
		// nothing. The counts are then cleared, so each pack is credited once.
		if(MyActivity.adConfigBytes[0] > 0)
		GameData.data.ints[4] +=  MyActivity.adConfigBytes[0]*2000;
		if(MyActivity.adConfigBytes[1] > 0)
			GameData.data.ints[4] +=  MyActivity.adConfigBytes[1]*6000;
		if(MyActivity.adConfigBytes[2] > 0)
			GameData.data.ints[4] +=  MyActivity.adConfigBytes[2]*14000;
		if(MyActivity.adConfigBytes[3] > 0)
			GameData.data.ints[4] +=  MyActivity.adConfigBytes[3]*30000;
		if(MyActivity.adConfigBytes[4] > 0)
			GameData.data.ints[9] +=  MyActivity.adConfigBytes[4]*5;
		if(MyActivity.adConfigBytes[5] > 0)
			GameData.data.ints[9] +=  MyActivity.adConfigBytes[5]*15;
		if(MyActivity.adConfigBytes[6] > 0)
			GameData.data.ints[9] +=  MyActivity.adConfigBytes[6]*38;
		if(MyActivity.adConfigBytes[7] > 0)
			GameData.data.ints[9] +=  MyActivity.adConfigBytes[7]*78;
		clearPendingRewards();
	}

	@Override
	public final void clearPendingRewards() {
		// A new 8-byte array is all zeros, and saving it under storagePrefix + "adc" keeps the
		// cleared counts after a restart.
		MyActivity.adConfigBytes = new byte[8];
	    FileUtil.save(GameController.storagePrefix
	  				+ "adc", MyActivity.adConfigBytes);
	}
   
	@Override
	public final void showOfferWall() {
		// Loads an interstitial through activityInstance rather than mainActivity.
		MyActivity.activityInstance.loadInterstitial();
	}
     
}
