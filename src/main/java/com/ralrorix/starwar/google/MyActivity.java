/*
 * Main game activity. It sets the game's static configuration, starts the libGDX application, and
 * lays a banner and close button over it. It also loads saved counters and wires up billing,
 * offerwall coins, analytics, feedback and the idle-notification service. Listener and handler
 * classes hold this instance and change adView, closeButton and adHidden, while static fields such
 * as adVisible, pendingRating, coinDelta and rewardMessage are shared with them. Lifecycle methods
 * come in pairs: onStart registers the purchase observer and onStop unregisters it. onResume polls
 * for coins and for a pending rating reward, and onDestroy releases what onCreate opened.
 */
package com.ralrorix.starwar.google;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apptentive.android.sdk.c_2;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.privozo.data.ImageData_Gdx;
import com.privozo.data.DataLoader;
import com.privozo.data.RecordStore;
import com.privozo.engine.Stage;
import com.privozo.game.GameApp;
import com.privozo.game.GameControl_Gdx;
import com.privozo.game.GameManager;
import com.privozo.game.LoadingScene;
import com.privozo.game.com.GameController;
import com.privozo.ralrorix.google.sparta.BillingService;
import com.privozo.ralrorix.google.sparta.PurchaseManager;
import com.privozo.ralrorix.google.sparta.PurchaseObserverRegistry;
import com.privozo.util.FileUtil;
import com.privozo.util.GameScreen;
import com.privozo.util.Painter;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.OfferBanner;
import com.sponsorpay.sdk.android.publisher.OfferBannerRequest;
import com.sponsorpay.sdk.android.publisher.SPOfferBannerListener;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.tapjoy.ae;
import com.tapjoy.p;
import com.tapjoy.y;

import java.util.Hashtable;

public class MyActivity extends AndroidApplication implements SPOfferBannerListener, p, ae {

    /**
     * Replaced on every showDialog call, so it holds only the most recent builder.
     */
    public static AlertDialog.Builder dialogBuilder;
    
    /**
     * This field and mainActivity are both set to the instance in onCreate; showRatingDialog
     * depends on mainActivity being set.
     */
    public static MyActivity activityInstance = null;
    
    /**
     * Read once in onCreate and passed to every coin request and to the interstitial request; null
     * until then.
     */
    public static String deviceId = null;
    /**
     * Written by CurrencyListener with the latest delta from the currency server.
     */
    public static int coinDelta = 0;

    public static MyActivity mainActivity = null;
    
    private Handler mainHandler;
    
    private BillingObserver purchaseObserver;
    private PurchaseManager purchaseManager;
    
    public static boolean adsEnabled = true;
	/**
	 * Starts true to match the banner's initial visibility. It and adHidden are written only by
	 * AdVisibilityHandler and AdViewListener.
	 */
	public static boolean adVisible = true;
	public static boolean adReceived = false;
	/**
	 * Set by showRatingDialog and cleared by the next onResume, so the rating reward is checked
	 * once per prompt.
	 */
	public static boolean pendingRating = false;
	public static boolean loggingEnabled = true;
	/**
	 * Purchase counters indexed like the rows of Buy.itemTable. A saved file replaces the eight
	 * zero bytes in onCreate, so after that the length is whatever was saved.
	 */
	public static byte[] adConfigBytes = new byte[8];
	/**
	 * Keeps {-1, -1} unless onCreate finds saved ints under storagePrefix plus "_awd".
	 */
	public static int[] adConfigInts = {-1, -1};
	/**
	 * Text shown by showDialog; onResume sets it before posting the dialog message.
	 */
	public static String rewardMessage = null;
	
	/**
	 * Created at construction, so it is bound to the thread that creates the activity.
	 */
	public  Handler eventHandler=new EventHandler(this);
    	
    static String logTag = "Alternate Apptentive Example";

    AdView adView;
    boolean adHidden = false;

    //sponsor pay config
    String sponsorToken = "YOUR_SPONSORPAY_SECURITY_TOKEN";
	/**
	 * Passed with deviceId to every requestNewCoins call in onCreate and onResume.
	 */
	String sponsorId="YOUR_SPONSORPAY_APP_ID";

	
	public void getDisplayAdResponse(View view) {
		
	}

    /**
     * Only prints the item id and status separated by four spaces; BillingObserver calls it for
     * each billing event.
     */
    static void logPurchaseStatus(String itemId, String status) {
        System.out.println(itemId + "    " + status);
    }

    /**
     * Requires mainActivity to be set by onCreate. It loads the six prompt strings, shows the
     * rating prompt, and marks pendingRating so the next onResume checks whether the prompt led to
     * a rating. EventHandler calls it for what 1.
     */
    public static void showRatingDialog() {

    	String title = mainActivity.getString(R.string.apptentive_rating_title);
		String message = mainActivity.getString(R.string.apptentive_rating_message);
		String rateAfter = mainActivity.getString(R.string.apptentive_rating_rate);
		String feedbackAfter = mainActivity.getString(R.string.apptentive_rating_feedback);
		String remindAfter = mainActivity.getString(R.string.apptentive_rating_remind);
		String supressAlways = mainActivity.getString(R.string.apptentive_rating_no);
		pendingRating = true;

		System.out.println("setStart 2");
		
		c_2.a().a(mainActivity, title, message, rateAfter, feedbackAfter, remindAfter, supressAlways);
	}
    Button closeButton ;
    /** Disabled at create, enabled again at destroy. */
    KeyguardManager.KeyguardLock keyguardLock;


    @Override
    public void onCreate(Bundle icicle) 
    {
        // The keyguard is disabled before anything else and re-enabled at the end of onDestroy.
        keyguardLock = ((KeyguardManager) this.getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("");
        keyguardLock.disableKeyguard();				// 锁屏处理
    	mainActivity = this;

    	// Apptentive
 		c_2.a(this);
    	super.onCreate(icicle);
        activityInstance = this;

        SponsorPayAdvertiser.register(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();	
		
		// All of these static settings are assigned before bindAndroid and initialize, so they are
		// in place before the game application starts.
		GameController.screenMode = 5;
	    GameScreen.loaded = true;
	    GameController.loadState = 1;
	    // This prefix names both saved files read below: "08adc" for the counters and "08_awd" for
	    // the ints.
	    GameController.storagePrefix = "08";
	    GameController.saveState = 0;
	    
	    Stage.startIndex = 0;

	    GameController.adShown = true;
	    Painter.enabled = true;
	    GameManager.frameDelay=40;
	    DataLoader.enabled = true;
	    GameManager.featureEnabled = true;
	    GameManager.optionEnabled = true;
	    GameController.soundOn = true;
	    GameController.english = true;
	    ImageData_Gdx.enabled = true;
	    LoadingScene.enabled = true;
	    GameManager.startMode = 1;
	    GameControl_Gdx.bindAndroid(this);
	        initialize(new GameApp());

	        // The overlay is added with addContentView after initialize, so it sits over the game
	        // view.
	        RelativeLayout layout = new RelativeLayout(this);
	        this.adView = new AdView(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
	        com.google.ads.d adRequest = new com.google.ads.d();
	        this.adView.a(adRequest);
	        adView.a(new AdViewListener(this));
	        android.widget.RelativeLayout.LayoutParams adly = new RelativeLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Both the banner and the close button are aligned to the top. The button is added
	        // after the banner, so it draws over it.
	        adly.addRule(RelativeLayout.ALIGN_TOP);
	        layout.addView(adView, adly);
	        closeButton = new Button(this);
	        closeButton.setText("close");
	        closeButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        lp.addRule(RelativeLayout.ALIGN_TOP);
	        closeButton.setOnClickListener(new CloseButtonListener(this));
	        // The button starts GONE while the banner starts visible, and it appears only when a
	        // HANDLER_SHOW follows a hide.
	        closeButton.setVisibility(View.GONE);
	        layout.addView(closeButton, lp);
	        addContentView(layout,  new RelativeLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
	        
	        String adcPath = GameController.storagePrefix + "adc";
			byte[] tempbytes = FileUtil.readBytes(adcPath);
			// A missing file returns null and keeps the eight zero counters. BillingObserver
			// rewrites this file after each purchase.
			if (tempbytes != null)
				adConfigBytes = tempbytes;
			
			String awdPath = GameController.storagePrefix + "_awd";
			int[] tempints = RecordStore.readInts(awdPath);
			if (tempints != null) 
				adConfigInts = tempints;
			
			// Created on the thread running onCreate and passed to the observer's base class.
			mainHandler = new Handler();

			purchaseObserver = new BillingObserver(this, mainHandler);
			
			// The context is given to the billing service before it starts; onDestroy releases it.
			billingService = new BillingService();
			billingService.setContext(this);
			billingService.start();

			purchaseManager = new PurchaseManager(this);
			
			// The observer must exist before it is registered; onStart registers it again each
			// time the activity becomes visible.
			PurchaseObserverRegistry.register(purchaseObserver);
			
			// currencyListener is a field built at construction, so it is ready for this first
			// coin request.
			SponsorPayPublisher.requestNewCoins(getApplicationContext(), deviceId, currencyListener, null, sponsorToken, sponsorId);

			// The same device id as deviceId is used as the analytics user id.
			String tDevID =  ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.setUserId(tDevID);

			
			// Apptentive
			c_2.b(this);
			//tapjoy	
			Hashtable<String, String> extraParams = new Hashtable<String, String>();
			y.a();
			extraParams.put("enable_logging", "true");	
			com.tapjoy.d.a(this.getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", extraParams);
			com.tapjoy.d.a();
			
			com.tapjoy.d.a(this);
			
			// Starting the service also resets its idle timer through MessageService.onStart.
			startService(new Intent(this, MessageService.class));
    }

    @Override
    public void onDestroy() {
		if(adView!= null)
		{
			adView.a();
		}
    	com.tapjoy.d.a();
        com.tapjoy.d.c();
    	// These calls release what onCreate set up, and the keyguard is restored just before the
    	// superclass teardown.
    	purchaseManager.close();
    	billingService.release();
    	FlurryAgent.onEndSession(this);
    	c_2.d(this);
    	keyguardLock.reenableKeyguard();

        super.onDestroy();
    }

    /**
     * Builds a new dialog each call, showing rewardMessage with an OK button whose listener does
     * nothing more. Reached through EventHandler what 0, which onResume posts after a rating
     * reward.
     */
    public final Dialog showDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        System.out
                .println("clpqystr_getNameString=" + rewardMessage);
        dialogBuilder.setMessage(rewardMessage);
        dialogBuilder.setPositiveButton("OK", new DialogClickListener(this));
        return dialogBuilder.show();
    }


    /************** Request Method Calls ****************/

    public final void showAd() {
   	 // Goes through adHandler so the view changes run on the handler's thread. The handler acts
   	 // only if the banner is currently hidden.
   	 System.out.println("show ad");
	    Message message = new Message();
		message.what = HANDLER_SHOW;
		adHandler.sendMessage(message);
    }
    
    /**
     * Loads an interstitial ad and shows it; loading errors are ignored.
     */
    public final void loadInterstitial() {
        // Only a RuntimeException is caught and dropped. Load outcomes arrive in
        // InterstitialListener.
        try
        {	
        	SponsorPayPublisher.loadShowInterstitial(this, deviceId, new InterstitialListener(this));
        }
        catch(RuntimeException e)
        {
        }
    }
    public final void hideAd()
    {
    	// Sends the same hide message as the close button.
    	adHandler.sendEmptyMessage(HANDLER_HIDE);
    }

    /**
     * Message codes for adHandler; AdVisibilityHandler switches on them, so they only need to
     * differ.
     */
    static final int HANDLER_HIDE = 1;
    static final int HANDLER_SHOW = 0;

    Handler adHandler = new AdVisibilityHandler(this);

    /**
     * Shared by the onCreate request and every onResume request, so all coin replies go through
     * one CurrencyListener.
     */
    SPCurrencyServerListener currencyListener = new CurrencyListener(this);

    /**
     * The offer banner callbacks are implemented as no-ops.
     */
    @Override
    public void onSPOfferBannerAvailable(OfferBanner spOfferBanner) {
    }

    @Override
    public void onSPOfferBannerNotAvailable(OfferBannerRequest spOfferBannerRequest) {
    }

    @Override
    public void onSPOfferBannerRequestError(OfferBannerRequest spOfferBannerRequest) {
    }


    // Apptentive

    public void onFetchSurveyButtonPressed(View sender) {
        // The result arrives in SurveyFetchListener, which reports it with a toast on the UI
        // thread.
        c_2.c().a(new SurveyFetchListener(this));
    }

    public void onShowSurveyButtonPressed(View sender) {
        c_2.c().a(this);
    }

    public void onFeedbackButtonPressed(View sender) {
			c_2.b().a(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.tapjoy.d.a();
        com.tapjoy.d.b();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister call in onStop.
        PurchaseObserverRegistry.register(purchaseObserver);	
    }

    @Override
    protected void onStop() {
        super.onStop();
        PurchaseObserverRegistry.unregister();
        c_2.c(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        try
        {		     
        	// Coins are polled on every resume. A failure is printed and not rethrown, so the
        	// rating check below still runs.
        	SponsorPayPublisher.requestNewCoins(getApplicationContext(), deviceId, currencyListener, null, sponsorToken, sponsorId);
        }catch(Exception ep)
        {
        	ep.printStackTrace();
        }
        
        try
        {
	        // If an exception is thrown before the flag is cleared, pendingRating stays true and
	        // the check repeats on the next resume.
	        if(pendingRating)
	        {
	        	if(com.apptentive.android.sdk.o.d())
	        	{
					// Mirrors CurrencyListener: the action value is set before granting. Here a
					// fixed 400 coins is granted and the text "400 coins reward !" is shown.
					com.privozo.sdk.Buy.currentAction = 100;
					if(GameController.sdkProvider!=null){
						GameController.sdkProvider.grantReward(400);
					}
	    			rewardMessage = "400 coins reward !";
	    			
	                Message message = new Message();
	                // What 0 makes EventHandler call showDialog, which displays the rewardMessage
	                // set just above.
	                message.what = 0;
	        		eventHandler.sendMessage(message);
		        	com.apptentive.android.sdk.o.e();
	        	}
	        	// Cleared whether or not the reward was granted, so each prompt is checked only
	        	// once.
	        	pendingRating = false;
	        }
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }

    }

    /**
     * Assigned in onCreate and released in onDestroy.
     */
    public BillingService billingService = null;


	
}
