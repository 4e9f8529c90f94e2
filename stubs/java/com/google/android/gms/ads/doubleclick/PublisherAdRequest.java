/* Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): an ad request and its builder. */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {
    private final AdMobExtras extras;

    private PublisherAdRequest(AdMobExtras extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "PublisherAdRequest" + (extras == null ? "{}" : extras.getExtras());
    }

    public static final class Builder {
        private AdMobExtras extras;

        public Builder addNetworkExtras(AdMobExtras extras) {
            this.extras = extras;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(extras);
        }
    }
}
