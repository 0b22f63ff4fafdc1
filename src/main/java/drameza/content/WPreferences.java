/*
 * Thin wrapper over Android SharedPreferences that saves and loads int, String, boolean and
 * String-array values by file name and key, and removes either one key or every key of a file.
 * Each call opens the named preferences file in private mode by itself, so no state is held
 * between calls and the methods can be called in any order. The key constants name entries that
 * callers pass in, and PREFS_NAME serves as the file name. Arrays are spread over several keys, so
 * they must be read back through loadArrayPreference.
 */
package drameza.content;

import android.content.Context;
import android.content.SharedPreferences;

public class WPreferences {
    public static final String PREFS_NAME = "com.drameza.customclockwidget";

    public static final String PREF_FRAME = "frameChoice";
    public static final String PREF_TYPE_FRAMES = "widgetTypeFrames";
    public static final String PREF_BATTERY = "batteryChoice";
    public static final String PREF_SHOW_ALARM = "showAlarm";
    public static final String PREF_TEXT_SIZE = "textSizeChoice";
    public static final String PREF_FONT = "fontChoice";
    public static final String PREF_FORMAT_CLOCK = "formatClockChoice";
    public static final String PREF_FORMAT_DATE = "formatDateChoice";
    public static final String PREF_ARRAY_FONTS = "arrayFonts";
    public static final String PREF_COLOR = "colorChoice";
    public static final String PREF_TEXT_COLOR = "textColorChoice";
    public static final String PREF_FRAME_COLOR = "frameColorChoice";
    public static final String PREF_THEME = "themeChoice";
    public static final String SELECTED_PHOTO = "selectedPhoto_";

    // Save data int preference
    public void savePreference(Context context, String prefsName, String prefsKey, int preference) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        prefs.putInt(prefsKey, preference);
        // Commit the edits
        prefs.apply();
    }

    // Save data String preference
    public void savePreference(Context context, String prefsName, String prefsKey, String preference) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        prefs.putString(prefsKey, preference);
        // Commit the edits
        prefs.apply();
    }

    // Save data array: the length under prefsKey, the items under PREF_FONT + index
    public void savePreference(Context context, String prefsName, String prefsKey, String[] preference) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // For {"a","b"} saved under arrayFonts this writes arrayFonts=2, fontChoice0="a" and
        // fontChoice1="b"; the item keys do not include prefsKey.
        editor.putInt(prefsKey, preference.length);
        for (int i = 0; i < preference.length; i++) {
            editor.putString(PREF_FONT + i, preference[i]);
        }
        editor.apply();
    }

    // Save data boolean preference
    public void savePreference(Context context, String prefsName, String prefsKey, boolean preference) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        prefs.putBoolean(prefsKey, preference);
        // Commit the edits
        prefs.apply();
    }

    /**
     * Returns returnDefault only when the key is absent; if the key holds a value of another type,
     * SharedPreferences throws ClassCastException.
     */
    public int loadIntPreference(Context context, String prefsName, String prefsKey, int returnDefault) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(prefsKey, returnDefault);
    }

    public String loadStringPreference(Context context, String prefsName, String prefsKey, String returnDefault) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(prefsKey, returnDefault);
    }

    public String[] loadArrayPreference(Context context, String prefsName, String prefsKey, String[] returnDefault) {
        String[] array;
        // With no stored length, size is 0 and an empty array comes back; a missing item slot
        // reads as an empty string.
        int size = loadIntPreference(context, prefsName, prefsKey, 0);
        array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = loadStringPreference(context, prefsName, PREF_FONT + i, "");
        }
        return array;
    }

    public boolean loadBooleanPreference(Context context, String prefsName, String prefsKey, boolean returnDefault) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(prefsKey, returnDefault);
    }

    /**
     * Removes only the one key; for an array that is the length entry, and the item keys stay in
     * place.
     */
    public void deletePreference(Context context, String prefsName, String prefsKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.remove(prefsKey);
        editor.apply();
    }

    public void deleteAllPreferences(Context context, String prefsName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // clear() drops every key in the named file, not only the keys listed above.
        editor.clear();
        editor.apply();
    }
}
