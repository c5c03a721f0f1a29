/*
 * Declares the two purchase hooks a platform implements: start a store purchase, then credit the
 * reward it bought.
 */
package com.privozo.sdk;

/**
 * Purchases: startPurchase asks the store for an item (100 = offer wall), grantReward credits
 * what was bought.
 */
public abstract class Sdk {
	public abstract void startPurchase(int actionId);

	public abstract void grantReward(int whichItem);
}
