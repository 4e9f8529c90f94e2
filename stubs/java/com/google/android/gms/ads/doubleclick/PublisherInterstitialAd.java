/* Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): an interstitial that never loads. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("Ads", "interstitial " + adUnitId + " requested: " + request);
    }

    public boolean isLoaded() {
        Log.i("Ads", "interstitial " + adUnitId + " asked for: not loaded");
        return false;
    }

    public void show() {
    }
}
