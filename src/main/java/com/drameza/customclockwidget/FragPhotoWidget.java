/*
 * Builds a preview of the clock widget: text color and the next-alarm button from preferences, a
 * frame drawn either as a frame picture or as a colored stroke, buttons tinted with the theme
 * color, and the saved photo. The widget id comes from the activity's intent extras, whose "upd"
 * flag shows either the Add or the Update button. The gallery and camera buttons start WImage
 * flows on the host activity and then report the widget id through OnCreatedWidgetListener, which
 * onAttach requires the host to implement. Add redraws the widget, returns RESULT_OK with its id
 * and finishes; Update redraws and finishes.
 */
package com.drameza.customclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import drameza.content.WPreferences;
import drameza.graphics.WImage;
import drameza.visual.WColor;

/**
 * Fragment where user can pick a photo for the widget from the gallery or the camera.
 */

public class FragPhotoWidget extends Fragment implements View.OnClickListener {

    private static final WPreferences appPreferences = new WPreferences();
    /**
     * Set in onAttach to the attaching context, so onClick can report the widget id.
     */
    private OnCreatedWidgetListener onCreatedWidgetListener;

    private ImageView frame, frameColor;
    /**
     * Stays invalid unless the intent extras carry an id.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Button updButton, addButton, galleryButton, cameraButton;

    private final static int WIDTH_PX = 1024;
    private final static int HEIGHT_PX = 600;

    /**
     * Static and written by setSelectedTheme; setFrame reads it to tint the buttons.
     */
    private static int selectedColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here, rethrown with a message
            // naming it.
            onCreatedWidgetListener = (OnCreatedWidgetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCreatedWidgetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setSelectedTheme();
        View fragmentView = inflater.inflate(R.layout.frag_photo_widget, container, false);

        /// Set text colors and next alarm
        int selectedColorText = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "textColorChoice", Color.WHITE);
        boolean showAlarm = appPreferences.loadBooleanPreference(getContext(), "com.drameza.customclockwidget", "showAlarm", false);

        TextView amPmW = fragmentView.findViewById(R.id.amPmW);
        TextView defaultClkW = fragmentView.findViewById(R.id.defaultClkW);
        TextView defaultDateW = fragmentView.findViewById(R.id.defaultDateW);
        Button alarmButtonW = fragmentView.findViewById(R.id.alarmButtonW);

        amPmW.setTextColor(selectedColorText);
        defaultClkW.setTextColor(selectedColorText);
        defaultDateW.setTextColor(selectedColorText);
        alarmButtonW.setTextColor(selectedColorText);

        // The system value can be null or empty when no alarm is set.
        String nextAlarm = Settings.System.getString(getContext().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        // Three outcomes: showAlarm false blanks the text and hides the button; showAlarm true
        // with an alarm shows its text; showAlarm true with a null or empty value shows the
        // no_alarm string.
        if (!showAlarm) nextAlarm = "";
        if (nextAlarm != null && !nextAlarm.isEmpty()) {
            alarmButtonW.setVisibility(View.VISIBLE);
            alarmButtonW.setText(nextAlarm);
        } else if (!showAlarm)
            alarmButtonW.setVisibility(View.GONE);
        else {
            alarmButtonW.setVisibility(View.VISIBLE);
            alarmButtonW.setText(getContext().getString(R.string.no_alarm));
        }
        /// Set buttons and frame image view
        updButton = fragmentView.findViewById(R.id.updButton);
        addButton = fragmentView.findViewById(R.id.addButton);
        galleryButton = fragmentView.findViewById(R.id.galleryButton);
        cameraButton = fragmentView.findViewById(R.id.cameraButton);
        ImageView image = fragmentView.findViewById(R.id.imageW);
        frame = fragmentView.findViewById(R.id.frameW);
        frameColor = fragmentView.findViewById(R.id.frameColorW);

        // setFrame uses the button and frame fields assigned just above and selectedColor
        // from setSelectedTheme, so it must come after both.
        setFrame();

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        addButton.setOnClickListener(mAddWidget);
        updButton.setOnClickListener(mUpdateWidget);

        // Find out which appWidgetId has been set to fragment by the Intent variables
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();

        // Without extras the id stays invalid and both buttons keep their layout visibility.
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // A missing "upd" extra reads as false, so the Add button is shown.
            boolean upd = extras.getBoolean("upd");
            if (!upd) {
                updButton.setVisibility(View.INVISIBLE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                updButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.INVISIBLE);
            }
        }

        // finish() only asks the activity to close; this method still runs on and returns the
        // view.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) getActivity().finish();
        // An empty default means no photo was saved for this widget id.
        String picturePath = appPreferences.loadStringPreference(getContext(), "com.drameza.customclockwidget", "selectedPhoto_" + mAppWidgetId, "");
        if (!picturePath.equals("")) {
            image.setImageURI(Uri.parse(picturePath));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return fragmentView;
    }

    private void setSelectedTheme() {
        int selectedTheme = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "themeChoice", 0);

        // A theme value outside 0 to 2 leaves the static color at its previous value.
        switch (selectedTheme) {
            case 0:
                selectedColor = WColor.BLUE;
                break;
            case 1:
                selectedColor = WColor.ORANGE;
                break;
            case 2:
                selectedColor = WColor.DARK_GREEN;
                break;
        }
    }


    /**
     * Method which creates widget View on the click of the appropriate buttons
     */
    View.OnClickListener mAddWidget = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            // Draws the widget being placed before handing its id back to the host.
            ActWidget.updateAppWidget(getContext(), appWidgetManager, mAppWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // The activity starts out with RESULT_CANCELED, so RESULT_OK with the id is what keeps
            // the placed widget.
            getActivity().setResult(Activity.RESULT_OK, resultValue);
            getActivity().finish();
        }
    };

    /**
     * Method which updates widget View on the click of the appropriate buttons
     */
    View.OnClickListener mUpdateWidget = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            ActWidget.updateAppWidget(getContext(), appWidgetManager, mAppWidgetId);
            // No result is set here; the widget already exists and has only been redrawn.
            getActivity().finish();

        }
    };

    /**
     * Picking image from the gallery or camera
     */
    @Override
    public void onClick(View v) {

        // The picture comes back to the activity's onActivityResult, because getActivity() is
        // passed to each call.
        WImage wImage = new WImage(getContext());

        switch (v.getId()) {
            case R.id.galleryButton:
                wImage.performCropFromGallery(getActivity(), WIDTH_PX, HEIGHT_PX, WIDTH_PX, HEIGHT_PX);
                break;

            case R.id.cameraButton:
                wImage.openCamera(getActivity());
                break;
        }
        // Runs after any click on this listener, so the activity knows which widget id its
        // saved-photo preference key uses.
        onCreatedWidgetListener.onCreatedWidget(mAppWidgetId);

    }

    private void setFrame() {
        // Type 1 uses picture frames; any other value uses a colored stroke drawn on a shape.
        int widgetType = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "widgetTypeFrames", 0);

        if (widgetType == 1) {
            // Only one frame view is shown at a time; the unused one is hidden.
            frameColor.setVisibility(View.GONE);

            // Updating frames
            int selectedFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "frameChoice", 0);

            switch (selectedFrame) {
                case 0:
                    frame.setImageResource(R.drawable.blue_frame);
                    break;
                case 1:
                    frame.setImageResource(R.drawable.red_frame);
                    break;
                case 2:
                    frame.setImageResource(R.drawable.green_frame);
                    break;
                case 3:
                    frame.setImageResource(R.drawable.white_frame);
                    break;
                case 4:
                    frame.setImageResource(R.drawable.black_frame);
                    break;
            }
        } else {
            frame.setVisibility(View.GONE);

            int selectedColorFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "frameColorChoice", Color.WHITE);
            GradientDrawable shapeDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frame);
            // Draws a 15-pixel stroke in the saved frame color, white by default.
            shapeDrawable.setStroke(15, selectedColorFrame);
            frameColor.setImageDrawable(shapeDrawable);
        }
        // All four buttons take the theme color chosen in setSelectedTheme.
        updButton.setBackgroundColor(selectedColor);
        addButton.setBackgroundColor(selectedColor);
        galleryButton.setBackgroundColor(selectedColor);
        cameraButton.setBackgroundColor(selectedColor);

    }

    /**
     * Reacting on picture selecting
     */
    public interface OnCreatedWidgetListener {

        /**
         * Receives the widget id this fragment is configuring.
         */
        void onCreatedWidget(int widgetId);
    }

}
