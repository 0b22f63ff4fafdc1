/*
 * Loads typefaces from preferences and asset files, then applies the saved font, and optionally a
 * saved text size, to every TextView under an activity's root. State lives in static fields shared
 * by all callers, so typeface and fontPreference hold whatever was loaded last. getTypefacesList
 * returns null until setTypefaceList has run, directly or through setArrayFonts.
 */
package drameza.visual;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ArrayRes;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import drameza.content.WPreferences;

public class WSettings {

    private static WPreferences appPreferences = new WPreferences();
    private static Typeface typeface;
    private static ArrayList<Typeface> typefacesList;
    private static int fontPreference;

    public static void setArrayFonts(Context context, String prefsName, @ArrayRes int fonts) {
        appPreferences.savePreference(context, prefsName, "arrayFonts", context.getResources().getStringArray(fonts));
        // Saving comes first because setTypefaceList reads the stored preferences back rather than
        // the array just passed.
        setTypefaceList(context, prefsName);
    }

    public static void setTypefaceList(Context context, String prefsName) {
        typefacesList = new ArrayList<>();
        int fontsNumber = appPreferences.loadIntPreference(context, prefsName, "arrayFonts", 0);

        // Position 0 maps to Typeface.DEFAULT in getSelectedTypeface, so a non-empty list always
        // starts with the default font.
        for (int i = 0; i < fontsNumber; i++) {
            typefacesList.add(getSelectedTypeface(context, prefsName, i));
        }
    }

    public static ArrayList<Typeface> getTypefacesList() {
        return typefacesList;
    }

    public static Typeface getSavedTypeface(Context context, String prefsName) {
        fontPreference = appPreferences.loadIntPreference(context, prefsName, "fontChoice", 0);
        typeface = getSelectedTypeface(context, prefsName, fontPreference);
        return typeface;
    }

    public static void setSavedFont(Context context, String prefsName, boolean independentTextSize) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        fontPreference = appPreferences.loadIntPreference(context, prefsName, "fontChoice", 0);
        typeface = getSelectedTypeface(activity, prefsName, fontPreference);
        setTypefaceToAll(activity, prefsName, independentTextSize);
    }

    public static Typeface getSelectedTypeface(Context context, String prefsName, int fontPosition) {

        Typeface typeface;
        int fontsNumber = appPreferences.loadIntPreference(context, prefsName, "arrayFonts", 0);

        // Position 0 or below, or a stored count of zero, yields the default typeface without
        // touching assets. Otherwise the file name comes from the key fontChoice plus the
        // position: position 2 reads fontChoice2 and loads fonts/ followed by that name from
        // assets.
        if (fontPosition > 0 && fontsNumber > 0) {
            String fontFileName = appPreferences.loadStringPreference(context, prefsName, "fontChoice" + fontPosition, "");
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName);
        } else {
            // Show default font
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    private static void setTypefaceToAll(Activity activity, String prefsName, boolean independentTextSize) {
        View root = activity.findViewById(android.R.id.content).getRootView();
        setTypefaceToAll(activity, root, prefsName, independentTextSize);
    }

    private static void setTypefaceToAll(Activity activity, View view, String prefsName, boolean independentTextSize) {

        // Depth-first walk: groups recurse into each child, and only leaf TextViews, including
        // subclasses such as Button, get formatted. Other views are skipped.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setTypefaceToAll(activity, child, prefsName, independentTextSize);
            }
        } else if (view instanceof TextView) {
            setTextFormat(activity, prefsName, view, independentTextSize);
        }

    }

    public static void setTextFormat(Context context, String prefsName, View view, boolean independentTextSize) {

        fontPreference = appPreferences.loadIntPreference(context, prefsName, "fontChoice", 0);
        typeface = getSelectedTypeface(context, prefsName, fontPreference);
        // The size is read from a fixed store name, not prefsName. Choices 0, 1 and 2 give 17, 19
        // and 21 sp, and any other value keeps 17.
        int sizeChoice = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "textSizeChoice", 0);
        float size = 17f;
        switch (sizeChoice) {
            case 0: size = 17f;
                break;
            case 1: size = 19f;
                break;
            case 2: size = 21f;
                break;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTypeface(typeface);
            if (!independentTextSize) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

}
