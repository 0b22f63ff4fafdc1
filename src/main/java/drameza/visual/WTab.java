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

        SlidingTabLayout mTabs = (SlidingTabLayout) activity.findViewById(tab);
        mTabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        setCustomTab(mTabs, color);
        mTabs.setViewPager(mPager); // Setting the ViewPager for the SlidingTabsLayout
        WColor wColor = new WColor();
        wColor.setTabsColor(activity, mTabs, color);

    }

    /**
     * These literals equal WColor DARK_GREEN, BLUE and ORANGE and must change with them. Any other
     * color keeps the default tab view.
     */
    private void setCustomTab(SlidingTabLayout mTabs, int color) {
        switch (color) {
            case 0xFF05A000:
                mTabs.setCustomTabView(R.layout.green_custom_tab, R.id.greenTabText);
                break;
            case 0xFF3F51B5:
                mTabs.setCustomTabView(R.layout.blue_custom_tab, R.id.blueTabText);
                break;
            case 0xFFFE5200:
                mTabs.setCustomTabView(R.layout.orange_custom_tab, R.id.orangeTabText);
                break;
        }

    }

}
