package app.indicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * It only keeps the indicator and overrides no page-change methods in this class.
 */
public final class MagicIndicatorPageListener implements ViewPager.f_2 {

  public final MagicIndicator indicator;

  public MagicIndicatorPageListener(MagicIndicator magicIndicator) {
    this.indicator = magicIndicator;
  }

}
