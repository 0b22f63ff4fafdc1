/*
 * Holds ARGB color constants and applies a matching palette from app color resources to a
 * SlidingTabLayout or a Toolbar. Callers pass one of the constants, and each setter switches on
 * its exact int value. A value with no case leaves the view untouched.
 */
package drameza.visual;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import drameza.visual.util.SlidingTabLayout;

/**
 * Colors are packed ARGB ints. Only DARK_GREEN, BLUE and ORANGE change the tabs or toolbar.
 */
public class WColor {

    // Colors definition
    @ColorInt
    public static final int GREEN = 0xFF00FF00;
    /**
     * DARK_GREEN, BLUE and ORANGE serve as switch labels, so they must stay compile-time constants
     * with distinct values; two equal labels in one switch will not compile.
     */
    @ColorInt
    public static final int DARK_GREEN = 0xFF05A000;
    @ColorInt
    public static final int BLUE = 0xFF3F51B5;
    @ColorInt
    public static final int LIGHT_BLUE = 0xFF33AAFF;
    @ColorInt
    public static final int DARK_BLUE = 0xFF303F9F;
    @ColorInt
    public static final int ORANGE = 0xFFFE5200;
    @ColorInt
    public static final int LIGHT_ORANGE = 0xFFFE8800;
    @ColorInt
    public static final int DARK_ORANGE = 0xFFFE3200;
    @ColorInt
    public static final int MUSTARD = 0xFFFFC100;
    @ColorInt
    public static final int DARK_MUSTARD = 0xFFFFA000;
    @ColorInt
    public static final int WINE = 0xFFBB0000;
    @ColorInt
    public static final int BLACK = 0xFF000000;
    @ColorInt
    public static final int GRAY = 0x88555555;
    @ColorInt
    public static final int LIGHT_GRAY = 0x88DDDDDD;
    @ColorInt
    public static final int YELLOW = 0xFFFFFF00;
    @ColorInt
    public static final int WHITE = 0xFFFFFFFF;
    @ColorInt
    public static final int RED = 0xFFFF0000;
    @ColorInt
    public static final int TRANSPARENT = 0x00000000;


    /**
     * Sets both the strip background and the selected-tab indicator from resource colors, which
     * need not equal the passed constant. For ORANGE, the strip uses darkMustard and the indicator
     * uses red.
     */
    public void setTabsColor(AppCompatActivity activity, SlidingTabLayout mTabs, @ColorInt int color) {
        switch (color) {
            case DARK_GREEN:
                mTabs.setBackgroundColor(ContextCompat.getColor(activity, R.color.lightGreen));
                mTabs.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.darkGreen));
                break;
            case BLUE:
                mTabs.setBackgroundColor(ContextCompat.getColor(activity, R.color.lightBlue));
                mTabs.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.darkBlue));
                break;
            case ORANGE:
                mTabs.setBackgroundColor(ContextCompat.getColor(activity, R.color.darkMustard));
                mTabs.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.red));
                break;
        }
    }

    /**
     * Only the background changes. Its color comes from a resource picked by the constant, not
     * from the constant's own value.
     */
    public void setToolbarColor(AppCompatActivity activity, Toolbar toolbar, @ColorInt int color) {
        switch (color) {
            case DARK_GREEN:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.green));
                break;
            case BLUE:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));
                break;
            case ORANGE:
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.orange));
                break;
        }
    }

}
