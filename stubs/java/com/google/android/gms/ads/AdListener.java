// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): the callbacks an ad reports.
// Plain stand-in: no ad ever loads and nothing is sent.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
