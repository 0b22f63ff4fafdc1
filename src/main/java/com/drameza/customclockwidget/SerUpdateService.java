/*
 * Redraws each widget placed for the ActWidget provider whenever the service is started, by
 * handing every id to ActWidget.updateAppWidget, then stops itself; nothing is kept between starts
 * and binding is not offered.
 */
package com.drameza.customclockwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started every minute by the alarm of ActWidget.startAlarm: redraws every placed widget, then
 * stops.
 */
public class SerUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, ActWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : allWidgetIds) {
            ActWidget.updateAppWidget(this, appWidgetManager, appWidgetId);
        }

        // Stopping by startId keeps the service alive if a newer start arrived meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
