/*
 * Hosts the native game inside a GL surface view and carries its commands to Android: in-app
 * purchases, analytics pages and events, an exit prompt and a store page. onCreate reads the
 * version name and device ID, which tag every analytics event. It then starts a billing service
 * whose observer decides whether purchases are allowed, and opens an analytics session. Purchase
 * results reach the view through onPurchase with PURCHASE_OK or PURCHASE_FAIL. They come at once
 * when billing is unavailable, or later from the observer callbacks. The observer is registered
 * while the activity is started, and billing and analytics are released in onDestroy.
 */
package com.bratedex.armydefense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.bratedex.dungeons.BillingService;
import com.bratedex.dungeons.Consts;
import com.bratedex.dungeons.PurchaseObserver;
import com.bratedex.dungeons.ResponseHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HeroDefense extends Cocos2dxActivity{


	/**
	 * Result codes passed with the item id to the view's onPurchase, so the game learns each
	 * purchase outcome.
	 */
	private final static int PURCHASE_OK = 0;
	private final static int PURCHASE_FAIL = 1;
	
	private Cocos2dxGLSurfaceView mGLView;
	private GoogleAnalyticsTracker mTracker;
	
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
	private BillingService mBillingService;
	/**
	 * Stays false until the observer's onBillingSupported reports support, so any purchase asked
	 * for before that callback fails at once.
	 */
	private boolean mSupportInAppBilling = false;
	/**
	 * Developer payload sent with a purchase request; it starts as the device ID, but OnPurchase
	 * overwrites it with the commodity, so a request's payload always equals its item id.
	 */
	private String mPayloadContents = null;
    /**
     * Both are appended to every analytics event label; they keep the fallback text when the
     * lookup throws or returns null.
     */
    private String VersionName_ = "unkown";
    private String Id_ = "unkown";
	static {
        System.loadLibrary("cocos2d");
        System.loadLibrary("cocosdenshion");
        System.loadLibrary("game");
	}

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		
		mSupportInAppBilling = false;

		String pkg = getApplication().getPackageName();
		super.setPackageName(pkg);
		
		{
		    try {
		        VersionName_ = this.getPackageManager().getPackageInfo(pkg, 0).versionName;
		        if(VersionName_ == null)
		        	VersionName_ = "unkown";
		    } catch (Exception e) {
		    }
			
		    try {
		    	Id_ = Settings.Secure.getString(
		    			getContentResolver(), 
		                Settings.Secure.ANDROID_ID);
		    	if(Id_ == null)
		    		Id_ = "unkwon";
		    	mPayloadContents = Id_;
		    } catch (Exception e) {
		    }
		}
		

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.game_demo);

		this.mGLView = findViewById(R.id.game_gl_surfaceview);
		this.mGLView.setTextField(findViewById(R.id.textField));
		
		// Posting defers the size read until after layout; reading the view's size directly in
		// onCreate would give zero.
		mGLView.post(new Runnable(){
			@Override
			public void run() {
				screenHeight = mGLView.getHeight();
				screenWidth = mGLView.getWidth();
			}
		});		    
        {
    		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver();
    		// Create the service that communicates with Android Market using
    		// in-app billing
    		mBillingService = new BillingService();
    		mBillingService.setContext(this);
    		ResponseHandler.register(mDungeonsPurchaseObserver);
    		// It's the first time in onCreate(),then we check whether billing is supported
    		mBillingService.checkBillingSupported();
        }
		
		mTracker = GoogleAnalyticsTracker.getInstance();
		// The tracker batches hits and dispatches them every 60 seconds.
		mTracker.startNewSession("UA-00000000-0", 60, this);  
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Register transaction observer
        ResponseHandler.register(mDungeonsPurchaseObserver);
        
    }    
    
    @Override
    protected void onStop()
    {      
        super.onStop();
        // Unregister transaction observer
        ResponseHandler.unregister(mDungeonsPurchaseObserver);
        
    }   

    @Override protected void onDestroy()
    {
		super.onDestroy();
	
		//Clean up
		// Removes the internal connection to the Android Market and unbinds
		mBillingService.unbind();
		mTracker.stopSession();
    }

	// ===========================================================
	// Methods
	// ===========================================================
    @Override
	protected void OnUserCmd(String cmd)
	{
		// Matching is exact and case-sensitive; ad commands and unknown commands are ignored.
		if(cmd.equals("hide_ad") || cmd.equals("show_ad"))
		{
			
		}else if(cmd.equals("fullversion"))
		{
			this.showFullVersion();
		}else if(cmd.equals("exit"))
		{
			this.exitApp();
		}else
		{
			
		}
	}
    @Override
	protected void OnAnalyticsPage(String page)
	{
		// A page name such as "menu" is tracked as "/menu".
		mTracker.trackPageView("/" + page);  
	}
    @Override
	protected void OnAnalyticsEvent(String args)
	{
		// Expects "category,action,label". For example, "level,win,3" becomes trackEvent("level",
		// "win", "3|version=...|id=...", 0). Any other number of comma parts, such as a label
		// containing a comma, is dropped silently.
		String[] ss = args.split(",");
		if(ss.length == 3)
		{
			ss[2] += "|version=" + VersionName_ + "|id=" + Id_;
			mTracker.trackEvent(ss[0], ss[1], ss[2], 0);
		}
	}
    @Override
	protected void OnPurchase(String sCommodity)
	{
		mPayloadContents = sCommodity;
    	// Request the purchase for the item included in the SKU
    	// If in-app billing is not able to be completed during this session, provide a message
    	boolean success = false;
    	// A false result, or billing not being supported, fails the purchase at once; a true
    	// result means the outcome arrives later through the observer.
    	if(this.mSupportInAppBilling)
    	{
    		success = this.mBillingService.requestPurchase(sCommodity, mPayloadContents);
    	}
        // If purchase cannot be done, provide a message
        if (!success) {
        	HeroDefense.showMessageBox("Can't make purchases",
        		"The Market billing service is not available at this time.");
            this.mGLView.onPurchase(sCommodity, PURCHASE_FAIL);
        }        
	}
	

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private class DungeonsPurchaseObserver extends PurchaseObserver {
		public DungeonsPurchaseObserver() { super(HeroDefense.this); }
	    @Override
	    public void onBillingSupported(boolean supported) 
	    {
	    	HeroDefense.this.mSupportInAppBilling = supported;
	    }
	    @Override
	    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                          String orderId, long purchaseTime, String developerPayload) 
	    {
	    	
	    	// Routed through OnAnalyticsEvent so the version and id are appended; for an item
	    	// "gold" the label becomes "PURCHASED|itemId=gold|payLoad=gold".
	    	HeroDefense.this.OnAnalyticsEvent("inapp,"+itemId+ ","+purchaseState+ "|itemId=" + itemId + "|payLoad=" + developerPayload);
	    	
	    	if (Consts.PurchaseState.PURCHASED == purchaseState)
	        {
	        	String id = itemId;
	        	// An empty item id falls back to the payload, which OnPurchase set to the
	        	// commodity name.
	        	if(id.length() < 1)
	        	{
	        		id = developerPayload;
	        	}

	        	HeroDefense.this.mGLView.onPurchase(id, PURCHASE_OK);
	        }
	    	else
	    	{
	    		// Every state other than PURCHASED is reported to the game as a failure, with a
	    		// message.
	    		HeroDefense.showMessageBox("purchase failed", "purchase failed, you can try again later.");
	        	HeroDefense.this.mGLView.onPurchase(itemId, PURCHASE_FAIL);
	    	}
	  
	    }
	    @Override
	    public void onRequestPurchaseResponse(String itemId, Consts.ResponseCode responseCode)
	    {
	    	HeroDefense.this.OnAnalyticsEvent("inapp,"+itemId+ ","+responseCode);
	    	// Success is left to onPurchaseStateChange, so nothing is reported here.
	    	if (responseCode == Consts.ResponseCode.RESULT_OK) 
	        {
	        }
	    	else
	    	{
                // A user cancel reports failure without a message box; other error codes show one
                // as well.
                if(responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
                {
                    HeroDefense.this.mGLView.onPurchase(itemId, PURCHASE_FAIL);
                }
                else{
                    HeroDefense.showMessageBox("purchase failed",
                        "purchase failed, you can try again later..");
                    HeroDefense.this.mGLView.onPurchase(itemId, PURCHASE_FAIL);
                    
                }
	    	}
	    }

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view is paused and resumed together with the activity.
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	private void exitApp(){
        Dialog dialog = new AlertDialog.Builder(this)
        .setTitle("Army Defense")
        .setMessage("Are you really want to exit?")
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The view is paused before finish, and System.exit ends the process rather than
				// leaving it cached.
				HeroDefense.this.mGLView.onPause();
				HeroDefense.this.finish();
				System.exit(0);
			}
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			// Cancel only dismisses the dialog.
			public void onClick(DialogInterface dialog, int whichButton) {

				
			}
        })
        .create();
        dialog.show();
	}
	
	private void showFullVersion(){
        Dialog dialog = new AlertDialog.Builder(this)
        .setTitle("Full Version")
        .setMessage("1.6 maps \n2.More equip items\n4.Reward more gold\n5.No ads")
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The store listing opened is fixed by this literal, not taken from the package
				// name read in onCreate.
				String packageName = "com.bratedex.armydefense";
				Uri uri = Uri.parse("market://details?id=" + packageName);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent);
			}
        })
        .create();
        dialog.show();
	}

}
