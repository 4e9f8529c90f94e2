/* Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): a banner view that shows no ad. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad is served here: the request is logged and the banner stays empty. */
    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "banner " + adUnitId + " requested: " + request);
    }
}
