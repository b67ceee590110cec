/*
 * Application that stores itself in a static field when created, so any code can reach a Context
 * through getContext(), and then sets up HTTP; getContext() returns null until onCreate has run.
 */
package phone.screen.protect;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import phone.screen.protect.image.HttpInitializer;

public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        HttpInitializer.init(this);
    }

    /**
     * Pictures are saved in a folder named after the app in the shared Pictures folder.
     */
    public String getSaveDir() {
        // Only builds the path, such as <Pictures>/<app name>; no folder is created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name)).getPath();
    }
}
