/*
 * Shows a progress dialog, creates a Facebook Audience Network interstitial, starts loading it and
 * cancels the dialog when the load succeeds or fails. The static interstitialAd is shared with
 * showFBFullAds, which shows it only once loaded; dismissal clears CC.flagForFB, the flag
 * BannerAndFullAD.showFullAdsStatus checks before calling showFBFullAds.
 */
package com.vellerex.misabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbInt{
	public static InterstitialAd interstitialAd;
	private static ProgressDialog dialog;
public static void fullScreenFBADs(final Context context){
	try{
		 // The dialog is static, so a second call replaces it and the listeners cancel only the
		 // newest one.
		 dialog = new ProgressDialog(context);
	      dialog.setMessage("Loading ad...");
	      dialog.setCancelable(true);
	      dialog.setInverseBackgroundForced(false);
	      dialog.show();	
	}catch(Exception e){
		e.printStackTrace();
	}
try{
     interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
    // Load a new advertisement
    interstitialAd.loadAd();
     interstitialAd.setAdListener(new InterstitialAdListener() {
       @Override
       public void onError(Ad ad,AdError error) {
       	try{
       		if(dialog!=null){
       			dialog.cancel();
       		}
       	}catch(Exception e){
       		
       	}
       }

       @Override
       public void onAdLoaded(Ad ad) {
       	try{
       		if(dialog!=null){
       			dialog.cancel();
       		}
       	}catch(Exception e){
       		
       	}
       }

       @Override
       public void onAdClicked(Ad ad) {
           // Ad clicked callback
       }

       @Override
       public void onInterstitialDismissed(Ad ad) {
       	// Clearing the flag keeps showFullAdsStatus from taking the Facebook path again.
       	CC.flagForFB=false;
       }

       @Override
       public void onLoggingImpression(Ad ad) {
           // Ad impression logged callback
       }

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		Toast.makeText(context, "Showing Ad", Toast.LENGTH_SHORT).show();
	}
   });
}catch(Exception e){
	
}
 

}
public static void showFBFullAds(){
    // Nothing happens if fullScreenFBADs was never called or its load has not completed.
    if(interstitialAd!=null&&interstitialAd.isAdLoaded()){
    	interstitialAd.show();
    }
}
}
