/*
 * Resolves a picked media item to a file-system path and registers saved images with the system
 * gallery. getImagePath chooses among the item's stored paths and, for a MediaStore content URI,
 * looks up the file path through getDataColumn. ImageSaver calls saveToGallery after writing a
 * downloaded file.
 */
package phone.screen.protect.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;

import phone.screen.protect.App;

public class MediaUtils {
    /**
     * The Android Q copy path overrides the real path when both are set, and getPath is used only
     * when both are empty. For example, a real path "/a.jpg" with a Q path "/b.jpg" gives
     * "/b.jpg".
     */
    public static String getImagePath(LocalMedia media) {
        String path = null;
        if (!TextUtils.isEmpty(media.getRealPath())) {
            path = media.getRealPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            path = media.getAndroidQToPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = media.getPath();
        }
        return (path == null || !path.startsWith("content://media")) ? path : getDataColumn(App.getContext(), Uri.parse(path));
    }

    /**
     * Returns _data from the first row, or null when there is none. The cursor is closed even when
     * reading it throws.
     * getColumnIndexOrThrow throws if the column is missing.
     */
    public static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
            return cursor.moveToFirst() ? cursor.getString(columnIndexOrThrow) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void saveToGallery(final Context context, final File file, String title) {
        MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(context, null);
        mediaScannerConnection.connect();
        if (mediaScannerConnection.isConnected()) {
            mediaScannerConnection.scanFile(file.getAbsolutePath(), "image/png");
        }
        // A scan broadcast is sent for the file URI alongside the scanner connection.
        Uri fromFile = Uri.fromFile(file);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fromFile));
        try {
            // insertImage adds the file to the image store under the given title; a missing file
            // is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), title, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // On KitKat and later the static scan runs, its resulting URI is rebroadcast when the scan
        // completes, and the method returns there. Older versions instead get a MEDIA_MOUNTED
        // broadcast for the parent directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override // android.media.MediaScannerConnection.OnScanCompletedListener
                public void onScanCompleted(String path, Uri uri) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
            });
            return;
        }
        String parent = file.getParent();
        File parentDir = new File(parent);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(parentDir.getAbsoluteFile())));

    }
}
