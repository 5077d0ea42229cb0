/*
 * Requests one Facebook native ad and puts the rendered view into the given container once it
 * loads. Every callback apart from onAdLoaded is left empty.
 */
package com.vellerex.misabex;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Loads a Facebook native ad into a container. The container is filled and shown only once the ad
 * has loaded; on an error it is left as it was.
 */
public class FBNative {

    public static void showNativeAd(final Context context, final LinearLayout container) {
        try {
            // Made final so the load callback can pass this same ad to render.
            final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // Clears the container first, so repeated loads each leave only one ad
                        // view.
                        container.removeAllViews();
                        container.addView(NativeAdView.render(context, nativeAd));
                        container.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading runs asynchronously. Any exception thrown while setting up the request is
            // caught and printed, and the container is left unchanged.
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
