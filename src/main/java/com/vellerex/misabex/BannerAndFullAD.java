/*
 * Loads and shows AdMob ads: a smart banner placed into a caller-supplied FrameLayout, plus two
 * interstitial slots whose state lives in static fields shared by every caller. loadFullAD or
 * loadFullADForSetting must run first; the matching show method shows nothing until that slot
 * reports loaded. showFullAdsStatus is the entry point for a full-screen ad: with a connection it
 * reads CC.getAdPrefData, sends false to the Facebook path when CC.flagForFB is set, and sends
 * true to showLoadedFullAD when CC.isLoadedRequired is set. The instance listener overrides only
 * defer to the superclass or ignore their input.
 */
package com.vellerex.misabex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BannerAndFullAD extends AdListener{
	private Context mContext;
    /**
     * Both slots use the same full_id ad unit; the second differs only in its close handling.
     */
    public static InterstitialAd interstitialAd,interstitialAdForSetting;
    static AdView bannerAdView;
    public BannerAndFullAD(){
    	
    }	
    static  Handler bannerHandler ;
    public static boolean isNetworkAvailable(Context ctx) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, so the null check must come
	    // first to avoid a NullPointerException.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
    @SuppressWarnings("deprecation")
    public static void loadBannerAd(final FrameLayout bannerContainer,Context context) {
    	try{
              // Message 121 from the banner listener makes the container visible
              bannerHandler= new Handler(new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						switch(msg.what){
						case 121:
							bannerContainer.setVisibility(View.VISIBLE);
							break;	
						}
						return false;
					}
				});
              // Every call adds another AdView to the container and points the static bannerAdView
              // at the newest one.
              bannerAdView = new AdView(context);
             bannerAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
              bannerAdView.setAdSize(AdSize.SMART_BANNER);
              bannerAdView.setAdListener(new BannerAdListner(context,bannerHandler));
              FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                      FrameLayout.LayoutParams.WRAP_CONTENT,
                      FrameLayout.LayoutParams.WRAP_CONTENT,
                      1);
              bannerContainer.addView(bannerAdView, adParams);
              // The container stays in whatever visibility the caller set until the listener
              // reports through the handler.
              bannerAdView.loadAd(new AdRequest.Builder().build());
    	}catch(Exception e){
    		
    	}
    }
    public static void loadFullAD(Context context){
           try{
        	   // The condition reduces to "null or not loaded": a loaded ad is kept, otherwise a
        	   // fresh instance replaces the old one.
        	   if(interstitialAd==null||(interstitialAd!=null&&!interstitialAd.isLoaded())){
                  interstitialAd = new InterstitialAd(context);
                  interstitialAd.setAdUnitId(context.getResources().getString(R.string.full_id));
                  interstitialAd.loadAd(new AdRequest.Builder().build());
                  interstitialAd.setAdListener(new AdListener(){
          	   	    @Override
          	   	    public void onAdClosed(){
          	   	    	// Closing clears the CC flag and requests the next ad on the same
          	   	    	// instance, so a later showLoadedFullAD can show it without another load
          	   	    	// call.
          	   	    	CC.isLoadedRequired=false;
          	   	    	interstitialAd.loadAd(new AdRequest.Builder().build());
          	   	    }
          	   });
        	   }
           }catch(Exception e){
        	   
           }
     }
    public static void loadFullADForSetting(Context context){
        try{
        	if(interstitialAdForSetting==null||(interstitialAdForSetting!=null&&!interstitialAdForSetting.isLoaded())){
               interstitialAdForSetting = new InterstitialAd(context);
               interstitialAdForSetting.setAdUnitId(context.getResources().getString(R.string.full_id));
               interstitialAdForSetting.loadAd(new AdRequest.Builder().build());
               interstitialAdForSetting.setAdListener(new AdListener(){
       	   	    @Override
       	   	    public void onAdClosed(){
       	   	    	// Closing only clears the CC flag and starts no new request, so this slot
       	   	    	// stays empty until loadFullADForSetting runs again.
       	   	    	CC.admobFullForSetting=false;
       	   	    }
       	   });
        	}
        }catch(Exception e){
     	   
        }
  }
    public static void showFullAdsStatus(Context context){
    	// Without a connection nothing is shown and neither CC flag is read.
    	if(isNetworkAvailable(context))
    	{
                   try{
                    	boolean temp = CC.getAdPrefData(context);
                    	if(!temp){
                    		if(CC.flagForFB){
                    			FbInt.showFBFullAds();
                    		}
                    	}else{
                    		if(CC.isLoadedRequired){
                    			showLoadedFullAD(context);
                    		}
                    	}
                    }catch(Exception e){
                    	
                    }
    	}
    }
    public static void showLoadedFullAD(Context context){
    	  try{
           	     // If loading has not finished, this call does nothing and is not retried.
           	     if(interstitialAd!=null&&interstitialAd.isLoaded()){
           	            interstitialAd.show();
           	           
           	      }
           	      }catch(Exception e){
           	    	  
           	      }
    }
    public static void showLoadedFullADForSetting(Context context){
  	  try{
         	     if(interstitialAdForSetting!=null&&interstitialAdForSetting.isLoaded()){
         	            interstitialAdForSetting.show();
         	           
         	      }
         	      }catch(Exception e){
         	    	  
         	      }
  }
	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Only the internal-error case is listed and it just breaks, so every error code ends in
		// no action.
		switch(errorCode){
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			break;
		}
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}

	
}
