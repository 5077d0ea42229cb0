/*
 * Relays banner ad events to a Handler. A loaded banner becomes message 121 for the handler's
 * owner to act on, and a failed load sends nothing.
 */
package com.vellerex.misabex;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Banner listener of BannerAndFullAD.loadBannerAd: a loaded banner sends message 121, which shows
 * the banner container.
 */
public class BannerAdListner extends AdListener {
    private Context mContext;
    private Handler handler;

    public BannerAdListner(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public void onAdLoaded() {
        try {
            // sendEmptyMessage posts the message to the handler's own thread, so the banner view
            // is changed there and not in this callback.
            handler.sendEmptyMessage(121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
