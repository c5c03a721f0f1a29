package com.privozo.sdk;

import android.content.Intent;

import com.privozo.game.GameData;
import com.privozo.game.GameManager;
import com.privozo.game.MyGame;
import com.ralrorix.starwar.google.MyActivity;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

public class Buy extends Sdk {


public static int currentAction = 0;

public static int pendingIndex = 0;




	/// 商品的Id列表
	public static String[][] itemTable = {
		
		{"001", "Get 2000 coin"},

		{"003", "Get 6000 coin"},

		{"005", "Get 14000 coin"},

		{"006", "Get 30000 coin"},

		{"002", "Get 5 Gems"},

		{"004", "Get 15 Gems"},

		{"007", "Get 38 Gems"},

		{"008", "Get 78 Gems"}

		};
	
	@Override
	public final void startPurchase(int actionId) 
	{
		// Kept so grantReward can tell an offer-wall credit from a pack purchase.
		currentAction = actionId;
// 100 opens the offer wall with request code 0xFF. Any other value must be an itemTable index from
// 0 to 7.
if (actionId == 100)
		{
			Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(
			MyActivity.activityInstance,
			MyActivity.deviceId
			);
			MyActivity.activityInstance.startActivityForResult(offerWallIntent, 0xFF);
		} 
else
		{
			pendingIndex = actionId;
			
			MyActivity.mainActivity.billingService.purchase(itemTable[actionId][0],  itemTable[actionId][1]);
			
		}
	}
@Override
public final void grantReward(int whichItem)
{

	// Here whichItem is a coin amount, not an index. It goes to data.ints[4] when the current
	// scene is GameData, and otherwise into MyGame.bonusGold.
	if(currentAction==100)
	{
		if (GameData.data != null && GameData.data.ints != null) 
		{
			if (GameManager.getInstance().sound instanceof GameData) 
			{
				GameData.data.ints[4] += whichItem;
				MyGame.paused = true;
			} 
		else 
		{
				MyGame.bonusGold += whichItem;
				MyGame.paused = false;
			}
		} 
	else 
	{
			MyGame.bonusGold += whichItem;
			MyGame.paused = false;
		}

	}
else
	{
// The index, not the id string, picks the reward, and the amounts follow itemTable order. Values
// outside 0-7 grant nothing, and GameData.data must be set.
if (whichItem == 0)
		{
			
			GameData.data.ints[4] += 2000;


		} 
	else
		{
if (whichItem == 1) {
			
			GameData.data.ints[4] += 6000;
			
		}
	
		else
		{
			if (whichItem == 2) {
				GameData.data.ints[4] += 14000;
				
			}
		else
			{
				if (whichItem == 3) {
				GameData.data.ints[4] += 30000;
			} 
			else
			{
if (whichItem == 4) 
			{
				GameData.data.ints[9] += 5;
				
			} 
else
				{
					if (whichItem == 5) 
				{
					GameData.data.ints[9] += 15;

				} 
				else
				{
					if (whichItem == 6) {
					GameData.data.ints[9] += 38;

				}
				else
				{
					if (whichItem == 7)
					GameData.data.ints[9] += 78;
				}
				}
					
			}
				
			}			
		}
	
	}	
	}
}
}
}
