package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dorlaren.android.android_ec30plus_app.MainActivity;

/**
 * Target of the firmware update notification: brings the running app to the front and closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            // The app is not running: start it from its launcher screen.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }
}
