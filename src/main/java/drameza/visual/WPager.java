package drameza.visual;

import android.support.annotation.ArrayRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

// Pager & Tabs set
public class WPager {

    private AppCompatActivity activity;
    private FragmentManager fm;
    private ArrayList<Fragment> fragments;

    public WPager(AppCompatActivity activity, FragmentManager fm) {

        this.fm = fm;
        this.activity = activity;
        this.fragments = new ArrayList<>();

    }

    // Pager creation
    public void setFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Call setFragment for every page first, because this hands the list to the adapter. color
     * restyles the tabs only for WColor DARK_GREEN, BLUE or ORANGE.
     */
    public void createPager(@IdRes int pager, @IdRes int tab, @ArrayRes int name, int color) {

        // Assign the ViewPager to a ViewPagerAdapter and the SlidingTabLayout to the ViewPager (through the SlidingTabLayout's method that requires the ViewPager)
        ViewPager mPager = activity.findViewById(pager);
        mPager.setAdapter(new PagerAdapter(activity, fm, name, fragments));
        // Tab initialization
        WTab tabs = new WTab(activity);
        tabs.setTabs(mPager, tab, color);

    }

}
