/*
 * Supplies SliderFragment pages from Dao.sliderHeadlines, each getting its headline as
 * "currentArticle" and its index as "arg_position". getCount reports one page, so only position 0
 * is requested.
 */
package net.renvivex.android.saudi.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.fragment.SliderFragment;

/**
 * Adapter for the Slider
 * 
 */
public class SliderPagerAdapter extends FragmentPagerAdapter {

  public SliderPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    SliderFragment sliderFrgmnt = new SliderFragment();

    Bundle data = new Bundle();
    data.putSerializable("currentArticle", Dao.sliderHeadlines.get(position));
    data.putInt("arg_position", position);

    sliderFrgmnt.setArguments(data);
    return sliderFrgmnt;
  }

  @Override
  public int getCount() {
    return 1;
  }
 
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    // Notifies the pager's observers after the base class has detached the page's fragment.
    this.notifyDataSetChanged();
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return super.isViewFromObject(view, object);
  }
}
