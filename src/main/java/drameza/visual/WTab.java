package drameza.visual;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import drameza.visual.util.SlidingTabLayout;

public class WTab {

    private AppCompatActivity activity;

    public WTab(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * color is checked twice: once to choose the tab layout and once to set the tab background and
     * indicator.
     */
    public void setTabs(ViewPager mPager, @IdRes int tab, int color) {

        SlidingTabLayout mTabs = activity.findViewById(tab);
        mTabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        setCustomTab(mTabs, color);
        mTabs.setViewPager(mPager); // Setting the ViewPager for the SlidingTabsLayout
        WColor wColor = new WColor();
        wColor.setTabsColor(activity, mTabs, color);

    }

    /**
     * Only WColor DARK_GREEN, BLUE and ORANGE pick a custom tab layout. Any other color keeps the
     * default tab view.
     */
    private void setCustomTab(SlidingTabLayout mTabs, int color) {
        switch (color) {
            case WColor.DARK_GREEN:
                mTabs.setCustomTabView(R.layout.green_custom_tab, R.id.greenTabText);
                break;
            case WColor.BLUE:
                mTabs.setCustomTabView(R.layout.blue_custom_tab, R.id.blueTabText);
                break;
            case WColor.ORANGE:
                mTabs.setCustomTabView(R.layout.orange_custom_tab, R.id.orangeTabText);
                break;
        }

    }

}
