package dorlaren.android.android_ec30plus_app;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the parts that run outside a screen.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
