package com.drameza.customclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.drameza.customclockwidget.beans.WidgetSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import drameza.content.WPreferences;
import drameza.content.WStorage;
import drameza.graphics.crop.BitmapImg;
import drameza.util.DateTime;
import drameza.visual.WSettings;

/**
 * Implementation of App Widget functionality.
 */
public class ActWidget extends AppWidgetProvider {
    /**
     * These fields are static and shared by every widget of this provider. updateAppWidget must
     * assign views, minWidth and minHeight before setFrame or buildText use them.
     */
    private static int minWidth;
    private static int minHeight;
    private static PendingIntent service = null;
    /**
     * Guards startAlarm so repeated updates do not re-register the repeating alarm. It is reset to
     * true when the alarm is cancelled, in onDisabled and in battery-saver mode.
     */
    private static boolean setAlarm = true;
    private static RemoteViews views;
    private static final WPreferences appPreferences = new WPreferences();

    //Call when the widget is updated
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //if this is not the battery saver -> start the service to update the time every minute
        boolean batterySaver = appPreferences.loadBooleanPreference(context, "com.drameza.customclockwidget","batteryChoice",  false);
        if (!batterySaver) {
            startAlarm(context);
        }
    }

    //Runs the service every minute
    private static void startAlarm(Context context) {
        if (setAlarm) {
            // 60 * 1000 = 60000 ms, one minute between updates.
            long delayTime = 60 * 1000;

            //Initialize an alarm manager
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //Set the time at which the first alarm goes off
            Calendar time = Calendar.getInstance();
            // HOUR is the 12-hour field, so the first trigger is 1:00:00.000 in the current AM or
            // PM half of the day. A time already past makes the first alarm go off at once, and it
            // then repeats every minute.
            time.set(Calendar.HOUR, 1);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            Intent serviceIntent = new Intent(context, SerUpdateService.class);
            // The PendingIntent is created once and kept, so onDisabled and the battery-saver
            // branch cancel the same object that was scheduled.
            if (service == null) {
                service = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            //Start the alarm
            alarmManager.setRepeating(AlarmManager.RTC, time.getTimeInMillis(), delayTime, service);

            //Mark the alarm as set
            setAlarm = false;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each widget keeps its photo path under its own "selectedPhoto_" + id key, so only the
        // deleted widgets' files are removed.
        for (int appWidgetId : appWidgetIds) {
            String widgetPhoto = appPreferences.loadStringPreference(context, "com.drameza.customclockwidget", "selectedPhoto_" + appWidgetId, "");
            WStorage wStorage = new WStorage(context);
            wStorage.deleteFile(widgetPhoto);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    //Call when the widget is disabled
    @Override
    public void onDisabled(Context context) {
        //Disable the service
        setAlarm = true;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(service);

        //deletes all widget preferences
        ActWidgetConfigure.deleteAllPref(context);
    }

    //Update the widget
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        //Get the path of the selected photo from the "selectedPhoto_" + appWidgetId preference (where appWidgetId - the widget ID)
        String widgetPhoto = appPreferences.loadStringPreference(context, "com.drameza.customclockwidget", "selectedPhoto_" + appWidgetId, "");
        //Get the photo from the directory
        File selectedPhoto = new File(widgetPhoto);

        // The provider's minimum size sizes the frame bitmaps drawn in buildText and in the
        // battery-saver branch below.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        minHeight = info.minHeight;
        minWidth = info.minWidth;

        //Construct the RemoteViews object
        views = new RemoteViews(context.getPackageName(), R.layout.act_widget);

        //Set the favorite photo to the background image
        try {
            // With no photo file the background is set to transparent, so a previously shown photo
            // is not kept.
            if (selectedPhoto.exists()) {
                FileInputStream photoStream = new FileInputStream(selectedPhoto);
                Bitmap photo = BitmapFactory.decodeStream(photoStream);
                photoStream.close();
                views.setImageViewBitmap(R.id.imageW, photo);
            } else {
                views.setImageViewResource(R.id.imageW, android.R.color.transparent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //add text
        int selectedFont = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "fontChoice", 0); //get the selected font
        // Passing null only switches frame visibility and returns the text colour. The colour
        // frame bitmap is drawn later, by buildText or by the battery-saver branch.
        int textColor = setFrame(context, null); //set frame
        boolean batterySaver = appPreferences.loadBooleanPreference(context, "com.drameza.customclockwidget", "batteryChoice", false);

        WidgetSettings widgetSettings = getWidgetSettings(selectedFont);

        // All default text views are hidden first; each branch below then shows its own set.
        views.setViewVisibility(R.id.defaultClkW, View.INVISIBLE);
        views.setViewVisibility(R.id.defaultDateW, View.INVISIBLE);
        views.setViewVisibility(R.id.amPmW, View.INVISIBLE);
        if (!batterySaver) {
            Bitmap textImage = buildText(context, textColor, widgetSettings);
            views.setImageViewBitmap(R.id.clkW, textImage);
            views.setViewVisibility(R.id.clkW, View.VISIBLE);
            //restart alarm if there is at least one widget added to the homescreen
            ComponentName thisWidget = new ComponentName(context, ActWidget.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            // Re-arms the minute alarm only while at least one widget of this provider exists.
            if (allWidgetIds.length != 0) {
                startAlarm(context);
            }
        } else {
            Bitmap myBitmap = Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);

            //add frame
            setFrame(context, myBitmap);

            //Delete all repeating alarms
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Battery-saver mode stops the minute updates, so the time comes from the default text
            // views instead of a drawn bitmap.
            alarmManager.cancel(service);

            //add default text
            views.setViewVisibility(R.id.clkW, View.INVISIBLE);
            views.setViewVisibility(R.id.defaultClkW, View.VISIBLE);
            views.setViewVisibility(R.id.defaultDateW, View.VISIBLE);
            views.setViewVisibility(R.id.amPmW, View.VISIBLE);
            views.setTextColor(R.id.defaultClkW, textColor);
            views.setTextColor(R.id.defaultDateW, textColor);
            views.setTextColor(R.id.amPmW, textColor);

            // Lets startAlarm register the alarm again once battery-saver mode is turned off.
            setAlarm = true;
        }

        //Add click event to start settings ActWidgetConfigure
        Intent settingsIntent = new Intent(context, ActWidgetConfigure.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        settingsIntent.putExtra("upd", true);
        // The widget id is used as request code, so each widget gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, which PendingIntent matching ignores.
        PendingIntent pendingSettingsIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imageW, pendingSettingsIntent);

        //Add click event to start default Alarm for any device
        Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code as the settings intent, but the intents differ in action and
        // component, so the two PendingIntents stay separate.
        PendingIntent pendingAlarmIntent = PendingIntent.getActivity(context, appWidgetId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.alarmButtonW, pendingAlarmIntent);

        //Get Text to check if there is an alarm
        String nextAlarm = Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        boolean showAlarm = appPreferences.loadBooleanPreference(context, "com.drameza.customclockwidget", "showAlarm", false);

        // With showAlarm off the text is blanked, so the button is hidden whatever alarm exists.
        if (!showAlarm) {
            nextAlarm = "";
        }

        if ((nextAlarm == null) || (nextAlarm.isEmpty())) {
            if (!showAlarm) {
                views.setViewVisibility(R.id.alarmButtonW, View.GONE);
            } else {
                views.setViewVisibility(R.id.alarmButtonW, View.VISIBLE);
                views.setTextViewText(R.id.alarmButtonW, context.getString(R.string.no_alarm));
            }
        } else {
            views.setViewVisibility(R.id.alarmButtonW, View.VISIBLE);
            views.setTextViewText(R.id.alarmButtonW, nextAlarm);
        }
        views.setTextColor(R.id.alarmButtonW, textColor);

        //Update and push the RemoteViews
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static Bitmap buildText(Context context, int textColor, WidgetSettings widgetSettings) {
        int formatDateChoice = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "formatDateChoice", 0);
        // Only the default depends on the system clock mode: 1 for 24-hour and 2 for 12-hour. A
        // stored choice is used either way, and 2 adds the AM/PM text.
        int formatClockChoice = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "formatClockChoice", 1);

        if (!DateFormat.is24HourFormat(context)) {
            formatClockChoice = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "formatClockChoice", 2);
        }

        String text;
        float dipScale;
        int corX, corY, textSize;

        // This changes the object passed in, so each call adds 60 again. Pass a fresh object, as
        // getWidgetSettings gives: 120 becomes 180, 135 becomes 195, 150 becomes 210.
        widgetSettings.setClockSize(widgetSettings.getClockSize() + 60);

        dipScale = context.getResources().getDisplayMetrics().density;

        DateTime dateTime = new DateTime(context);
        text = dateTime.getTodayTime(formatClockChoice, false);

        //add clock text
        corX = widgetSettings.getClockLeft();
        corY = widgetSettings.getClockTop();
        textSize = widgetSettings.getClockSize();

        BitmapImg bitmapImg = new BitmapImg();
        int myWidth = bitmapImg.getBmpWidth4x2(dipScale); //set image Width
        int myHeight = bitmapImg.getBmpHeight4x2(dipScale); //set image Height

        Bitmap myBitmap = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.ARGB_8888);
        // This draws the colour frame into views as a side effect. It needs minWidth, minHeight
        // and views already set by updateAppWidget.
        Bitmap myBitmapFrame = Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);
        setFrame(context, myBitmapFrame);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        Typeface typeface = WSettings.getSavedTypeface(context, "com.drameza.customclockwidget"); //Get selected typeface

        //configure paint
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);

        // At density 1.0, sizes of 100 or more shrink by 40, for example a clock size of 180
        // becomes 140. Date sizes of 40 or 50 are never reduced.
        if ((dipScale == 1.0f) && (textSize >= 100)) {
            paint.setTextSize(textSize - 40);
        } else {
            paint.setTextSize(textSize);
        }


        // With right alignment, x is the right edge of the text. Each x below is measured as an
        // offset from the bitmap's right side.
        paint.setTextAlign(Paint.Align.RIGHT);

        if (formatClockChoice == 2) {
            int selectedFont = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "fontChoice", 0); //get the selected font
            if (selectedFont == 0) {
                // With corX 35, the 12-hour time ends at myWidth - 155 for font 0, otherwise at
                // myWidth - 140. This leaves room for AM/PM, which ends at myWidth - 35 on the
                // same baseline.
                myCanvas.drawText(text, (myWidth - (corX * 4 + 15)), (myHeight / 2 + corY), paint); //shift the time string a little to the left
            } else {
                myCanvas.drawText(text, (myWidth - (corX * 4)), (myHeight / 2 + corY), paint);
            }
        } else {
            // The baseline y is half the height plus the top offset: the clock (top 0) sits at
            // mid-height and the date (top 75) 75 px lower.
            myCanvas.drawText(text, (myWidth - corX), (myHeight / 2 + corY), paint);
        }

        if (formatClockChoice == 2) {
            text = dateTime.getAmPm();
            textSize = widgetSettings.getDateSize();

            if ((dipScale == 1.0f) && (textSize >= 100)) {
                paint.setTextSize(textSize - 40);
            } else {
                // AM/PM is drawn 10 larger than the date size, for example 40 becomes 50.
                paint.setTextSize(textSize + 10);
            }

            myCanvas.drawText(text, (myWidth - corX), (myHeight / 2 + corY), paint);
        }


        //add date text
        text = dateTime.getTodayDate(context, formatDateChoice);

        corX = widgetSettings.getDateLeft();
        corY = widgetSettings.getDateTop();
        textSize = widgetSettings.getDateSize();

        if ((dipScale == 1.0f) && (textSize >= 100)) {
            paint.setTextSize(textSize - 40);
        } else {
            paint.setTextSize(textSize);
        }

        myCanvas.drawText(text, (myWidth - corX), (myHeight / 2 + corY), paint);

        return myBitmap;

    }

    /**
     * Fonts 1, 5, 7 and 8 use 150/50, fonts 2 and 6 use 135/40, and all others use 120/40.
     * buildText later adds 60 to the clock size.
     */
    private static WidgetSettings getWidgetSettings(int selectedFont) {
        WidgetSettings widgetSettings = new WidgetSettings();

        //set the static values
        widgetSettings.setClockLeft(35);
        widgetSettings.setClockTop(0);
        widgetSettings.setDateLeft(35);
        widgetSettings.setDateTop(75);

        //set the text sizes for the selected font
        switch (selectedFont) {
            case 1:
            case 5:
            case 7:
            case 8:
                widgetSettings.setClockSize(150);
                widgetSettings.setDateSize(50);
                break;
            case 2:
            case 6:
                widgetSettings.setClockSize(135);
                widgetSettings.setDateSize(40);
                break;
            default:
                widgetSettings.setClockSize(120);
                widgetSettings.setDateSize(40);
                break;
        }

        return widgetSettings;

    }

    //Set frame
    private static int setFrame(Context context, Bitmap myBitmap) {
        //Get widgetTypeFrames preference
        int selectedTypeFrame = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "widgetTypeFrames", 0);
        //set text color
        int textColor = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "textColorChoice", Color.WHITE);

        // Frame type 0 draws a coloured stroke; any other value shows one of the fixed frame
        // drawables.
        if (selectedTypeFrame == 0) {
            //set visible frameColor
            views.setViewVisibility(R.id.frameColorW, View.VISIBLE);
            //set invisible frame
            views.setViewVisibility(R.id.frameW, View.GONE);

            //Set get colors from preferences
            int frameColor = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "frameColorChoice", Color.WHITE);
            //Create drawable
            if (myBitmap != null) {
                GradientDrawable mDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.frame);
                // The stroke is 12 px wide and is drawn over the whole bitmap, so the frame
                // follows the provider's minimum size.
                mDrawable.setStroke(12, frameColor);
                //create canvas
                Canvas canvas = new Canvas(myBitmap);
                // set widget bound to drawable.
                mDrawable.mutate().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                //draw the drawable inside the bitmap backed canvas
                mDrawable.mutate().draw(canvas);
                //set bitmap to the widget
                views.setImageViewBitmap(R.id.frameColorW, myBitmap);
            }
        } else { //set animation frame
            //set visible frame
            views.setViewVisibility(R.id.frameW, View.VISIBLE);
            //set invisible frameColor
            views.setViewVisibility(R.id.frameColorW, View.GONE);

            //Get the selected frame from preferences
            int selectedFrame = appPreferences.loadIntPreference(context, "com.drameza.customclockwidget", "frameChoice", 0);
            //Set the selected frame
            switch (selectedFrame) {
                // Values outside 0 to 4 set no frame image.
                case 0: //blue_frame
                    views.setImageViewResource(R.id.frameW, R.drawable.blue_frame);
                    break;
                case 1: //red_frame
                    views.setImageViewResource(R.id.frameW, R.drawable.red_frame);
                    break;
                case 2: //green_frame
                    views.setImageViewResource(R.id.frameW, R.drawable.green_frame);
                    break;
                case 3: //white_frame
                    views.setImageViewResource(R.id.frameW, R.drawable.white_frame);
                    break;
                case 4: //black_frame
                    views.setImageViewResource(R.id.frameW, R.drawable.black_frame);
                    break;
            }
        }

        // The text colour is returned for both frame types and defaults to white.
        return textColor;
    }
}
