/*
 * Robolectric tests for ActGeneralSettings that check each choice is saved to the preferences and
 * reflected in the settings list and the already placed widget. setUp draws the widget first, then
 * reaches the screen the way a user does, through the configure screen's menu, which closes that
 * screen. Rows are read through row, dialog choices made through pick, and switch taps sent as raw
 * touch events by tapSwitch.
 */
package com.drameza.customclockwidget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import drameza.visual.view.WSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private int widgetId;
    private ActGeneralSettings activity;

    @Before
    public void setUp() throws Exception {
        Launcher.newProcess();
        widgetId = Launcher.bindWidget();
        // Drawn before the screen opens so later checks have a widget whose bitmaps they can read.
        ActWidget.updateAppWidget(Launcher.app(), Launcher.widgetManager(), widgetId);

        // Opened from the configure screen's menu, which then closes
        ActWidgetConfigure configure = Launcher.openConfigure(widgetId, false).get();
        shadowOf(configure).clickMenuItem(R.id.general_settings);
        assertTrue(configure.isFinishing());
        activity = open(shadowOf(configure).getNextStartedActivity());
    }

    @Test
    public void themeRestartsTheScreenInTheNewTheme() {
        // Theme choice 1 must be saved and make the screen restart itself in orange.
        pick(0, 1);

        assertEquals(1, Launcher.prefs().getInt("themeChoice", 0));
        assertTrue(activity.isFinishing());
        ActGeneralSettings restarted = open(shadowOf(activity).getNextStartedActivity());
        ColorDrawable toolbar = (ColorDrawable) restarted.findViewById(R.id.app_bar).getBackground();
        assertEquals(restarted.getResources().getColor(R.color.orange), toolbar.getColor());
    }

    @Test
    public void dialogChoiceIsSavedAndRedrawsTheListAndTheWidgets() {
        // Text colour is set to green so the clock redrawn after the font change can be found by
        // that pixel.
        Launcher.prefs().edit().putInt("textColorChoice", 0xFF00FF00).commit();
        pick(1, 3);

        assertEquals(3, Launcher.prefs().getInt("fontChoice", 0));
        TextView description = row(1).findViewById(R.id.descriptionText);
        assertEquals(activity.getResources().getStringArray(R.array.font_names)[3], description.getText().toString());
        assertTrue(Launcher.hasPixel(Launcher.clockBitmap(widgetId), 0xFF00FF00));
    }

    @Test
    public void switchRowsToggleTheirSettings() {
        // Row 3 must set widgetTypeFrames to 1 and check its switch.
        row(3).performClick();
        assertEquals(1, Launcher.prefs().getInt("widgetTypeFrames", 0));
        assertTrue(((WSwitch) row(3).findViewById(R.id.switchChoice)).isChecked());

        // Row 4 must set the clock format to 1 and show the format_24 text.
        row(4).performClick();
        assertEquals(1, Launcher.prefs().getInt("formatClockChoice", 0));
        assertEquals(activity.getString(R.string.format_24), ((TextView) row(4).findViewById(R.id.switchText)).getText().toString());

        // A tap on the switch itself reaches its row
        tapSwitch(row(6));
        assertTrue(Launcher.prefs().getBoolean("batteryChoice", false));
        // Turning the battery option on shows the widget's default clock, disables the
        // clock-format switch and sets formatClockChoice to 2.
        assertEquals(View.VISIBLE, Launcher.widget(widgetId).findViewById(R.id.defaultClkW).getVisibility());
        WSwitch clockFormat = row(4).findViewById(R.id.switchChoice);
        assertFalse(clockFormat.isEnabled());
        assertEquals(2, Launcher.prefs().getInt("formatClockChoice", 0));
    }

    private static ActGeneralSettings open(Intent intent) {
        assertEquals(ActGeneralSettings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActGeneralSettings.class, intent).setup().get();
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.choiceListView);
        // populateItems builds the list's row views so getChildAt can return them.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    // Taps a dialog row, then picks a choice in the dialog it opens
    private void pick(int position, int choice) {
        row(position).performClick();
        idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).populateItems();
        choices.getChildAt(choice).performClick();
        idleMainLooper();
    }

    private static void tapSwitch(View row) {
        View target = row.findViewById(R.id.switchChoice);
        // getLeft and getTop are relative to the switch's parent, so this is the switch centre in
        // row coordinates when the switch sits directly in the row.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at the same point 50 ms after down forms a tap rather than a drag.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleMainLooper();
    }
}
