package vstc.vscam;

import android.app.Application;
import android.content.Context;

/**
 * The Application class of the manifest: keeps the instance for the code's static look-ups.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
