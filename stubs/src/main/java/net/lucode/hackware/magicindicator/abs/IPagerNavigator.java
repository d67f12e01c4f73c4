// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs).
package net.lucode.hackware.magicindicator.abs;

/**
 * What MagicIndicator shows: it gets the pager's page events and is told when it is shown or
 * taken away.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
