/*
 * Downloads an image from a URL into the app's save directory and registers it with the gallery,
 * after asking for a storage permission. saveImage requests the permission. If it is granted,
 * PermissionCallback builds a timestamped target path and queues an OkHttp call. DownloadCallback
 * then streams the body to that file on OkHttp's worker thread and calls MediaUtils.saveToGallery.
 * Every listener callback, whether success, failure or denial, is posted to the activity's UI
 * thread, and failures also show a toast.
 */
package phone.screen.protect.image;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import phone.screen.protect.App;

public final class ImageSaver {
    /**
     * Callers reach saveImage through this single shared instance.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {

        /**
         * Carries the activity, listener and URL from saveImage into the permission result, and
         * from there into the download.
         */
        public static final class PermissionCallback implements OnPermission {
            final Activity activity;
            final DownloadListener listener;
            final String sourceUrl;

            PermissionCallback(Activity activity, DownloadListener downloadListener, String sourceUrl) {
                this.activity = activity;
                this.listener = downloadListener;
                this.sourceUrl = sourceUrl;
            }

            /**
             * Runs on OkHttp's background thread. dataFilePath is the full target path, and
             * dataFileName is the title passed to the gallery.
             */
            public static final class DownloadCallback implements Callback {
                final String dataFilePath;
                final PermissionCallback permissionCallback;
                final String dataFileName;

                DownloadCallback(PermissionCallback permissionCallback, String dataFilePath, String dataFileName) {
                    this.permissionCallback = permissionCallback;
                    this.dataFilePath = dataFilePath;
                    this.dataFileName = dataFileName;
                }

                public static final class SuccessRunnable implements Runnable {
                    final DownloadCallback downloadCallback;

                    SuccessRunnable(DownloadCallback downloadCallback) {
                        this.downloadCallback = downloadCallback;
                    }

                    @Override // java.lang.Runnable
                    public final void run() {
                        this.downloadCallback.permissionCallback.listener.onSuccess(this.downloadCallback.dataFilePath);
                    }
                }

                public static final class FailureRunnable implements Runnable {
                    final DownloadCallback downloadCallback;

                    FailureRunnable(DownloadCallback downloadCallback) {
                        this.downloadCallback = downloadCallback;
                    }

                    @Override // java.lang.Runnable
                    public final void run() {
                        this.downloadCallback.permissionCallback.listener.onFailure();
                        Toast.makeText(App.getContext(), "下载失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override // okhttp3.Callback
                public void onFailure(Call call, IOException iOException) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(iOException, "p");
                    this.permissionCallback.activity.runOnUiThread(new FailureRunnable(this));
                }

                @Override // okhttp3.Callback
                public void onResponse(Call call, Response response) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(response, "response");
                    // The body is copied in 2048-byte chunks. For example, a 5000-byte image is
                    // written as 2048, 2048 and 904 bytes, then read returns -1.
                    byte[] buffer = new byte[2048];
                    File file = new File(this.dataFilePath);
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // A non-2xx status is thrown so it takes the same catch path as an I/O
                        // error, before the output file is opened.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        ResponseBody body = response.body();
                        if (body != null) {
                            inputStream = body.byteStream();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        while (true) {
                            Integer num = null;
                            if (inputStream != null) {
                                num = Integer.valueOf(inputStream.read(buffer));
                            }
                            int intValue = num != null ? num.intValue() : 0;
                            // At end of stream the file is flushed and registered with the gallery
                            // before success is posted, so the listener only learns of a written,
                            // scanned file. The gallery work runs on this background thread.
                            if (num != null && num.intValue() == -1) {
                                fileOutputStream.flush();
                                MediaUtils.saveToGallery(this.permissionCallback.activity, file, this.dataFileName);
                                this.permissionCallback.activity.runOnUiThread(new SuccessRunnable(this));
                                break;
                            }
                            fileOutputStream.write(buffer, 0, intValue);
                        }
                    } catch (Exception e) {
                        // Any exception, including one from saveToGallery, is logged and reported
                        // to the listener as a failure on the UI thread.
                        e.printStackTrace();
                        this.permissionCallback.activity.runOnUiThread(new FailureRunnable(this));
                    } finally {
                        // Each stream is closed in its own try, so an error closing one still lets
                        // the other close; close errors are only logged.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override // com.hjq.permissions.OnPermission
            public void hasPermission(List<String> list, boolean allGranted) {
                final String filePath;
                // Only a full grant proceeds to download. A partial grant gets the same failure
                // and toast as a denial.
                if (allGranted) {
                    App context = App.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "App.getContext()");
                    String dirPath = context.getSaveDir();
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name is the current time in milliseconds plus ".png"; for example, a
                    // clock reading of 12345 gives "12345.png".
                    String fileName = System.currentTimeMillis() + ".png";
                    filePath = file.getPath() + File.separator + fileName;
                    // If that path already exists, success is reported with it and nothing is
                    // downloaded.
                    if (new File(filePath).exists()) {
                        this.activity.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                ImageSaver.Companion.PermissionCallback.this.listener.onSuccess(filePath);
                            }
                        });
                        return;
                    }
                    Request request = new Request.Builder().url(this.sourceUrl).build();
                    // Each download uses a fresh OkHttpClient, not the RxHttp client set up in
                    // HttpInitializer. enqueue returns at once, and the rest happens in
                    // DownloadCallback.
                    new OkHttpClient().newCall(request).enqueue(new DownloadCallback(this, filePath, fileName));
                    return;
                }
                this.activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        ImageSaver.Companion.PermissionCallback.this.listener.onFailure();
                        Toast.makeText(App.getContext(), "无法访问本地文件夹", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override // com.hjq.permissions.OnPermission
            public void noPermission(List<String> list, boolean permanently) {
                // A denial, permanent or not, reports failure to the listener and shows a toast.
                this.activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        ImageSaver.Companion.PermissionCallback.this.listener.onFailure();
                        Toast.makeText(App.getContext(), "无法访问本地文件夹", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * This constructor only delegates to the private one so the static field can create the
         * instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Null arguments make Intrinsics throw before any permission request. All later work
         * continues in PermissionCallback.
         */
        public final void saveImage(Activity activity, String sourceUrl, DownloadListener downloadListener) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
            Intrinsics.checkNotNullParameter(downloadListener, "listener");
            XXPermissions.with(activity).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new PermissionCallback(activity, downloadListener, sourceUrl));
        }
    }
}
