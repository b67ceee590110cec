package phone.screen.protect.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import phone.screen.protect.App;

public class MediaUtils {
    public static String getImagePath(com.luck.picture.lib.entity.LocalMedia media) {
        String str = null;
        if (!android.text.TextUtils.isEmpty(media.getRealPath())) {
            str = media.getRealPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            str = media.getAndroidQToPath();
        }
        if (TextUtils.isEmpty(str)) {
            str = media.getPath();
        }
        return (str == null || !str.startsWith("content://media")) ? str : getDataColumn(App.getContext(), Uri.parse(str));
    }

    /**
     * Returns _data from the first row, or null when there is none. The cursor is closed even when
     * reading it throws.
     * getColumnIndexOrThrow throws if the column is missing.
     */
    public static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] strArr = new String[]{"_data"};
            cursor = context.getContentResolver().query(uri, strArr, null, null, null);
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(strArr[0]);
            return cursor.moveToFirst() ? cursor.getString(columnIndexOrThrow) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Registers the file in several independent ways: a scanner connection, a scan broadcast, a
     * MediaStore insert and a completion-driven scan.
     */
    public static void saveToGallery(final Context context, final File file, String title) {
        MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(context, null);
        mediaScannerConnection.connect();
        if (mediaScannerConnection.isConnected()) {
            mediaScannerConnection.scanFile(file.getAbsolutePath(), "image/png");
        }
        Uri fromFile = Uri.fromFile(file);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fromFile));
        // A FileNotFoundException from the insert is only logged, so the later scan steps still
        // run.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), title, (String) null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 19) {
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
        // On SDK versions before 19, the whole parent directory is announced with MEDIA_MOUNTED
        // instead.
        String parent = file.getParent();
        File file2 = new File(parent);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file2.getAbsoluteFile())));

    }
}
