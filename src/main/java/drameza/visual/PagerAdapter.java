/*
 * Supplies a ViewPager with a fixed, caller-owned list of fragments, one page per entry in list
 * order, and titles each page from a string array resource read once in the constructor.
 */
package drameza.visual;

import android.support.annotation.ArrayRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Pages of WPager: the fragments in the order they were set, titled from the string array name.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private String[] titles;

    public PagerAdapter(AppCompatActivity activity, FragmentManager fm, @ArrayRes int name, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = activity.getResources().getStringArray(name);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by index, so the array needs an entry for every page
        // position.
        return titles[position];
    }
}
