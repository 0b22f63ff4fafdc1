package com.drameza.customclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: `mvn test -Dtest=HomeScreen` places a widget as a
 * launcher does (binds an id to ActWidget, opens ActWidgetConfigure with it, presses Add) and writes
 * pictures of the configure screen and of the placed widget under target/home-screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreen {

    @Test
    public void placeWidget() throws Exception {
        Launcher.newProcess();
        int widgetId = Launcher.bindWidget();
        Activity configure = Launcher.openConfigure(widgetId, false).get();
        View screen = configure.getWindow().getDecorView();
        save(screen, screen.getWidth(), screen.getHeight(), "configure.png");

        configure.findViewById(R.id.addButton).performClick();

        AppWidgetProviderInfo info = Launcher.widgetManager().getAppWidgetInfo(widgetId);
        View widget = shadowOf(Launcher.widgetManager()).getViewFor(widgetId);
        widget.measure(View.MeasureSpec.makeMeasureSpec(info.minWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(info.minHeight, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, info.minWidth, info.minHeight);
        save(widget, info.minWidth, info.minHeight, "widget.png");
    }

    private static void save(View view, int width, int height, String name) throws Exception {
        // The home screen around the view
        Bitmap picture = Bitmap.createBitmap(width + 48, height + 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF607D8B);
        Canvas canvas = new Canvas(picture);
        canvas.translate(24, 24);
        view.draw(canvas);
        File file = new File("target/home-screen", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
