/*
 * Drives the configure screen's photo flow from the button press to the redrawn widget: a gallery
 * pick by file URI is moved into the album, a pick by content URI is copied, and a camera shot
 * goes through CropImage before it is saved. Each test starts with reset static state, mounted
 * external storage, a newly bound widget and a configure screen opened as on placement. Results
 * are fed back through the shadow's receiveResult using the intents the screen itself started, and
 * the saved photo is found under the selectedPhoto_ key for the widget. MediaStoreProvider answers
 * every media store query with one file path, so content and camera URIs resolve to pictures
 * written by the test.
 */
package com.drameza.customclockwidget;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import drameza.graphics.crop.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private int widgetId;
    private ActWidgetConfigure activity;
    /**
     * The app-private WidgetPictures folder, which getDir creates if it is missing; every saved
     * photo must have this as its parent.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        // Runs first, because Robolectric keeps the app's static fields from the previous test and
        // the configure screen relies on them being fresh.
        Launcher.newProcess();
        // Mounted storage lets the pictures go into the external cache folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        widgetId = Launcher.bindWidget();
        activity = Launcher.openConfigure(widgetId, false).get();
        album = activity.getDir("WidgetPictures", Context.MODE_PRIVATE);
    }

    @Test
    public void galleryPictureIsMovedIntoTheAlbumAndShown() throws Exception {
        // An older photo already recorded for this widget, which picking a new one must delete.
        File previous = picture(new File(album, "previous.jpg"), 100, 60);
        Launcher.prefs().edit().putString("selectedPhoto_" + widgetId, previous.getPath()).commit();
        // The 1024 by 600 size is what assertShownOnTabsAndWidget checks on the widget's bitmap.
        File picked = picture(new File(activity.getExternalCacheDir(), "temporary_image.jpg"), 1024, 600);

        pickFromGallery(Uri.fromFile(picked));
        // A file URI is moved rather than copied, so the picked file is gone from its old place.
        assertFalse(picked.exists());
        assertFalse(previous.exists());
        assertShownOnTabsAndWidget();
    }

    @Test
    public void galleryContentUriIsCopiedIntoTheAlbumAndTheOriginalKept() throws Exception {
        File picked = picture(new File(activity.getExternalCacheDir(), "picked.jpg"), 1024, 600);
        // The content URI resolves through the provider's DATA column to picked's path; unlike a
        // file URI the original stays, since it is copied.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(picked.getPath()));

        pickFromGallery(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
        assertTrue(picked.exists());
        assertShownOnTabsAndWidget();
    }

    @Test
    public void cameraPictureIsCroppedIntoTheAlbumAndShown() throws Exception {
        Intent crop = takePicture();
        // Save ends CropImage with RESULT_OK and a result intent whose action holds the cropped
        // file's path.
        CropImage cropImage = press(crop, R.id.saveButton);
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        Intent result = shadowOf(cropImage).getResultIntent();
        File cropped = new File(result.getAction());
        assertEquals(album, cropped.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), options);
        // The 800 by 800 shot comes out at 1024 by 600, written as a JPEG into the album.
        assertEquals(1024, options.outWidth);
        assertEquals(600, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);

        // Handing the crop result to the configure screen is what records the cropped path for the
        // widget.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result);
        assertEquals(cropped.getPath(), Launcher.prefs().getString("selectedPhoto_" + widgetId, ""));
        assertShownOnTabsAndWidget();
    }

    @Test
    public void cancelledCropOrAShotWithoutAUriSavesNothing() throws Exception {
        Intent crop = takePicture();
        // Cancel ends CropImage with RESULT_CANCELED, and passing that back must store nothing.
        CropImage cropImage = press(crop, R.id.cancelButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, shadowOf(cropImage).getResultIntent());

        // A camera that gives back only a thumbnail
        activity.findViewById(R.id.cameraButton).performClick();
        // The camera intent is taken again because its first result was already consumed in
        // takePicture.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The result carries only a thumbnail extra and no data URI, so no crop may start and
        // nothing is saved.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("", Launcher.prefs().getString("selectedPhoto_" + widgetId, ""));
        // An empty album also shows the cancelled crop left no file behind.
        assertEquals(0, album.list().length);
    }

    // Presses Gallery and gives back the picked picture's URI; checks that a new picture is saved in the album
    private void pickFromGallery(Uri picked) {
        activity.findViewById(R.id.galleryButton).performClick();
        // The gallery is asked with ACTION_PICK and request code 1; the crop later uses code 3,
        // which lets the screen tell the results apart.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1, gallery.requestCode);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // If nothing was saved the default empty path makes a File with no parent, so the next
        // check fails.
        File saved = new File(Launcher.prefs().getString("selectedPhoto_" + widgetId, ""));
        assertEquals(album, saved.getParentFile());
        assertTrue(saved.exists());
    }

    // The camera's shot, of another size and shape, given back as a media store URI; returns the crop request
    private Intent takePicture() throws Exception {
        // A square shot of a different size from the 1024 by 600 output, so the crop's resizing
        // shows in the result.
        final File shot = picture(new File(activity.getExternalCacheDir(), "shot.jpg"), 800, 800);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(shot.getPath()));

        activity.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The provider ignores the id, so this URI resolves to the shot written above.
        Uri shotUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(shotUri));

        // A successful camera result with a URI makes the configure screen start CropImage with
        // request code 3.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3, crop.requestCode);
        return crop.intent;
    }

    // Opens the crop screen that the configure screen asked for and presses one of its buttons
    private static CropImage press(Intent crop, int button) {
        // setup runs create, start and resume so the buttons exist; isFinishing then shows the
        // pressed button ends the screen.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropImage.findViewById(button).performClick();
        assertTrue(cropImage.isFinishing());
        return cropImage;
    }

    private void assertShownOnTabsAndWidget() {
        // The first two fragments of the configure screen both have to show the photo in their
        // imageW view.
        for (int page = 0; page < 2; page++) {
            ImageView image = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.imageW);
            assertNotNull(image.getDrawable());
        }
        // Add pushes the widget update, and a width of 1024 shows the full-size picture reached
        // the widget, not a scaled copy.
        activity.findViewById(R.id.addButton).performClick();
        ImageView photo = Launcher.widget(widgetId).findViewById(R.id.imageW);
        assertEquals(1024, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Writes a single-colour JPEG of the given size at quality 90, creating the parent folders
     * first.
     */
    private static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The media store's answer for the camera's shot: its file path. */
    private static class MediaStoreProvider extends ContentProvider {
        /**
         * The file path returned for every query, whatever URI is asked.
         */
        private final String path;

        MediaStoreProvider(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with one column, DATA, holding the path, which is enough for the configure
            // screen to find the file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes to the media store are ignored: nothing is inserted, deleted or updated.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
