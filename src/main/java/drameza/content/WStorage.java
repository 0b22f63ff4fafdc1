/*
 * Helpers for media files: picks or creates a storage directory, builds time-stamped image or
 * video names and file Uris inside it, copies or deletes files, resolves a content Uri to a file
 * path and asks the media scanner to index changed files. createDirectory keeps the directory it
 * picks in a field. getOutputMediaFile calls it before building a file path, so a missing
 * directory gives a null result there. Copies and successful deletions are followed by scanFile so
 * that gallery apps see the change.
 */
package drameza.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WStorage {
    /**
     * INTERNAL_STORAGE and EXTERNAL_STORAGE are mode values for createDirectory; the MEDIA_TYPE_*
     * constants are type values for getOutputMediaName, so the value 1 means something different
     * in each pair.
     */
    public static final int INTERNAL_STORAGE = 0;
    public static final int EXTERNAL_STORAGE = 1;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private Context context;
    /**
     * Set by each successful createDirectory call and returned from it.
     */
    private File storageDir;

    public WStorage(Context context) {
        this.context = context;
    }

    // Create (if missing) the storage directory; internal names must not contain "/"
    public File createDirectory(String path, int mode) {
        switch (mode) {
            case INTERNAL_STORAGE:
                // Context.getDir rejects names that contain path separators, so such names return
                // null here instead; the directory getDir makes is private to the app.
                if (!path.contains("/")) {
                    storageDir = context.getDir(path, Context.MODE_PRIVATE);
                } else {
                    return null;
                }
                break;
            case EXTERNAL_STORAGE:
                // To be safe, you should check that the SDCard is mounted
                // using Environment.getExternalStorageState() before doing this.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // On external storage, path is taken as a full path, and it is used only when
                    // storage is mounted for reading and writing.
                    storageDir = new File(path);
                } else {
                    return null;
                }
                break;
        }

        if (!storageDir.exists()) {
            // A mkdirs failure is only logged; the File is still returned, so callers cannot tell
            // from the result that the folder is missing.
            if (!storageDir.mkdirs()) {
                Log.d("createFolder", "Failed to create folder");
            }
        }

        return storageDir;
    }

    /**
     * Copies source into destinationFolder/destinationFile and deletes the source when
     * deleteOriginal is true. It returns the destination Uri, or null when the copy ended in an
     * IOException.
     */
    public Uri moveFile(String source, String destinationFolder, String destinationFile, boolean deleteOriginal) {
        FileChannel src = null, dst = null;
        File sourceFile = new File(source);
        File destinationF = new File(destinationFolder, destinationFile);
        try {
            src = new FileInputStream(sourceFile).getChannel();
            dst = new FileOutputStream(destinationF).getChannel();
            if (src != null) {
                // Copies src.size() bytes to position 0 of the destination, which FileOutputStream
                // has just truncated, in a single transferFrom call.
                dst.transferFrom(src, 0, src.size());
                if (deleteOriginal) {
                    if (!sourceFile.delete()) {
                        Log.d("moveFile", "Source file not deleted");
                    }
                }
            }
            // Both paths are scanned so that the media index drops a deleted source and picks up
            // the new copy.
            scanFile(Uri.fromFile(sourceFile));
            scanFile(Uri.fromFile(destinationF));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (src != null) src.close();
                if (dst != null) dst.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(destinationF);
    }

    public void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                // The scan runs only after a real deletion, which lets the media index remove the
                // entry.
                scanFile(Uri.fromFile(file));
            }
        }
    }

    public void scanFile(Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the DATA column of the first row is read; a null cursor or an empty result
                // leaves res null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }

        return res;
    }

    // Create a File for saving Temporary Uri; null when external storage is not mounted
    public Uri getTempUri(String image_name) {
        File tempFile = getTempFile(image_name);
        return tempFile == null ? null : Uri.fromFile(tempFile);
    }

    @Nullable
    private File getTempFile(String image_name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Builds a path at the root of external storage without creating the file on disk.
            return new File(Environment.getExternalStorageDirectory().toString(), image_name);
        }
        return null;
    }

    // Create a File for saving an image or video
    @Nullable
    public Uri getOutputMediaFileUri(String destinationFolder, int mode, int type) {
        File mediaFile = getOutputMediaFile(destinationFolder, mode, type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    public File getOutputMediaFile(String destinationFolder, int mode, int type) {
        File mediaFile = null;

        try {
            // If createDirectory returns null, mediaStorageDir.getPath() below throws
            // NullPointerException, and the catch turns that into a null result.
            File mediaStorageDir = createDirectory(destinationFolder, mode);

            // Create a media file name
            String mImageName = getOutputMediaName(type);
            // An unknown type returns null before the directory is used.
            if (mImageName == null) {
                return null;
            } else {
                mediaFile = new File(mediaStorageDir.getPath(), mImageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("getOutputMediaFile", "error while creating output media file");
        }

        return mediaFile;
    }

    public String getOutputMediaName(int type) {
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", context.getResources().getConfiguration().locale).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return "IMG_" + timeStamp + ".jpg";
        } else if (type == MEDIA_TYPE_VIDEO) {
            return "VID_" + timeStamp + ".mp4";
        } else {
            return null;
        }
    }
}
