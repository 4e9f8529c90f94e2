package net.renvivex.android.saudi.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import net.renvivex.android.saudi.util.GenUtils;

/**
 * Extension of the basic {@link BaseAdapter} that inserts banner ad views
 * at fixed positions of the delegate list
 */
public class AdViewAdapter extends BaseAdapter {

  private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

  private final BaseAdapter delegate;
  private final Activity     activity;
  private PublisherAdRequest mAdRequest;
  /**
   * Starts true so the first pass over positions 2 and 11 creates ad views. Only the listener of
   * an ad view that already exists sets it back to true.
   */
  private boolean            isAdLoaded = true;

  public AdViewAdapter(Activity activity, BaseAdapter delegate, String screenName) {
    this.activity = activity;
    this.delegate = delegate;

    Bundle extras = new Bundle();
    extras.putString("appScreen", screenName);
    // One request, tagged with the screen name under "appScreen", is reused for every ad view this
    // adapter creates.
    mAdRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(extras)).build();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {
    // Ad rows are counted only while online and while the last ad load has not failed, and only the
    // slots the items reach: 10 delegate items give 12 rows, 5 give 6, and 10 rows when offline.
    int count = delegate.getCount();
    return (GenUtils.checkConnectionStatus(getClass().getName()) && this.isAdLoaded) ? count + (count >= 10 ? 2 : count >= 2 ? 1 : 0) : count;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {
    return isItemAnAd(position) ? null : delegate.getItem(getOffsetPosition(position));
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (isItemAnAd(position) && GenUtils.checkConnectionStatus(getClass().getName()) && this.isAdLoaded) {
      // A recycled ad view keeps its current ad, so no new request is sent.
      if (convertView instanceof PublisherAdView) {
        Log.d(getClass().getName(), "I am reusing an ad");
        // Reuse ad view provided by convertView
      } else {
        Log.d(getClass().getName(), "I am creating a new ad");
        // Create new ad view object
        PublisherAdView adView = prepareAd();
        adView.loadAd(mAdRequest);
        convertView = adView;
      }
    } else {
      // map position taking the ads into account
      convertView = this.delegate.getView(getOffsetPosition(position), convertView, parent);
    }

    return convertView;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getViewTypeCount()
   */
  @Override
  public int getViewTypeCount() {
    return delegate.getViewTypeCount() + 1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItemViewType(int)
   */
  @Override
  public int getItemViewType(int position) {
    // Ads take the type number just past the delegate's last type, which is why getViewTypeCount
    // adds one. This keeps recycled ad views out of delegate rows.
    return isItemAnAd(position) ? this.delegate.getViewTypeCount() : this.delegate.getItemViewType(getOffsetPosition(position));
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#areAllItemsEnabled()
   */
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#isEnabled(int)
   */
  @Override
  public boolean isEnabled(int position) {
    return !isItemAnAd(position) && this.delegate.isEnabled(this.getOffsetPosition(position));
  }

  /**
   * Test if an item in the adapter is an ad view.
   */
  private boolean isItemAnAd(int position) {
    // Fixed ad slots, shown only while online and while the last ad load has not failed.
    // getOffsetPosition hard-codes the same two numbers, so change both places together.
    return (position == 2 || position == 11) && GenUtils.checkConnectionStatus(getClass().getName()) && this.isAdLoaded;
  }

  /**
   * @param position
   * @return the real position to pass to the delegate adapter
   */
  private int getOffsetPosition(int position) {
    // When ads are hidden, positions pass through unchanged.
    if (GenUtils.checkConnectionStatus(getClass().getName()) && this.isAdLoaded) {
      // Position 5 maps to delegate item 4, and position 12 maps to item 10.
      if (position >= 2 && position <= 11) {
        // after the first ad, up to the second ad
        position--;
      } else if (position > 11) {
        // after the second ad
        position -= 2;
      }
    }
    return position;

  }

  /**
   * @return a never-used instance of AdView
   */
  private PublisherAdView prepareAd() {
    PublisherAdView adView = new PublisherAdView(this.activity);

    adView.setAdSizes(AdSize.SMART_BANNER);
    adView.setAdUnitId(AD_UNIT_ID);

    adView.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
        AdViewAdapter.this.isAdLoaded = true;
        Log.d(getClass().getName(), "banner ad loaded just fine");
        // The flag changes getCount and the offsets, so the list must be refreshed.
        notifyDataSetChanged();
      }

      @Override
      public void onAdFailedToLoad(int error) {
        AdViewAdapter.this.isAdLoaded = false;
        Log.d(getClass().getName(), "banner ad failed to load");
        notifyDataSetChanged();

      }
    });

    return adView;
  }
}
