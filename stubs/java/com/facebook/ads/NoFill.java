// Part of the Facebook Audience Network stand-in (com.facebook.ads): not in the real SDK. Every load
// of this plain stand-in ends in "no fill", told to the listener on the main thread after loadAd
// returns (the callers set their listener right after loadAd). No ad ever loads, nothing is sent.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    interface ListenerSource {
        AdListener listener();
    }

    private NoFill() {
    }

    static void report(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
