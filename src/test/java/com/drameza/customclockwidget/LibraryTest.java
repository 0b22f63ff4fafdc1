/*
 * Exercises the helper library under Robolectric: the two colour pickers, the font picker and
 * spinner dialog, date and time formatting, the preference wrapper and the storage helper. Each
 * test builds its own helper or host activity, so no state passes between tests except the shared
 * preference file and the files on disk. Fragments are attached through show, which commits at
 * once so their views exist when the test reads them. Values that WPreferences or a picker writes
 * are read back through Launcher.prefs, which opens the same file as PREFS.
 */
package com.drameza.customclockwidget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import drameza.content.WPreferences;
import drameza.content.WStorage;
import drameza.util.DateTime;
import drameza.util.FontPicker;
import drameza.visual.WDialog;
import drameza.visual.WFragColorPicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The preference file name that Launcher.prefs also opens, so what WPreferences writes under
     * it can be checked there, and deleteAllPreferences can be checked by the file being empty.
     */
    private static final String PREFS = "com.drameza.customclockwidget";

    @Test
    public void fragColorPickerSavesThePickedColourName() {
        ListView list = (ListView) show(new FragColorPicker()).getView();
        // The shadow's populateItems asks the adapter for its rows and adds them as children;
        // until then the ListView has no child views to count or click.
        shadowOf(list).populateItems();
        assertEquals(5, list.getChildCount());

        // Clicking the third row must store its position, 2, under colorChoice; the list is filled
        // again so the rows' radio buttons show the new checked state.
        list.getChildAt(2).performClick();
        shadowOf(list).populateItems();
        assertEquals(2, Launcher.prefs().getInt("colorChoice", 0));
        assertTrue(((RadioButton) list.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(0)).isChecked());
    }

    @Test
    public void wFragColorPickerPreviewFollowsItsBars() {
        // The four bars feed the preview's background as alpha, red, green and blue: progress 200,
        // 10, 20, 30 gives argb(200, 10, 20, 30), that is 0xC80A141E.
        Fragment picker = show(new WFragColorPicker());
        ((SeekBar) picker.getView().findViewById(R.id.alphaChoice)).setProgress(200);
        ((SeekBar) picker.getView().findViewById(R.id.redChoice)).setProgress(10);
        ((SeekBar) picker.getView().findViewById(R.id.greenChoice)).setProgress(20);
        ((SeekBar) picker.getView().findViewById(R.id.blueChoice)).setProgress(30);

        ColorDrawable preview = (ColorDrawable) picker.getView().findViewById(R.id.colorChoice).getBackground();
        assertEquals(Color.argb(200, 10, 20, 30), preview.getColor());
    }

    @Test
    public void fontPickerAndSpinnerDialogShowTheirViews() {
        assertTrue(show(new FontPicker()).getView().findViewById(R.id.themeListView) instanceof ListView);

        // The dialog needs an activity context, and it is shown before the lookup because a
        // ProgressDialog builds its content views only when first shown.
        ProgressDialog spinner = WDialog.getSpinnerDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        spinner.show();
        assertTrue(((ProgressBar) spinner.findViewById(android.R.id.progress)).isIndeterminate());
    }

    @Test
    public void dateTimeFormsFollowTheirChoice() {
        DateTime dateTime = new DateTime(Launcher.app());
        Date now = new Date();

        // Format 1 is a 24-hour clock and format 2 a 12-hour clock, and the flag adds a space and
        // AM or PM. Neither pads the hour: "05:07" fails the first pattern, while minutes always
        // have two digits.
        assertTrue(dateTime.getTodayTime(1, false).matches("(1?\\d|2[0-3]):[0-5]\\d"));
        assertTrue(dateTime.getTodayTime(2, false).matches("([1-9]|1[0-2]):[0-5]\\d"));
        assertTrue(dateTime.getTodayTime(2, true).matches("([1-9]|1[0-2]):[0-5]\\d (AM|PM)"));
        assertTrue(dateTime.getAmPm().matches("AM|PM"));
        // Date choices 0, 1 and 2 map to the three patterns compared here, and the timestamp is
        // day, month and year run together with no separators.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(now), dateTime.getTodayDate(Launcher.app(), 0));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(now), dateTime.getTodayDate(Launcher.app(), 1));
        assertEquals(new SimpleDateFormat("EEEE, MMM d").format(now), dateTime.getTodayDate(Launcher.app(), 2));
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(now), dateTime.getTimestamp());

        // TimeZone.setDefault changes the whole JVM, so the zone is saved here and put back in
        // finally to keep later tests on the normal zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is half past midnight now
            TimeZone.setDefault(new SimpleTimeZone((int) (30 * 60000 - now.getTime() % 86400000), "Midnight"));
            // The offset cancels the milliseconds already past in the UTC day: at 14:10 UTC that
            // is 51,000,000 ms, so the offset is 1,800,000 − 51,000,000 = −49,200,000 ms and local
            // time is 00:30, which format 1 must print as 0:30, not 00:30 or 24:30.
            assertEquals("0:30", dateTime.getTodayTime(1, false));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void preferencesKeepStringArraysAndDelete() {
        Context app = Launcher.app();
        WPreferences preferences = new WPreferences();
        String[] fonts = {"default", "a.ttf", "b.ttf"};

        // Saving a String[] stores the whole array under arrayFonts, and the third element, b.ttf,
        // can also be read back as a plain string under fontChoice2.
        preferences.savePreference(app, PREFS, "arrayFonts", fonts);
        assertArrayEquals(fonts, preferences.loadArrayPreference(app, PREFS, "arrayFonts", null));
        assertEquals("b.ttf", preferences.loadStringPreference(app, PREFS, "fontChoice2", ""));
        // Saving an empty array must read back as a zero-length array, not as the null default.
        preferences.savePreference(app, PREFS, "arrayFonts", new String[0]);
        assertEquals(0, preferences.loadArrayPreference(app, PREFS, "arrayFonts", null).length);

        preferences.savePreference(app, PREFS, "themeChoice", 2);
        // Deleting one key leaves the others in place; a deleted array still loads as a
        // zero-length array rather than the null default.
        preferences.deletePreference(app, PREFS, "arrayFonts");
        assertEquals(0, preferences.loadArrayPreference(app, PREFS, "arrayFonts", null).length);
        assertEquals(2, preferences.loadIntPreference(app, PREFS, "themeChoice", 0));

        preferences.deleteAllPreferences(app, PREFS);
        assertTrue(Launcher.prefs().getAll().isEmpty());
    }

    @Test
    public void storageMakesFoldersAndNames() {
        WStorage storage = new WStorage(Launcher.app());

        // A bare folder name with INTERNAL_STORAGE gives back an existing directory, while a
        // nested name such as Album/inner gives null.
        File album = storage.createDirectory("Album", WStorage.INTERNAL_STORAGE);
        assertTrue(album.isDirectory());
        assertNull(storage.createDirectory("Album/inner", WStorage.INTERNAL_STORAGE));
        // External folders are made only while storage reports mounted; the folder here takes a
        // full path under the app's external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(Launcher.app().getExternalCacheDir(), "External");
        assertTrue(storage.createDirectory(external.getPath(), WStorage.EXTERNAL_STORAGE).isDirectory());

        // Image and video names are a prefix, eight digits, an underscore, six digits and the
        // extension; any media type other than image or video gives null, and so does asking for a
        // file of that type.
        assertTrue(storage.getOutputMediaName(WStorage.MEDIA_TYPE_IMAGE).matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(storage.getOutputMediaName(WStorage.MEDIA_TYPE_VIDEO).matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertNull(storage.getOutputMediaName(3));
        assertNull(storage.getOutputMediaFile("Album", WStorage.INTERNAL_STORAGE, 3));
        // The temporary URI puts the given name straight under the external storage root.
        Uri temp = storage.getTempUri("temporary_image.jpg");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temporary_image.jpg").getPath(), temp.getPath());
    }

    @Test
    public void storageGivesNullWhereItHasNoPlaceOrTheMoveFails() throws Exception {
        WStorage storage = new WStorage(Launcher.app());
        File album = storage.createDirectory("Album", WStorage.INTERNAL_STORAGE);
        File source = new File(album, "source.jpg");
        assertTrue(source.createNewFile());

        // Moving into a folder that does not exist gives null and leaves the source file where it
        // was.
        assertNull(storage.moveFile(source.getPath(), new File(album, "missing").getPath(), "IMG.jpg", true));
        assertTrue(source.exists());
        assertNull(storage.getOutputMediaFileUri("Album", WStorage.INTERNAL_STORAGE, 3));
        // With external storage unmounted, both the external folder and the temporary URI come
        // back null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(storage.createDirectory(new File(Environment.getExternalStorageDirectory(), "External").getPath(), WStorage.EXTERNAL_STORAGE));
        assertNull(storage.getTempUri("temporary_image.jpg"));
    }

    /**
     * commitNow runs the transaction before returning, so the fragment's view already exists for
     * the caller; a fresh set-up FragmentActivity hosts it in the content frame.
     */
    private static Fragment show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
