package com.drameza.customclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import drameza.content.WPreferences;
import drameza.content.WStorage;
import drameza.graphics.WImage;
import drameza.visual.WColor;
import drameza.visual.WPager;
import drameza.visual.WSettings;
import drameza.visual.WToolbar;
import drameza.visual.util.SingleChoiceDialog;
import drameza.visual.util.WFragmentDialog;

/**
 * Responsible for starting configuration activity
 */
public class ActWidgetConfigure extends AppCompatActivity implements
        FragPhotoWidget.OnCreatedWidgetListener,
        WFragmentDialog.OnSeekBarColorChangeListener,
        SingleChoiceDialog.SingleChoiceDialogListener {

    /**
     * Stays invalid until FragPhotoWidget reports its id through onCreatedWidget. It does that
     * when the gallery or camera button is pressed, so the id is set before onActivityResult
     * builds the "selectedPhoto_" key.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private WStorage wStorage;
    private static File albumPath;
    private ImageView frameW;
    private static int selectedColor;

    private final static WPreferences appPreferences = new WPreferences();

    // Name of the private album and size of the pictures
    private final static int WIDTH_PX = 1024;
    /**
     * These match FragPhotoWidget's WIDTH_PX and HEIGHT_PX, so gallery and camera pictures are
     * cropped to the same 1024x600 size.
     */
    private final static int HEIGHT_PX = 600;
    /**
     * The same folder name is passed to getOutputMediaFileUri, so camera crops land in the same
     * album as gallery pictures.
     */
    private final static String PRIVATE_ALBUM_NAME = "WidgetPictures";

    @Override
    public void onCreate(Bundle icicle) {
        // The theme must be applied before super.onCreate and setContentView so the toolbar and
        // pager inflate with it. This call also sets selectedColor, which the toolbar and pager
        // read below.
        setSelectedTheme();
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.act_widget_configure);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /// Initialize toolbar
        WToolbar wToolbar = new WToolbar(this);
        wToolbar.setToolbar(R.id.appBar, R.string.widget_settings, selectedColor, false);

        /// Initialize pager
        WPager wPager = new WPager(this, this.getSupportFragmentManager());
        // Fragment order is relied on elsewhere: getFragments().get(0) is cast to FragPhotoWidget
        // and get(1) to FragWidgetSettings. Swapping these two lines breaks those casts.
        wPager.setFragment(new FragPhotoWidget());
        wPager.setFragment(new FragWidgetSettings());
        wPager.createPager(R.id.pager, R.id.slidingTabs, R.array.tabs, selectedColor);

        //Create private folder for caches
        wStorage = new WStorage(this);
        // albumPath is the destination for gallery pictures moved in onActivityResult.
        albumPath = wStorage.createDirectory(PRIVATE_ALBUM_NAME, WStorage.INTERNAL_STORAGE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_widget_configure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean output;
        if (item.getItemId() == R.id.general_settings) {
            Intent intent = new Intent(this, ActGeneralSettings.class);
            startActivity(intent);
            finish();
            output = true;
        } else output = super.onOptionsItemSelected(item);
        return output;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // selectedColor is static and is passed to the crop call below, so it is refreshed from
        // the saved theme first.
        setSelectedThemeColor();
        // Getting previous saved path to the picture for later deleting
        String picturePath = appPreferences.loadStringPreference(this, "com.drameza.customclockwidget", "selectedPhoto_" + mAppWidgetId, "");
        // The old path is read before anything new is saved, so the previous file can be deleted
        // below. An empty default means no picture has been stored for this widget.
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * If we successfully obtained picture from gallery or camera - we make cache uri of the picture and set it to the widget
         * if not - return without user notification
         */
        if (resultCode == RESULT_OK) {
            Uri savedPath = null;
            // Create a pointer for the picture we used before to delete it if we succeed obtaining a new one
            File savedPicture = new File(picturePath);
            // If we are going to get picture from gallery
            if (requestCode == WImage.CROP_FROM_GALLERY) {
                // Move the picked picture into the private album
                if (data != null && data.getData() != null) {
                    String photoWidgetName = wStorage.getOutputMediaName(WStorage.MEDIA_TYPE_IMAGE);
                    Uri uri = data.getData();
                    // A file Uri is the gallery's crop in the temporary file, which is moved. A content
                    // Uri is the picked picture itself: its real path is copied and the picture kept.
                    boolean isTempFile = "file".equals(uri.getScheme());
                    savedPath = wStorage.moveFile(isTempFile ? uri.getPath() : wStorage.getRealPathFromURI(uri),
                            albumPath.getPath(), photoWidgetName, isTempFile);
                }
            }
            // If we are going to get the picture from the camera. A camera that gives back only a
            // thumbnail returns no Uri, so there is no picture to crop.
            if (requestCode == WImage.PICK_FROM_CAMERA && data != null && data.getData() != null) {
                Uri uri = data.getData();
                String pathFromURI = wStorage.getRealPathFromURI(uri);
                Uri saveUri = wStorage.getOutputMediaFileUri(PRIVATE_ALBUM_NAME, WStorage.INTERNAL_STORAGE, WStorage.MEDIA_TYPE_IMAGE);
                if (saveUri != null) {
                    // Create an instance of wImage to crop the picture
                    WImage wImage = new WImage(this);
                    wImage.performCropFromCamera(this, pathFromURI, saveUri.getPath(), WIDTH_PX, HEIGHT_PX, WIDTH_PX, HEIGHT_PX, selectedColor);
                } else
                    Log.d("onActivityResult", "Error on opening crop from camera");
            }
            // Handle cropped picture
            if (requestCode == WImage.CROP_FROM_CAMERA) {
                // The crop result carries the saved file path in the intent action string, not in
                // getData.
                savedPath = Uri.parse(data.getAction());
                // Scan the cropped file
                wStorage.scanFile(Uri.parse(data.getAction()));
            }
            // If we got a new picture - delete previous
            if ((requestCode == WImage.CROP_FROM_GALLERY || requestCode == WImage.CROP_FROM_CAMERA) && savedPath != null) {
                // Delete previous picture. Must be before setting the new one.
                wStorage.deleteFile(savedPicture.getPath());
                // The preference is only overwritten when a new path was obtained.
                appPreferences.savePreference(this, "com.drameza.customclockwidget", "selectedPhoto_" + mAppWidgetId, savedPath.getPath());
                // findViewById on the activity also searches the fragments' views attached to it.
                ImageView imageW = findViewById(R.id.imageW);
                imageW.setImageURI(savedPath);
                imageW.setScaleType(ImageView.ScaleType.FIT_XY);
                // Refresh the picture on the fragments as well
                updateImages(savedPath);
            }
        }
    }

    /**
     * Deleting all appPreferences of the application
     *
     * @param context Any context
     */
    static void deleteAllPref(Context context) {
        // This also clears every per-widget "selectedPhoto_" path and the theme, frame and color
        // choices.
        appPreferences.deleteAllPreferences(context, "com.drameza.customclockwidget");
    }

    /**
     * Responsible for setting the theme according to app preferences
     */
    private void setSelectedTheme() {
        WSettings.setArrayFonts(this, "com.drameza.customclockwidget", R.array.font_files);
        int selectedTheme = appPreferences.loadIntPreference(this, "com.drameza.customclockwidget", "themeChoice", 0);

        // Values other than 0 to 2 leave the manifest theme and window background unchanged.
        switch (selectedTheme) {
            case 0:
                setTheme(R.style.BlueTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.blue_background);
                break;
            case 1:
                setTheme(R.style.OrangeTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.red_background);
                break;
            case 2:
                setTheme(R.style.GreenTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.green_background);
                break;
        }
        setSelectedThemeColor();
    }

    /**
     * Setting the actual color of the selected theme
     */
    private void setSelectedThemeColor() {
        int selectedTheme = appPreferences.loadIntPreference(this, "com.drameza.customclockwidget", "themeChoice", 0);

        // Values other than 0 to 2 keep whatever selectedColor already holds, because the field is
        // static.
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

    @Override
    public void onCreatedWidget(int widgetId) {
        mAppWidgetId = widgetId;
    }

    @Override
    public void onFrameColorChange(int alpha, int red, int green, int blue) {
        // Each component ranges from 0 to 255 and they are packed as ARGB, e.g. argb(255, 255, 0,
        // 0) gives 0xFFFF0000.
        int pickedColor = Color.argb(alpha, red, green, blue);
        appPreferences.savePreference(this, "com.drameza.customclockwidget", "frameColorChoice", pickedColor);

        /// Update fragments colors
        FragPhotoWidget fragPhotoWidget = (FragPhotoWidget) getSupportFragmentManager().getFragments().get(0);
        FragWidgetSettings fragWidgetSettings = (FragWidgetSettings) getSupportFragmentManager().getFragments().get(1);

        if (fragWidgetSettings.getView() != null) {
            ImageView frameColor = fragWidgetSettings.getView().findViewById(R.id.frameColorW);
            frameColor.setImageDrawable(getShapeDrawable(pickedColor));
            fragWidgetSettings.updateList();
        }

        if (fragPhotoWidget.getView() != null) {
            ImageView frameColor = fragPhotoWidget.getView().findViewById(R.id.frameColorW);
            frameColor.setImageDrawable(getShapeDrawable(pickedColor));
        }

        // Colors are stored once for the whole app, so every placed widget is redrawn, not only
        // the one being configured.
        updateWidgets();
    }

    @Override
    public void onTextColorChange(int alpha, int red, int green, int blue) {
        int pickedColor = Color.argb(alpha, red, green, blue);
        appPreferences.savePreference(this, "com.drameza.customclockwidget", "textColorChoice", pickedColor);

        /// Update fragments colors
        FragPhotoWidget fragPhotoWidget = (FragPhotoWidget) getSupportFragmentManager().getFragments().get(0);
        FragWidgetSettings fragWidgetSettings = (FragWidgetSettings) getSupportFragmentManager().getFragments().get(1);

        if (fragWidgetSettings.getView() != null) {
            TextView amPmW = fragWidgetSettings.getView().findViewById(R.id.amPmW);
            TextView defaultClkW = fragWidgetSettings.getView().findViewById(R.id.defaultClkW);
            TextView defaultDateW = fragWidgetSettings.getView().findViewById(R.id.defaultDateW);
            Button alarmButtonW = fragWidgetSettings.getView().findViewById(R.id.alarmButtonW);

            amPmW.setTextColor(pickedColor);
            defaultClkW.setTextColor(pickedColor);
            defaultDateW.setTextColor(pickedColor);
            alarmButtonW.setTextColor(pickedColor);

            fragWidgetSettings.updateList();
        }

        if (fragPhotoWidget.getView() != null) {
            TextView amPmW = fragPhotoWidget.getView().findViewById(R.id.amPmW);
            TextView defaultClkW = fragPhotoWidget.getView().findViewById(R.id.defaultClkW);
            TextView defaultDateW = fragPhotoWidget.getView().findViewById(R.id.defaultDateW);
            Button alarmButtonW = fragPhotoWidget.getView().findViewById(R.id.alarmButtonW);

            amPmW.setTextColor(pickedColor);
            defaultClkW.setTextColor(pickedColor);
            defaultDateW.setTextColor(pickedColor);
            alarmButtonW.setTextColor(pickedColor);
        }

        updateWidgets();

    }

    private Drawable getShapeDrawable(int selectedColorFrame) {
        GradientDrawable shapeDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.frame);
        // The 15 px stroke matches FragPhotoWidget.setFrame, so both previews look the same.
        shapeDrawable.setStroke(15, selectedColorFrame);
        return shapeDrawable;
    }

    private void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, ActWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : allWidgetIds) {
            ActWidget.updateAppWidget(this, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Only list clicks matter for this dialog; the button callbacks do nothing.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialogFragment) {
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialogFragment) {
    }

    @Override
    public void onListItemClick(DialogFragment dialog) {
        /// Updating frames
        int selectedFrame = appPreferences.loadIntPreference(this, "com.drameza.customclockwidget", "frameChoice", 0);

        /// Update fragments colors
        FragPhotoWidget fragPhotoWidget = (FragPhotoWidget) getSupportFragmentManager().getFragments().get(0);
        FragWidgetSettings fragWidgetSettings = (FragWidgetSettings) getSupportFragmentManager().getFragments().get(1);

        if (fragPhotoWidget.getView() != null) {
            // frameW is retargeted before each setFrameView call, so each call paints the frame of
            // the fragment just looked up.
            frameW = fragPhotoWidget.getView().findViewById(R.id.frameW);
            fragWidgetSettings.updateList();
        }

        setFrameView(selectedFrame);

        if (fragWidgetSettings.getView() != null)
            frameW = fragWidgetSettings.getView().findViewById(R.id.frameW);

        setFrameView(selectedFrame);

        // The dialog is dismissed before the widgets redraw with the new frame choice.
        dialog.dismiss();
        updateWidgets();
    }

    /**
     * Setting the new picture on the image views of both fragments
     *
     * @param savedPath Path to the cropped picture we need to set on an image view
     */
    private void updateImages(Uri savedPath) {

        /// Update fragments images
        FragPhotoWidget fragPhotoWidget = (FragPhotoWidget) getSupportFragmentManager().getFragments().get(0);
        FragWidgetSettings fragWidgetSettings = (FragWidgetSettings) getSupportFragmentManager().getFragments().get(1);

        if (fragPhotoWidget.getView() != null) {
            ImageView imageW = fragPhotoWidget.getView().findViewById(R.id.imageW);
            imageW.setImageURI(savedPath);
        }

        if (fragWidgetSettings.getView() != null) {
            ImageView imageW = fragWidgetSettings.getView().findViewById(R.id.imageW);
            imageW.setImageURI(savedPath);
        }

    }

    /**
     * Setting frame image view basing on a frame preference
     *
     * @param selectedFrame Frame ID number
     */
    private void setFrameView(int selectedFrame) {
        // The mapping from ids 0 to 4 must match FragPhotoWidget.setFrame. Any other value leaves
        // the current image unchanged.
        switch (selectedFrame) {
            case 0:
                frameW.setImageResource(R.drawable.blue_frame);
                break;
            case 1:
                frameW.setImageResource(R.drawable.red_frame);
                break;
            case 2:
                frameW.setImageResource(R.drawable.green_frame);
                break;
            case 3:
                frameW.setImageResource(R.drawable.white_frame);
                break;
            case 4:
                frameW.setImageResource(R.drawable.black_frame);
                break;
        }
    }
}
