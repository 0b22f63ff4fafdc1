/*
 * Checks the widget provider ActWidget from the outside. updateAppWidget draws the clock bitmap,
 * frame and alarm button from the saved settings and arms one repeating one-minute alarm. That
 * alarm starts SerUpdateService, which redraws every widget. The battery saver swaps in text
 * clocks and cancels the alarm, and deleting or disabling widgets removes photos and settings.
 * setUp resets static state so the first update in each test arms the alarm anew. Settings are
 * written straight to the preference file before an update, and the drawn widget is read back
 * through Launcher.widget. send delivers broadcasts as the widget host would.
 */
package com.drameza.customclockwidget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Context app;
    private AppWidgetManager manager;
    /**
     * The shadow of the system alarm service, used to list scheduled alarms and to fire one by
     * hand.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Puts setAlarm back to true and clears the font list, since both survive from earlier
        // tests in the same JVM.
        Launcher.newProcess();
        app = Launcher.app();
        manager = Launcher.widgetManager();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void drawsClockFrameAndAlarmButtonAsTheSettingsSay() throws Exception {
        int widgetId = Launcher.bindWidget();
        // Colours are packed ARGB ints: opaque red for the frame and opaque green for the text.
        Launcher.prefs().edit().putInt("frameColorChoice", 0xFFFF0000).putInt("textColorChoice", 0xFF00FF00)
                .putBoolean("showAlarm", true).commit();
        // An empty file recorded as this widget's photo, so the update has a file to open.
        File photo = photo(widgetId);

        ActWidget.updateAppWidget(app, manager, widgetId);
        // After the update the photo must not be among the process's open descriptors; paths are
        // compared in canonical form, as openFiles returns them.
        assertFalse(openFiles().contains(photo.getCanonicalPath()));

        View widget = Launcher.widget(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.clkW).getVisibility());
        // The clock text is drawn in the saved text colour, so at least one pixel of the bitmap is
        // exactly 0xFF00FF00.
        assertTrue(Launcher.hasPixel(Launcher.clockBitmap(widgetId), 0xFF00FF00));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.frameColorW).getVisibility());
        // With no frame type saved, the plain colour frame is shown and the picture frame is
        // hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.frameW).getVisibility());
        assertEquals(0xFFFF0000, Launcher.framePixel(widgetId));
        TextView alarm = widget.findViewById(R.id.alarmButtonW);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        // With no alarm set, the alarm button shows the no_alarm string in the text colour.
        assertEquals(app.getString(R.string.no_alarm), alarm.getText().toString());
        assertEquals(0xFF00FF00, alarm.getCurrentTextColor());
        // The text clock stays invisible while the drawn bitmap clock is shown.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.defaultClkW).getVisibility());
    }

    @Test
    public void framePicturesFollowTheFrameChoice() throws Exception {
        int widgetId = Launcher.bindWidget();
        // The corner colour expected for each frameChoice from 0 to 4, in order.
        int[] colors = {0xFF3F51B5, 0xFFFF0000, 0xFF05A000, 0xFFFFFFFF, 0xFF000000};
        // widgetTypeFrames set to 1 switches to picture frames: the colour frame is gone and
        // frameW shows a bitmap.
        Launcher.prefs().edit().putInt("widgetTypeFrames", 1).commit();

        for (int frame = 0; frame < colors.length; frame++) {
            Launcher.prefs().edit().putInt("frameChoice", frame).commit();
            ActWidget.updateAppWidget(app, manager, widgetId);
            View widget = Launcher.widget(widgetId);
            assertEquals(View.GONE, widget.findViewById(R.id.frameColorW).getVisibility());
            ImageView picture = widget.findViewById(R.id.frameW);
            assertEquals(View.VISIBLE, picture.getVisibility());
            assertEquals(colors[frame], ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void drawnTextStaysInsideTheBitmapForEveryFontFormatAndDensity() throws Exception {
        int widgetId = Launcher.bindWidget();
        // Fills the font list, as the configure screen does
        Launcher.openConfigure(widgetId, false);
        String[] densities = {"mdpi", "xhdpi", "xxhdpi", "xxxhdpi"};

        for (String density : densities) {
            // Changing the density qualifier makes later resource loads use that density, so the
            // bitmap's size and scale change with it.
            RuntimeEnvironment.setQualifiers(density);
            // Nine fonts times two clock formats, with date form 2, at four densities: 72 renders
            // in all.
            for (int font = 0; font < 9; font++) {
                for (int format = 1; format <= 2; format++) {
                    Launcher.prefs().edit().putInt("fontChoice", font).putInt("formatClockChoice", format)
                            .putInt("formatDateChoice", 2).commit();
                    ActWidget.updateAppWidget(app, manager, widgetId);
                    Bitmap clock = Launcher.clockBitmap(widgetId);
                    String what = density + " font " + font + " format " + format;
                    // With no text colour saved, some white pixel must appear, showing text was
                    // drawn at all.
                    assertTrue(what, Launcher.hasPixel(clock, 0xFFFFFFFF));
                    // Every pixel of the four border rows and columns must be fully transparent
                    // (0), so no glyph reaches or is cut by the bitmap's edge.
                    for (int x = 0; x < clock.getWidth(); x++) {
                        assertEquals(what, 0, clock.getPixel(x, 0));
                        assertEquals(what, 0, clock.getPixel(x, clock.getHeight() - 1));
                    }
                    for (int y = 0; y < clock.getHeight(); y++) {
                        assertEquals(what, 0, clock.getPixel(0, y));
                        assertEquals(what, 0, clock.getPixel(clock.getWidth() - 1, y));
                    }
                }
            }
        }
    }

    @Test
    public void minuteAlarmRunsTheServiceWhichRedrawsEveryWidget() throws Exception {
        int first = Launcher.bindWidget();
        int second = Launcher.bindWidget();
        ActWidget.updateAppWidget(app, manager, first);
        ActWidget.updateAppWidget(app, manager, second);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Two updates still leave a single alarm, because arming happens once per process; it
        // repeats every 60,000 ms.
        assertEquals(1, scheduled.size());
        assertEquals(60 * 1000, scheduled.get(0).getIntervalMs());

        // Changed after both updates, so a blue frame can only come from the service's redraw.
        Launcher.prefs().edit().putInt("frameColorChoice", 0xFF0000FF).commit();
        // Firing the alarm sends its pending intent, and the shadow application records the
        // service it starts.
        alarms.fireAlarm(scheduled.get(0));
        Intent started = shadowOf(Launcher.app()).getNextStartedService();
        assertEquals(SerUpdateService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with start id 1, which is where both widgets are
        // redrawn.
        SerUpdateService service = Robolectric.buildService(SerUpdateService.class, started).create().startCommand(0, 1).get();

        assertEquals(0xFF0000FF, Launcher.framePixel(first));
        assertEquals(0xFF0000FF, Launcher.framePixel(second));
        // The service stops itself once it has redrawn the widgets.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onUpdateArmsTheAlarmUnlessTheBatterySaverIsOn() throws Exception {
        int widgetId = Launcher.bindWidget();
        Launcher.prefs().edit().putBoolean("batteryChoice", true).commit();
        // The update broadcast goes through onReceive; with the battery saver on it must not arm
        // the alarm.
        update(widgetId);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Launcher.prefs().edit().putBoolean("batteryChoice", false).commit();
        update(widgetId);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void batterySaverShowsTextClocksAndCancelsTheAlarm() throws Exception {
        int widgetId = Launcher.bindWidget();
        ActWidget.updateAppWidget(app, manager, widgetId);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The battery saver hides the bitmap clock, shows the three text views in the text colour,
        // leaves a white frame corner here and cancels the alarm.
        Launcher.prefs().edit().putBoolean("batteryChoice", true).putInt("textColorChoice", 0xFFFFFF00).commit();
        ActWidget.updateAppWidget(app, manager, widgetId);
        View widget = Launcher.widget(widgetId);
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.clkW).getVisibility());
        for (int id : new int[]{R.id.defaultClkW, R.id.defaultDateW, R.id.amPmW}) {
            TextView text = widget.findViewById(id);
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(0xFFFFFF00, text.getCurrentTextColor());
        }
        assertEquals(0xFFFFFFFF, Launcher.framePixel(widgetId));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Launcher.prefs().edit().putBoolean("batteryChoice", false).commit();
        // Turning the battery saver off again arms exactly one alarm.
        ActWidget.updateAppWidget(app, manager, widgetId);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmButtonOpensTheClockAppsSetAlarmScreen() throws Exception {
        int widgetId = Launcher.bindWidget();
        Launcher.prefs().edit().putBoolean("showAlarm", true).commit();
        ActWidget.updateAppWidget(app, manager, widgetId);

        // Clicking fires the button's pending intent, which must start the clock app with
        // ACTION_SET_ALARM.
        Launcher.widget(widgetId).findViewById(R.id.alarmButtonW).performClick();
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(Launcher.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void removingAWidgetDeletesItsPhotoAndTheLastOneClearsAll() throws Exception {
        int kept = Launcher.bindWidget();
        int removed = Launcher.bindWidget();
        File keptPhoto = photo(kept);
        File removedPhoto = photo(removed);
        // Only kept is updated, which arms the alarm whose survival is checked after the delete.
        ActWidget.updateAppWidget(app, manager, kept);

        // Deleting one widget removes only its photo and leaves the alarm for the remaining one.
        send(AppWidgetManager.ACTION_APPWIDGET_DELETED, removed);
        assertFalse(removedPhoto.exists());
        assertTrue(keptPhoto.exists());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Disabling, sent when the last widget goes, cancels the alarm and empties the whole
        // preference file.
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED, kept);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(Launcher.prefs().getAll().isEmpty());
    }

    private File photo(int widgetId) throws Exception {
        // A fresh empty file in the files folder; createNewFile returns false if it already
        // existed, so the assertion catches leftovers.
        File photo = new File(app.getFilesDir(), "photo_" + widgetId + ".jpg");
        assertTrue(photo.createNewFile());
        Launcher.prefs().edit().putString("selectedPhoto_" + widgetId, photo.getPath()).commit();
        return photo;
    }

    // The files that this process holds open
    private static List<String> openFiles() throws Exception {
        List<String> paths = new ArrayList<>();
        // Each entry under /proc/self/fd is a link to a file this process holds open, and
        // getCanonicalPath resolves it to that file's path.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            paths.add(descriptor.getCanonicalPath());
        }
        return paths;
    }

    private void update(int widgetId) {
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgetId);
    }

    // What the host sends the provider
    private void send(String action, int widgetId) {
        Intent intent = new Intent(action);
        // Both the id array and the single id are set, so the intent carries the widget whichever
        // extra the action's handler reads.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // A new ActWidget takes each broadcast, so nothing can be kept in instance fields between
        // calls.
        new ActWidget().onReceive(app, intent);
    }
}
