/*
 * Robolectric tests that drive ActWidgetConfigure as a launcher would and check both the saved
 * preferences and the widget's drawn views. Every test starts from Launcher.newProcess and a
 * freshly bound widget id; most then open the screen with Launcher.openConfigure and act on the
 * widget settings page through openRow, which taps a list row and hands back the latest dialog.
 * Colour and frame checks read pixels back from the widget's bitmaps through Launcher helpers, so
 * a redraw is confirmed by what was drawn.
 */
package com.drameza.customclockwidget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import drameza.visual.WDialog;
import drameza.visual.util.SlidingTabLayout;
import drameza.visual.util.WFragmentDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfigureScreenTest {

    private int widgetId;

    /**
     * Runs before each test, so each one starts from a new process setup and its own bound widget
     * id.
     */
    @Before
    public void setUp() throws Exception {
        Launcher.newProcess();
        widgetId = Launcher.bindWidget();
    }

    @Test
    public void addDrawsTheWidgetAndReturnsItsId() {
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        View addButton = activity.findViewById(R.id.addButton);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.updButton).getVisibility());
        // In add mode only the Add button is visible; pressing it must finish with RESULT_OK, hand
        // back the widget id and leave a clock bitmap drawn on the widget.
        addButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        ImageView clock = Launcher.widget(widgetId).findViewById(R.id.clkW);
        assertNotNull(((BitmapDrawable) clock.getDrawable()).getBitmap());
    }

    @Test
    public void opensOnBothPagesUnderTheirTabs() {
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Fragment order in the manager matches page order, photo page first and widget settings
        // second, which widgetSettingsPage depends on.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragPhotoWidget);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof FragWidgetSettings);
        // The tab strip is the SlidingTabLayout's first child; with no theme saved, each tab
        // carries a blueTabText view.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.slidingTabs)).getChildAt(0);
        String[] tabs = activity.getResources().getStringArray(R.array.tabs);
        assertEquals(2, strip.getChildCount());
        assertEquals(tabs[0], ((TextView) strip.getChildAt(0).findViewById(R.id.blueTabText)).getText().toString());
        assertEquals(tabs[1], ((TextView) strip.getChildAt(1).findViewById(R.id.blueTabText)).getText().toString());
    }

    @Test
    public void aTapOnATabTurnsThePager() {
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();
        ViewPager pager = activity.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.slidingTabs)).getChildAt(0);

        strip.getChildAt(1).performClick();
        // Lets the pager's page change run on the main looper before its current item is read.
        idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        strip.getChildAt(0).performClick();
        idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void greenThemeGivesTheGreenToolbar() {
        // Theme 2 must colour the toolbar green, switch the tabs to the greenTabText layout and
        // paint the gallery button with the same colour the frame list test expects.
        Launcher.prefs().edit().putInt("themeChoice", 2).commit();
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        ColorDrawable toolbar = (ColorDrawable) activity.findViewById(R.id.appBar).getBackground();
        assertEquals(activity.getResources().getColor(R.color.green), toolbar.getColor());
        assertNotNull(activity.findViewById(R.id.greenTabText));
        assertEquals(0xFF05A000, ((ColorDrawable) activity.findViewById(R.id.galleryButton).getBackground()).getColor());
    }

    @Test
    public void tapOnTheWidgetOpensUpdateModeAndUpdateRedraws() {
        ActWidget.updateAppWidget(Launcher.app(), Launcher.widgetManager(), widgetId);
        // A tap on the drawn widget must start ActWidgetConfigure; opening that same intent gives
        // update mode, with only the Update button visible.
        Launcher.widget(widgetId).findViewById(R.id.imageW).performClick();
        Intent tap = shadowOf(Launcher.app()).getNextStartedActivity();
        assertEquals(ActWidgetConfigure.class.getName(), tap.getComponent().getClassName());

        ActWidgetConfigure activity = Robolectric.buildActivity(ActWidgetConfigure.class, tap).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.addButton).getVisibility());
        View updButton = activity.findViewById(R.id.updButton);
        assertEquals(View.VISIBLE, updButton.getVisibility());

        // The colour is written straight to the preferences, so Update has to read them at click
        // time to draw the red frame.
        Launcher.prefs().edit().putInt("frameColorChoice", 0xFFFF0000).commit();
        updButton.performClick();
        assertEquals(0xFFFF0000, Launcher.framePixel(widgetId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameAndTextColourDialogsSaveAndRedraw() {
        ActWidget.updateAppWidget(Launcher.app(), Launcher.widgetManager(), widgetId);
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        AlertDialog dialog = (AlertDialog) openRow(activity, 0);
        // Bars are alpha, red, green, blue: 255, 0, 0, 255 combine to 0xFF0000FF, which must be
        // both saved and drawn.
        setBars(dialog, 255, 0, 0, 255);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(0xFF0000FF, Launcher.prefs().getInt("frameColorChoice", 0));
        assertEquals(0xFF0000FF, Launcher.framePixel(widgetId));

        dialog = (AlertDialog) openRow(activity, 2);
        // 255, 255, 255, 0 give opaque yellow, 0xFFFFFF00, checked in the clock bitmap and in the
        // preview's AM/PM text.
        setBars(dialog, 255, 255, 255, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(0xFFFFFF00, Launcher.prefs().getInt("textColorChoice", 0));
        assertTrue(Launcher.hasPixel(Launcher.clockBitmap(widgetId), 0xFFFFFF00));
        TextView amPm = widgetSettingsPage(activity).findViewById(R.id.amPmW);
        assertEquals(0xFFFFFF00, amPm.getCurrentTextColor());
    }

    @Test
    public void frameListDialogOnAFreshStartSavesAndRedraws() {
        SharedPreferences prefs = Launcher.prefs();
        // widgetTypeFrames 1 switches the widget to list frames before it is drawn, so row 1 opens
        // a list of frames.
        prefs.edit().putInt("widgetTypeFrames", 1).commit();
        ActWidget.updateAppWidget(Launcher.app(), Launcher.widgetManager(), widgetId);
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        AlertDialog dialog = (AlertDialog) openRow(activity, 1);
        ListView choices = dialog.getListView();
        shadowOf(choices).populateItems();
        // Picking the third entry must save frameChoice 2, close the dialog and redraw the frame
        // image.
        choices.getChildAt(2).performClick();
        idleMainLooper();

        assertEquals(2, prefs.getInt("frameChoice", 0));
        assertTrue(!dialog.isShowing());
        ImageView frame = Launcher.widget(widgetId).findViewById(R.id.frameW);
        Bitmap green = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(0xFF05A000, green.getPixel(0, 0));
    }

    @Test
    public void showAlarmSwitchTogglesAndRedraws() {
        ActWidget.updateAppWidget(Launcher.app(), Launcher.widgetManager(), widgetId);
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        // Row 3 is a switch with no dialog: each tap flips showAlarm and shows or hides the
        // widget's alarm text.
        openRow(activity, 3);
        assertTrue(Launcher.prefs().getBoolean("showAlarm", false));
        TextView alarm = Launcher.widget(widgetId).findViewById(R.id.alarmButtonW);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        assertEquals(activity.getString(R.string.no_alarm), alarm.getText().toString());

        openRow(activity, 3);
        assertTrue(!Launcher.prefs().getBoolean("showAlarm", true));
        assertEquals(View.GONE, Launcher.widget(widgetId).findViewById(R.id.alarmButtonW).getVisibility());
    }

    @Test
    public void withoutAWidgetIdTheScreenCloses() {
        Launcher.openConfigure(widgetId, false);
        // An intent without EXTRA_APPWIDGET_ID makes the screen finish during setup.
        ActWidgetConfigure activity = Robolectric.buildActivity(ActWidgetConfigure.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameTypeChangeShowsTheListFrameInThePreview() {
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();
        View page = widgetSettingsPage(activity);
        // Before the type change the preview's list frame view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.frameW).getVisibility());

        // As the general settings' frame switch saves it; the next tap on the list redraws it
        Launcher.prefs().edit().putInt("widgetTypeFrames", 1).commit();
        openRow(activity, 3);
        shadowOf((ListView) page.findViewById(R.id.choiceListView)).populateItems();
        assertEquals(View.VISIBLE, page.findViewById(R.id.frameW).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.frameColorW).getVisibility());
    }

    @Test
    public void defaultDialogsPositiveButtonOnlyCloses() {
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();
        // A DEFAULT-type dialog over the RGB layout must close on its positive button without
        // saving a frame colour.
        new WDialog().createFragmentDialog(activity.getSupportFragmentManager(), R.layout.frag_rgb_choice,
                WFragmentDialog.DEFAULT, false, true, R.string.ok_button);
        idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(Launcher.prefs().contains("frameColorChoice"));
    }

    private static View widgetSettingsPage(ActWidgetConfigure activity) {
        // Index 1 is FragWidgetSettings, as the page-order test checks.
        return activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    // Taps a row of the widget settings list and returns the dialog it opens, if any
    private static Dialog openRow(ActWidgetConfigure activity, int position) {
        ListView list = widgetSettingsPage(activity).findViewById(R.id.choiceListView);
        // Makes Robolectric build the row views so getChildAt can return them.
        shadowOf(list).populateItems();
        list.getChildAt(position).performClick();
        idleMainLooper();
        // Returns the latest dialog shown, which is an earlier one or null when the row opens
        // none.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the four channel bars of the colour dialog in alpha, red, green, blue order.
     */
    private static void setBars(Dialog dialog, int alpha, int red, int green, int blue) {
        ((SeekBar) dialog.findViewById(R.id.alphaChoice)).setProgress(alpha);
        ((SeekBar) dialog.findViewById(R.id.redChoice)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.greenChoice)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.blueChoice)).setProgress(blue);
    }
}
