/*
 * Pages through Dao.allSectionArticles, giving each ArticleFragment its article as the serialized
 * "currentArticle" argument. One interstitial ad is requested when the adapter is built, and
 * getItem counts the fragments it creates so that the ad can be shown at one point during
 * browsing.
 */
package net.renvivex.android.saudi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.fragment.ArticleFragment;
import net.renvivex.android.saudi.model.FeedObject;

/**
 * Adapter for the articles
 * 
 */
public class SectionPagerAdapter extends FragmentPagerAdapter {
  private static final String LOG_TAG = "SectionPagerAdapter";
  private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

  private Context                    mContext;
  private PublisherInterstitialAd    interstitial;
  private PublisherAdRequest         mAdRequest;
  /**
   * Counts getItem calls, which FragmentPagerAdapter makes only when a page's fragment is not
   * already held by the FragmentManager, so it counts pages created rather than pages viewed.
   */
  private int                        slideCounter;
  
  public SectionPagerAdapter(Context context,FragmentManager fm) {
    super(fm);
    mContext = context;
    
    interstitial = new PublisherInterstitialAd(mContext);
    interstitial.setAdUnitId(AD_UNIT_ID);
    interstitial.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        Log.d(getClass().getName(), "interstitial ad loaded just fine");
      }

      @Override
      public void onAdFailedToLoad(int error) {
        Log.d(getClass().getName(), "interstitial ad failed to load");
      }
    });

    mAdRequest = new PublisherAdRequest.Builder().build();
    // The constructor issues the only ad request in this class, so the interstitial can be shown
    // at most once per adapter.
    interstitial.loadAd(mAdRequest);
  }

  @Override
  public Fragment getItem(int position) {
    slideCounter++;
    
    Log.d(LOG_TAG, LOG_TAG + ".getItem" + position);
    ArticleFragment articleFrgmnt = new ArticleFragment();
    FeedObject article = Dao.allSectionArticles.get(position);

    Bundle data = new Bundle();
    data.putSerializable("currentArticle", article);
    articleFrgmnt.setArguments(data);

    // Fires when the third created fragment is at position 0 to 2, or when the fourth is past
    // position 2; since the counter only grows, it never fires after the fourth call. Example:
    // creating positions 0, 1 and 2 fires on the third call.
    if ((position <= 2 && slideCounter == 3) || 
        (position > 2) && slideCounter == 4 )
      displayInterstitial();
    return articleFrgmnt;
  }

  @Override
  public int getCount() {
    return Dao.allSectionArticles.size();
  }

  /**
   * Does nothing while the ad is not loaded, so a trigger that arrives too early is lost.
   */
  public void displayInterstitial() {
    if (interstitial.isLoaded()) {
      interstitial.show();
    }
  }
}
