/*
 * Keeps the running Application in a static field so code without a context can reach the app
 * context and the stored IpSettings.
 */
package se.galriria.popcorn.remote;

import android.app.Application;
import android.content.Context;

import se.galriria.popcorn.remote.b.IpSettings;

public class PopcornApplication extends Application {

    /**
     * Null until onCreate runs; both static methods need it set.
     */
    private static PopcornApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Read from the store on every call, so each caller sees the last save.
     */
    public static IpSettings getSettings() {
        return IpSettings.create(instance);
    }
}
