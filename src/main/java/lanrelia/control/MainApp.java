/*
 * Keeps the running Application in a static, so code without a Context can reach the application
 * context, along with two process-wide flags.
 */
package lanrelia.control;

import android.app.Application;
import android.content.Context;

/**
 * The application. Screens and helpers reach the application context through its statics.
 */
public class MainApp extends Application {
    private static MainApp instance;
    /**
     * Starts true in each new process until setFirstLaunch changes it.
     */
    private static boolean firstLaunch = true;
    private static boolean saveRequested;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext dereferences instance, so it cannot be used before this line has run.
        instance = this;
        com.samsung.analytics.sdk.api.Analytics.setConfiguration(this, lanrelia.analytics.SaLogger.configuration(this));
        lanrelia.control.core.image.ImageLoaderHelper.init(this);
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void setFirstLaunch(boolean first) {
        firstLaunch = first;
    }

    public static void setSaveRequested(boolean requested) {
        saveRequested = requested;
    }
}
