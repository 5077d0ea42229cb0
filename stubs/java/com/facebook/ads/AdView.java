// Stand-in for Facebook Audience Network (com.facebook.ads.AdView): a banner view.
// Plain stand-in: the view stays empty and every load ends in "no fill"; nothing is sent.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public void loadAd() {
        NoFill.report(this, new NoFill.ListenerSource() {
            @Override
            public AdListener listener() {
                return adListener;
            }
        });
    }

    @Override
    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
