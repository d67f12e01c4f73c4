// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator.buildins.commonnavigator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip: the adapter's titles in a horizontally scrolling row with the adapter's indicator
 * under them. Page events select and deselect the titles, tell them how far they scroll in or out,
 * move the indicator and keep the current title in the middle of the view where the row allows.
 * Clicks are left to the titles' own listeners.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    // ViewPager.SCROLL_STATE_IDLE
    private static final int SCROLL_STATE_IDLE = 0;

    private CommonNavigatorAdapter mAdapter;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastPositionOffsetSum;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * This stub rebuilds the row only when an adapter is set after attach. Its adapter has no
     * data-set observer, so a changed count shows only after another setAdapter or attach. In the
     * library, notifyDataSetChanged rebuilds the titles.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mScrollView != null) {
            init();
        }
    }

    /**
     * Builds the row from the adapter; the current title is selected, the others deselected.
     */
    private void init() {
        removeAllViews();
        mTitles.clear();
        mPositionDataList.clear();
        mIndicator = null;
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout row = new FrameLayout(getContext());
        mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (mAdapter == null) {
            return;
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            row.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        if (mCurrentIndex >= count) {
            mCurrentIndex = 0;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            if (title instanceof View) {
                // Each title here takes its own width. The library's CommonNavigator can instead
                // split the width by the adapter's title weights once setAdjustMode(true) is set.
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * After each layout the indicator gets the titles' bounds, and when the pager is at rest the
     * row scrolls to the current title.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null || mIndicator == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = mTitleContainer.getLeft() + title.getLeft();
            data.mTop = mTitleContainer.getTop() + title.getTop();
            data.mRight = mTitleContainer.getLeft() + title.getRight();
            data.mBottom = mTitleContainer.getTop() + title.getBottom();
            mPositionDataList.add(data);
        }
        mIndicator.onPositionDataProvide(mPositionDataList);
        if (mScrollState == SCROLL_STATE_IDLE) {
            onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitles.size();
        float positionOffsetSum = position + positionOffset;
        boolean leftToRight = positionOffsetSum >= mLastPositionOffsetSum;
        mLastPositionOffsetSum = positionOffsetSum;
        if (positionOffset == 0f) {
            // a pager at rest on another page (its first layout, a restored page) selects it
            if (mScrollState == SCROLL_STATE_IDLE && position != mCurrentIndex && position < count) {
                select(position);
            }
        } else if (position + 1 < count) {
            if (leftToRight) {
                mTitles.get(position).onLeave(position, count, positionOffset, true);
                mTitles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
            } else {
                mTitles.get(position + 1).onLeave(position + 1, count, 1f - positionOffset, false);
                mTitles.get(position).onEnter(position, count, 1f - positionOffset, false);
            }
        }
        if (mScrollView != null && position < mPositionDataList.size()) {
            PositionData current = mPositionDataList.get(position);
            PositionData next = mPositionDataList.get(Math.min(position + 1, mPositionDataList.size() - 1));
            float currentCenter = (current.mLeft + current.mRight) / 2f;
            float nextCenter = (next.mLeft + next.mRight) / 2f;
            float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
            mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (position < mTitles.size()) {
            select(position);
        }
    }

    private void select(int position) {
        int count = mTitles.size();
        if (position != mCurrentIndex && mCurrentIndex < count) {
            mTitles.get(mCurrentIndex).onDeselected(mCurrentIndex, count);
        }
        mCurrentIndex = position;
        mTitles.get(position).onSelected(position, count);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
