/*
 * Builds a row of tab views from a ViewPager's adapter, one per page, and keeps an indicator bar
 * under the current tab in step with the pager. setViewPager is the entry point: it registers a
 * page-change listener that writes the position and swipe offset into the inner TabStrip, then
 * fills the strip. TabStrip holds that shared state and paints the indicator in its onDraw.
 */
package drameza.visual.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab a page, titled from the pager's adapter. A tap on a tab turns
 * the pager to it, and an indicator under the selected tab follows the pager as it is swiped.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private int tabViewLayoutId, tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets evenly distributed tabs share the whole width
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip is this scroll view's only child, which is how callers reach the tab views
        // through getChildAt(0).
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read only while tabs are built, so it must be set before setViewPager to take effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    // Each tab is the layout given, with its title in the text view given
    public void setCustomTabView(@LayoutRes int layoutResId, @IdRes int textViewId) {
        // Also read only in populateTabStrip; a layout id of 0 keeps the default plain TextView
        // tabs.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int color) {
        tabStrip.indicatorColor = color;
        tabStrip.invalidate();
    }

    /**
     * Clears earlier tabs, then rebuilds them from the pager's adapter, which must already be set
     * because populateTabStrip uses it at once.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset runs from 0 toward 1 as
                // the next page slides in.
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = positionOffset;
                tabStrip.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.selectedPosition = position;
                // A settled page has no partial offset, so the indicator snaps fully under the
                // selected tab.
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitle;

            if (tabViewLayoutId != 0) {
                // Inflating with the strip as parent but not attaching gives the view LinearLayout
                // params, which the cast below relies on.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitle = tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitle = new TextView(getContext());
                tabTitle.setGravity(Gravity.CENTER);
                // 16 dp in pixels; at density 2.0 this is 32 px on each side.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                tabTitle.setPadding(padding, padding, padding, padding);
                tabTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tabView = tabTitle;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives every tab an equal share of the strip's width.
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitle.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Starts the indicator under the pager's current page instead of the first tab.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
    }

    /**
     * The row of tabs, which draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int indicatorColor = Color.WHITE;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would never be
            // painted.
            setWillNotDraw(false);
            indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getChildCount() == 0) return;

            View selectedTab = getChildAt(selectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();

            // Slides the indicator toward the next tab while the pager is swiped
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                // Linear blend between the two tabs' edges: with the selected tab at 0..100, the
                // next at 100..250 and an offset of 0.5, the indicator spans 50..175.
                left += selectionOffset * (nextTab.getLeft() - left);
                right += selectionOffset * (nextTab.getRight() - right);
            }

            indicatorPaint.setColor(indicatorColor);
            // The bar runs along the bottom edge, indicatorThickness pixels (3 dp) tall.
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
