/*
 * Starts image capture and cropping screens with startActivityForResult, tagging each with a
 * request code so the calling activity's onActivityResult can tell the gallery crop, camera
 * capture and in-app crop results apart. Crop settings (output size, aspect ratio, scaling, JPEG
 * format and output target) are added by one of two putCropExtras overloads, chosen by whether the
 * target is a Uri or a path string. Launch failures are caught as ActivityNotFoundException and
 * either shown as a toast or only printed.
 */
package drameza.graphics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import drameza.content.WStorage;
import drameza.graphics.crop.CropImage;

public class WImage {
    public static final int CROP_FROM_GALLERY = 1;
    public static final int PICK_FROM_CAMERA = 2;
    public static final int CROP_FROM_CAMERA = 3;
    private static final String TEMP_IMAGE_NAME = "temporary_image.jpg";
    private Context context;

    public WImage(Context context) {
        this.context = context;
    }

    public void performCropFromGallery(Activity activity, int outputX, int outputY, int aspectX, int aspectY) {
        try {
            WStorage wStorage = new WStorage(activity);

            Intent intent = new Intent();
            // call android default gallery
            intent.putExtra("crop", "true");

            // The output Uri is a fixed temp file at the external storage root, or null when
            // storage is not mounted; every gallery crop reuses that same file.
            putCropExtras(intent, outputX, outputY, aspectX, aspectY, wStorage.getTempUri(TEMP_IMAGE_NAME));

            intent.setType("image/*");

            // launch gallery intent
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Return image from this activity
            try {
                // Setting return-data to false asks the crop screen to write to the EXTRA_OUTPUT
                // target instead of returning the image in the result Intent.
                intent.putExtra("return-data", false);
                activity.startActivityForResult(intent, CROP_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getResources().getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            // display an error message
            Toast.makeText(context, context.getResources().getString(R.string.crop_unsupported), Toast.LENGTH_SHORT).show();
        }
    }

    public void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            // A device without a camera app only logs the failure, and the caller gets no result
            // callback.
            e.printStackTrace();
        }
    }

    public void performCropFromCamera(AppCompatActivity activity, String sourcePath, String destinationPath, int outputX, int outputY, int aspectX, int aspectY, int actColor) {
        // Passes the source path under image-path and actColor alongside the crop extras; the
        // destination goes in as a String, unlike the Uri used by the gallery flow.
        Intent intent = new Intent(activity, CropImage.class);

        putCropExtras(intent, outputX, outputY, aspectX, aspectY, destinationPath);
        intent.putExtra("image-path", sourcePath);
        intent.putExtra("actColor", actColor);
        activity.startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    private void putCropExtras(Intent intent, int outputX, int outputY, int aspectX, int aspectY, Uri outputUri) {
        // set crop properties
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        // Aspect ratio to maintain
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // CompressFormat.JPEG.toString() supplies the enum name JPEG as a string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    }

    private void putCropExtras(Intent intent, int outputX, int outputY, int aspectX, int aspectY, String outputPath) {
        // set crop properties
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        // Aspect ratio to maintain
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Uses the same keys as the Uri overload, but EXTRA_OUTPUT holds a String here, so the
        // receiver must read it with getStringExtra.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputPath);
    }
}
