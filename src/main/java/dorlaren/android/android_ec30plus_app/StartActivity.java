/*
 * Chooses where the app starts. It reads the saved device address and MAC from plain preferences
 * and the password from encrypted preferences. If Google Play services are unavailable it shows
 * only their error dialog. With both address and MAC saved it goes straight to SignOnActivity;
 * otherwise the start button opens ConnectActivity, and in either case the button reuses the same
 * intent.
 */
package dorlaren.android.android_ec30plus_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import dorlaren.android.android_ec30plus_app.Bluetooth.UtilFunctions;

public class StartActivity extends Activity {
    private static final String TAG = StartActivity.class.getSimpleName();

    Button startButton;
    Context ctx;
    UtilFunctions utilFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ctx = this;
        utilFunctions = new UtilFunctions();
        // Empty defaults keep the equals checks below valid when the preferences or the encrypted
        // store return nothing.
        String deviceAddress = "";
        String deviceMac = "";

        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.prefs_name), Context.MODE_PRIVATE);

        if (prefs != null) {
            deviceAddress = prefs.getString("deviceAddress", "");
            deviceMac = prefs.getString("deviceMac", "");
        }

        SharedPreferences encryptedSharedPreferences = utilFunctions.getEncryptedSharedPreferences(
                getApplicationContext(), getString(R.string.prefs_name));

        String devicePassword = "";
        if (encryptedSharedPreferences != null) {
            devicePassword = encryptedSharedPreferences.getString("devicePassword", "");
        }

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status != ConnectionResult.SUCCESS) {
            Dialog googlePlayServiceDialog = GooglePlayServicesUtil.getErrorDialog(status,
                    this, 99);
            googlePlayServiceDialog.show();
        } else {
            startButton = findViewById(R.id.startButton);
            Intent intent;
            // Both values must be non-empty; an address alone still routes to ConnectActivity.
            if (!deviceAddress.equals("") && !deviceMac.equals("")) {
                Log.d(TAG, "Saved MAC = " + deviceMac + " address = " + deviceAddress);
                intent = new Intent(getApplicationContext(), SignOnActivity.class);
                intent.putExtra("deviceAddress", deviceAddress);
                // An empty password is still passed; SignOnActivity then shows the form instead of
                // signing in at once.
                intent.putExtra("devicePassword", devicePassword);
                intent.putExtra("deviceMac", deviceMac);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            } else {
                intent = new Intent(ctx, ConnectActivity.class);
            }
            // Copied into an effectively final local so the anonymous click listener can capture
            // it.
            Intent clickIntent = intent;
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(clickIntent);
                    overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
    }
}
