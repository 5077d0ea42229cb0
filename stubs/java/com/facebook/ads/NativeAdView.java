// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdView): builds the view of a loaded
// native ad (its headline and body text).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    private NativeAdView() {
    }

    /**
     * Only headline and body; the SDK template also shows media and a button.
     */
    public static View render(Context context, NativeAd nativeAd) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getAdHeadline());
        layout.addView(headline);
        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBodyText());
        layout.addView(body);
        return layout;
    }
}
