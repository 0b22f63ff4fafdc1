package drameza.graphics.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

import drameza.graphics.R;

/**
 * Crops the picture at "image-path" to the largest centred area of the ratio aspectX:aspectY, as
 * WImage.performCropFromCamera asks. Save writes it, scaled to outputX x outputY, to the path in
 * MediaStore.EXTRA_OUTPUT and returns that path as the result's action; Cancel returns
 * RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

    private Bitmap picture;
    private Rect cropArea;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        extras = getIntent().getExtras();
        picture = BitmapFactory.decodeFile(extras.getString("image-path"));
        // A picture that can't be read is cancelled
        if (picture == null) {
            finish();
            return;
        }

        setContentView(R.layout.crop_image);
        cropArea = getCropArea(picture.getWidth(), picture.getHeight(), extras.getInt("aspectX"), extras.getInt("aspectY"));

        ImageView cropImage = findViewById(R.id.cropImage);
        cropImage.setImageBitmap(showCropArea());

        int actColor = extras.getInt("actColor");
        Button saveButton = findViewById(R.id.saveButton);
        Button cancelButton = findViewById(R.id.cancelButton);
        saveButton.setBackgroundColor(actColor);
        cancelButton.setBackgroundColor(actColor);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * The largest area of the ratio aspectX:aspectY in the centre of the picture. With no ratio the
     * whole picture is kept.
     */
    private Rect getCropArea(int width, int height, int aspectX, int aspectY) {
        int cropWidth = width;
        int cropHeight = height;

        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }

        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    // A copy of the picture with the area outside the crop dimmed
    private Bitmap showCropArea() {
        Bitmap shown = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shown);
        Paint dim = new Paint();
        dim.setColor(0x88000000);
        int width = shown.getWidth();
        int height = shown.getHeight();

        canvas.drawRect(0, 0, width, cropArea.top, dim);
        canvas.drawRect(0, cropArea.bottom, width, height, dim);
        canvas.drawRect(0, cropArea.top, cropArea.left, cropArea.bottom, dim);
        canvas.drawRect(cropArea.right, cropArea.top, width, cropArea.bottom, dim);
        return shown;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveButton) {
            saveCrop();
        }
        finish();
    }

    private void saveCrop() {
        String outputPath = extras.getString(MediaStore.EXTRA_OUTPUT);
        int outputX = extras.getInt("outputX");
        int outputY = extras.getInt("outputY");
        int width = cropArea.width();
        int height = cropArea.height();

        // A crop smaller than the output is scaled up only when scaleUpIfNeeded says so
        boolean smaller = width < outputX || height < outputY;
        if (extras.getBoolean("scale") && outputX > 0 && outputY > 0 && (!smaller || extras.getBoolean("scaleUpIfNeeded"))) {
            width = outputX;
            height = outputY;
        }

        Bitmap cropped = Bitmap.createBitmap(picture, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());
        Bitmap output = Bitmap.createScaledBitmap(cropped, width, height, true);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(extras.getString("outputFormat"));

        try {
            FileOutputStream stream = new FileOutputStream(outputPath);
            output.compress(format, 90, stream);
            stream.close();
            // The caller reads the saved path from the action
            setResult(RESULT_OK, new Intent(outputPath));
        } catch (IOException e) {
            Log.d("CropImage", "Error on saving the cropped picture", e);
        }
    }
}
