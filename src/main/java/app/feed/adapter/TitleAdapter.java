/*
 * Builds the tab strip for a ViewPager. Each title comes from an inflated indicator_view laid out
 * with indicatorParams. The selection line uses the accent colour and is 2 dip high. Each title
 * view is tagged with its index so the shared TabClickListener can switch pages, and it gets an
 * IndicatorChangeListener for colouring. titles is not set by the constructor, so it must be
 * filled in before the navigator asks for views; until then getCount reports 0.
 */
package app.feed.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import c.d.b.a.h.a.Nda;

import com.dravarex.monster.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.lang.ref.WeakReference;
import java.util.List;

public class TitleAdapter extends CommonNavigatorAdapter {
    public WeakReference<ViewPager> pagerRef;
    public List<String> titles;
    public View.OnClickListener tabClickListener;
    public int screenWidthDp;
    public final FrameLayout.LayoutParams indicatorParams;
    public int titleMinWidth;

    public TitleAdapter(ViewPager pager, int mode) {
        tabClickListener = new TabClickListener(this);
        this.pagerRef = new WeakReference<>(pager);
        // initialize title min width with pixels
        titleMinWidth = (int) Nda.dpToPx(pager.getContext(), 48.0F);
        DisplayMetrics dm = pager.getContext().getResources().getDisplayMetrics();
        // The width is first turned into dp and rounded up: 1080 pixels at density 2.625 gives
        // 411.43, so 412. That value is then passed to Nda.dpToPx.
        this.screenWidthDp = (int) Nda.dpToPx(pager.getContext(),
                (float) (int) Math.ceil((double) dm.widthPixels / dm.density));
        // In mode 1 every title fills its slot; in any other mode a title is half of screenWidthDp
        // wide.
        indicatorParams = mode == 1 ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(screenWidthDp / 2, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
        indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        View container = LayoutInflater.from(context).inflate(R.layout.indicator_view, null);
        titleView.setContentView(container, indicatorParams);
        ViewGroup titleContainer = titleView.findViewById(R.id.title_container);
        // runs after layout, when the container's width is known
        titleContainer.post(() -> {
            if (titleContainer != null && titleContainer.getWidth() < titleMinWidth) {
                if (titleContainer.getLayoutParams() != null) {
                    titleContainer.getLayoutParams().width = titleMinWidth;
                    titleContainer.requestLayout();
                }
            }
        });
        TextView titleText = titleView.findViewById(R.id.title_text);
        Nda.setText(titleText, titles.get(index));
        // TabClickListener reads this index back from the tag to choose the page.
        titleView.setTag(index);
        titleView.setOnClickListener(tabClickListener);
        // The adapter passed as owner is not stored by the listener; only the text view and
        // context are kept.
        titleView.setOnPagerTitleChangeListener(new IndicatorChangeListener(this, titleText, context));
        return titleView;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }
}
