// Stand-in for com.ittianyu:bottomnavigationviewex (BottomNavigationViewEx), built on material 1.1.0's public API.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

/**
 * A BottomNavigationView with the label, icon and shifting settings of the original library. Each
 * item view carries its menu item's id, so items are found with findViewById.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    // the selected label's text appearance while animation is on; -1 until first asked
    private int animatedTextAppearance = -1;

    // top margin of every icon in px; -1 leaves material's margin
    private int iconsMarginTop = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * false: the selected label takes the unselected label's text appearance, so selecting an item
     * neither scales its label nor lifts its icon.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (animatedTextAppearance == -1) {
            animatedTextAppearance = getItemTextAppearanceActive();
        }
        int appearance = enable ? animatedTextAppearance : getItemTextAppearanceInactive();
        if (appearance != 0) {
            setItemTextAppearanceActive(appearance);
        }
        return this;
    }

    /**
     * false: every item shows its label; true: only the selected one does.
     */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    /**
     * false: the selected item does not move sideways.
     */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /**
     * Both labels of every item (selected and unselected) get this size in sp.
     */
    public BottomNavigationViewEx setTextSize(float sp) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            View item = findViewById(menu.getItem(i).getItemId());
            ((TextView) item.findViewById(R.id.smallLabel)).setTextSize(sp);
            ((TextView) item.findViewById(R.id.largeLabel)).setTextSize(sp);
        }
        return this;
    }

    public BottomNavigationViewEx setIconSize(float dp) {
        setItemIconSize((int) (dp * getResources().getDisplayMetrics().density + 0.5f));
        return this;
    }

    /**
     * Top margin of every icon in px, kept when an item is selected (material resets it then; it
     * is applied again before each measure).
     */
    public BottomNavigationViewEx setIconsMarginTop(int marginTop) {
        iconsMarginTop = marginTop;
        requestLayout();
        return this;
    }

    /**
     * Index of the item in the menu, -1 if it is not there.
     */
    public int getMenuItemPosition(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == item.getItemId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (iconsMarginTop >= 0) {
            Menu menu = getMenu();
            for (int i = 0; i < menu.size(); i++) {
                View icon = findViewById(menu.getItem(i).getItemId()).findViewById(R.id.icon);
                ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin = iconsMarginTop;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
