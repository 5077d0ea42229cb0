// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): what every ad is.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    String getPlacementId();
}
