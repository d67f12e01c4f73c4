// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom, under the current title; while the pager scrolls it slides (and
 * changes colour) toward the next title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    // as wide as the title
    public static final int MODE_MATCH_EDGE = 0;
    // as wide as the title's content (a CommonPagerTitleView's content is the whole title)
    public static final int MODE_WRAP_CONTENT = 1;
    // a fixed width, centred under the title
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineHeight;
    /**
     * Fixed at 10dp in this stub, which has no setLineWidth as the library's LinePagerIndicator
     * has.
     */
    private final float mLineWidth;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(mPosition, last));
        PositionData next = mPositionDataList.get(Math.min(mPosition + 1, last));
        float left = left(current) + (left(next) - left(current)) * mPositionOffset;
        float right = right(current) + (right(next) - right(current)) * mPositionOffset;
        if (mColors != null && !mColors.isEmpty()) {
            int currentColor = mColors.get(mPosition % mColors.size());
            int nextColor = mColors.get((mPosition + 1) % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(mPositionOffset, currentColor, nextColor));
        }
        // Always a plain rectangle here; the library's LinePagerIndicator can round it with
        // setRoundRadius.
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float left(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            return (data.mLeft + data.mRight - mLineWidth) / 2f;
        }
        // MODE_WRAP_CONTENT falls through here to the title's full bounds, whereas the library
        // uses the content bounds that measurable titles report.
        return data.mLeft;
    }

    private float right(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            return (data.mLeft + data.mRight + mLineWidth) / 2f;
        }
        return data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }
}
