package com.drameza.customclockwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;

import drameza.visual.WSettings;


import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's part, for the tests and HomeScreen: it installs the widget from the provider info
 * in the app's res/xml, binds new widget ids to ActWidget and opens ActWidgetConfigure for them.
 */
public class Launcher {

    private static int nextWidgetId = 1;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppWidgetManager widgetManager() {
        return AppWidgetManager.getInstance(app());
    }

    /**
     * A new process of the app: ActWidget's alarm fields and the font list start over, as after the
     * app is started anew. Robolectric keeps the app's static fields from one test to the next.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(ActWidget.class, "service", null);
        ReflectionHelpers.setStaticField(ActWidget.class, "setAlarm", true);
        ReflectionHelpers.setStaticField(WSettings.class, "typefacesList", null);
    }

    /** Reads the provider info that the manifest points at, as the launcher does, and binds a new id to it. */
    public static int bindWidget() throws Exception {
        Application app = app();
        ComponentName provider = new ComponentName(app, ActWidget.class);
        PackageManager pm = app.getPackageManager();
        XmlResourceParser parser = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        int[] attrs = {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout, android.R.attr.configure};
        Arrays.sort(attrs);
        TypedArray values = app.obtainStyledAttributes(Xml.asAttributeSet(parser), attrs);

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.minWidth = values.getDimensionPixelSize(Arrays.binarySearch(attrs, android.R.attr.minWidth), 0);
        info.minHeight = values.getDimensionPixelSize(Arrays.binarySearch(attrs, android.R.attr.minHeight), 0);
        info.initialLayout = values.getResourceId(Arrays.binarySearch(attrs, android.R.attr.initialLayout), 0);
        info.configure = new ComponentName(app, values.getString(Arrays.binarySearch(attrs, android.R.attr.configure)));
        values.recycle();

        int widgetId = nextWidgetId++;
        shadowOf(widgetManager()).addInstalledProvider(info);
        shadowOf(widgetManager()).bindAppWidgetId(widgetId, provider);
        return widgetId;
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("com.drameza.customclockwidget", Context.MODE_PRIVATE);
    }

    /** The placed widget as the launcher shows it: its RemoteViews applied. */
    public static View widget(int widgetId) {
        return shadowOf(widgetManager()).getViewFor(widgetId);
    }

    public static Bitmap clockBitmap(int widgetId) {
        return ((BitmapDrawable) ((ImageView) widget(widgetId).findViewById(R.id.clkW)).getDrawable()).getBitmap();
    }

    /** The colour of the widget's colour frame at its corner. */
    public static int framePixel(int widgetId) {
        ImageView frame = widget(widgetId).findViewById(R.id.frameColorW);
        return ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0);
    }

    public static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    /** Opens the configure screen for a widget: placed (upd false) or tapped (upd true). */
    public static ActivityController<ActWidgetConfigure> openConfigure(int widgetId, boolean upd) {
        Intent intent = new Intent(upd ? AppWidgetManager.ACTION_APPWIDGET_UPDATE : AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setClass(app(), ActWidgetConfigure.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        if (upd) {
            intent.putExtra("upd", true);
        }
        return Robolectric.buildActivity(ActWidgetConfigure.class, intent).setup();
    }
}
