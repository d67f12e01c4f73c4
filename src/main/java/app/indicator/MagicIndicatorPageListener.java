/*
 * Relays every page-change callback of a ViewPager, unchanged, to a MagicIndicator, so the
 * indicator follows swipes, selections and scroll-state changes exactly as the pager reports them.
 */
package app.indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Forwards the pager's page changes to the indicator.
 */
public final class MagicIndicatorPageListener implements ViewPager.OnPageChangeListener {

  /**
   * Set once in the constructor; all three callbacks forward to this same indicator.
   */
  public final MagicIndicator indicator;

  public MagicIndicatorPageListener(MagicIndicator magicIndicator) {
    this.indicator = magicIndicator;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageSelected(int position) {
    indicator.onPageSelected(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    indicator.onPageScrollStateChanged(state);
  }

}
