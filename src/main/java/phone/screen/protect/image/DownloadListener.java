/*
 * Callback reporting whether an image download saved a file, with its path.
 */
package phone.screen.protect.image;

public interface DownloadListener {
    void onSuccess(String path);
    void onFailure();
}
