package com.drameza.customclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceWidgetTest {

    @Before
    public void setUp() throws Exception {
        Launcher.newProcess();
    }

    @Test
    public void addDrawsTheWidgetAndReturnsItsId() throws Exception {
        int widgetId = Launcher.bindWidget();
        ActWidgetConfigure activity = Launcher.openConfigure(widgetId, false).get();

        View addButton = activity.findViewById(R.id.addButton);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.updButton).getVisibility());
        addButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View widget = shadowOf(Launcher.widgetManager()).getViewFor(widgetId);
        assertNotNull(widget);
    }
}
