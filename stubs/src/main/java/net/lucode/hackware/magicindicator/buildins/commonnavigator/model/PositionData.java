// Stand-in for MagicIndicator's PositionData (net.lucode.hackware.magicindicator.buildins.commonnavigator.model).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one title in the navigator's scrolling row, in px.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
