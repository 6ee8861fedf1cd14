/*
 * Runs the password sign-in for a saved Bluetooth LE device, taking the device address and an
 * optional saved password from the launching intent. setupView shows the sign-in fragment and
 * tries a passed password at once; signInButtonClicked checks permission, Bluetooth state and
 * password length, then signOn shows a spinner, starts a 30-second timer and calls
 * bluetoothModule.login. The outcome arrives by broadcast: success opens MainActivity, failure
 * shows an alert, and a disconnect while trying starts a rescan that re-issues the login when the
 * same address is seen. The flags trying and scanning, the timer, the rescan handler and the
 * spinner are shared by these paths. The failure, success, cancel and timeout paths all reset
 * them, and the receivers exist only between onResume and onPause.
 */
package dorlaren.android.android_ec30plus_app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.ScannedPeripheralsModule;
import dorlaren.android.android_ec30plus_app.Fragments.SignInFragment;

public class SignOnActivity extends AppCompatActivity implements SignInFragment.SignInFragmentListener {
    private static final String TAG = "Sign On Activity";

    /**
     * Action strings matched by the receivers registered in onResume; the two GATT actions both
     * feed bluetoothDisconnected.
     */
    public final static String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";
    public final static String LOGIN_FAILED = "dorlaren.android.android_ec30plus_app.LOGIN_FAILED";
    public final static String ACTION_GATT_DISCONNECTED = "dorlaren.android.android_ec30plus_app.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_RECONNECTING = "dorlaren.android.android_ec30plus_app.ACTION_GATT_RECONNECTING";
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothManager mBluetoothManager;
    BluetoothModule bluetoothModule;
    SignInFragment signInFragment;
    String deviceAddress;
    String signInPassword;
    Context ctx;
    /**
     * Milliseconds before loginTimer calls loginTimedOut; 30000 is 30 seconds from signOn, and the
     * timer is not restarted by a rescan.
     */
    long loginTimeout = 30000;
    Timer loginTimer;
    ProgressDialog spinner;
    /**
     * True from signOn until the attempt ends. It gates the rescan on disconnect and the
     * authorization check in onResume.
     */
    boolean trying = false;
    /**
     * Request code that onActivityResult matches after the enable-Bluetooth prompt.
     */
    private static final int REQUEST_ENABLE_BT = 103;
    /**
     * True while a rescan runs, so a second disconnect does not start another one; each stop path
     * (failure, cancel, success, timeout or the rescan timeout) clears it.
     */
    boolean scanning = false;
    Handler reconnectHandler;
    Runnable reconnectRunnable;
    /**
     * Cleared by the first onPause, so onResume's authorization check never runs on the activity's
     * first resume.
     */
    boolean initial = true;
    int nrTries = 0;
    int MAX_TRIES = 10;
    /**
     * Request code passed with the location permission request.
     */
    private static final int PERMISSIONS_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ctx = this;

        setupView();
    }

    private void setupView() {
        // Called again from onActivityResult, so the null check keeps the manager already handed
        // to the shared BluetoothModule instead of fetching it again.
        bluetoothModule = BluetoothModule.getInstance();
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
            bluetoothModule.setmBluetoothManager(mBluetoothManager);
        }
        bluetoothModule.initialize();
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device. If not, closes the activity.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // StartActivity sends the address and saved password here. A non-empty password signs in
        // at once; with no address the user goes back to StartActivity.
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.getString("deviceAddress") != null) {
            deviceAddress = extra.getString("deviceAddress");
            loadSignInFragment();
            signInPassword = extra.getString("devicePassword");
            if(signInPassword != null && !signInPassword.equals("")) {
                signInButtonClicked(signInPassword);
            }
        } else {
            startActivity(new Intent(ctx, StartActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
        }
    }

    private void loadSignInFragment() {
        signInFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt("position", 1);
        signInFragment.setArguments(args);

        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        // replace drops any fragment already in signInLayout, so a second setupView call does not
        // stack sign-in screens.
        fragTransaction.replace(R.id.signInLayout, signInFragment);
        fragTransaction.commit();
    }

    @Override
    public void signInButtonClicked(String password) {
        signInPassword = password;
        List<String> permissions = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(!permissions.isEmpty()) {
            // The permission request is not awaited: the Bluetooth check below runs straight away.
            ActivityCompat.requestPermissions(this,permissions.toArray(new String[0]), PERMISSIONS_CODE);
        }

        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The length check below is skipped on this route; signOn runs from onActivityResult
            // once the user turns Bluetooth on.
            startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
        } else {
            // Accepts exactly 4 characters or 8 and more: "1234" and "abcdefgh" sign on, while ""
            // or "12345" (0 or 5 to 7 characters) show the invalid-password alert without
            // contacting the device.
            if (signInPassword.length() == 4 || signInPassword.length() >= 8) {
                signOn();
            } else {
                loginFailed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_ENABLE_BT ) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                signOn();
            }
        }
        if(requestCode == PERMISSIONS_CODE) {
            if(resultCode == RESULT_OK) {
                setupView();
                signOn();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void signOn() {
        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        // Cancel undoes a running attempt: the queue is cleared, auto-reconnect is turned off, a
        // sign-out RPC is sent, and the rescan, timer and trying flag are reset.
        spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                bluetoothModule.clearRPCQueue();
                bluetoothModule.setShouldReconnect(false);
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_SIGN_OUT, null));
                if(reconnectHandler != null) {
                    reconnectHandler.removeCallbacks(reconnectRunnable);
                }
                bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
                scanning = false;
                if (loginTimer != null) {
                    loginTimer.cancel();
                }
                if (spinner != null) {
                    spinner.dismiss();
                }
                trying = false;
            }
        });
        spinner.setMessage("Authenticating");
        spinner.show();

        // Hides the keyboard left open by the password field so the spinner is not covered.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }

        loginTimer = new Timer();
        // Timer fires on its own background thread, so the timeout is handed to the UI thread
        // before it touches dialogs.
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginTimedOut();
                    }
                });
            }
        }, loginTimeout);
        // Set before login so a disconnect broadcast during the connection attempt already
        // triggers a rescan.
        trying = true;
        bluetoothModule.login(deviceAddress, signInPassword);
    }

    @Override
    public void switchDeviceClicked() {
        startActivity(new Intent(ctx, ConnectActivity.class));
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
    }

    @Override
    public void forgotPasswordClicked() {
        startActivity(new Intent(ctx, ForgotPasswordActivity.class));
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
    }

    private void loginFailed() {
        // Each end of an attempt (failure, success, cancel, timeout) stops the pending rescan
        // timeout, the scan and the login timer. Otherwise a later "could not find" or "timed out"
        // alert would pop up.
        if(reconnectHandler != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
        scanning = false;
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        trying = false;
        if (spinner != null) {
            spinner.dismiss();
        }

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Invalid Password");
        alert.setMessage("Please check your password and try again.");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Ends the attempt like the failure path, then starts MainActivity. It passes the launching
     * extras plus the password and the login type from the broadcast, which defaults to 1. The
     * extras are non-null because setupView only stays on this screen when they carry an address.
     */
    private BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(reconnectHandler != null) {
                reconnectHandler.removeCallbacks(reconnectRunnable);
            }
            bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
            scanning = false;
            if (loginTimer != null) {
                loginTimer.cancel();
            }

            if (spinner != null) {
                spinner.dismiss();
            }

            trying = false;
            int type = intent.getIntExtra("type",1);
            Intent mainIntent = new Intent(ctx, MainActivity.class);
            Bundle extras = getIntent().getExtras();
            extras.putString("devicePassword", signInPassword);
            extras.putInt("loginType", type);
            mainIntent.putExtras(extras);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
        }
    };

    private BroadcastReceiver loginFailed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginFailed();
        }
    };

    /**
     * Ignores disconnects outside a login attempt, so a drop after success or failure starts no
     * scan.
     */
    private BroadcastReceiver bluetoothDisconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(trying) {
                Log.d(TAG, "connection lost rescanning for device");
                startScanning();
            }
        }
    };

    /**
     * The scanning guard makes a second disconnect or reconnecting broadcast during a rescan a
     * no-op. The give-up runnable is posted on the main looper before the scan starts, so a match
     * found at once can still remove it.
     */
    private void startScanning() {
        if(scanning) return;
        scanning = true;
        reconnectHandler = new Handler(Looper.getMainLooper());
        // After 30 seconds without a match this stops the scan and shows the not-found alert. It
        // leaves trying and the login timer alone, so the login timeout can still fire later.
        reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "could not find device");
                bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
                scanning = false;
                if(spinner != null) {
                    spinner.dismiss();
                }
                AlertDialog alert = new AlertDialog.Builder(SignOnActivity.this).create();
                alert.setMessage("Could not find Gateway, be sure it is powered on and in range");
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alert.show();
            }
        };
        reconnectHandler.postDelayed(reconnectRunnable,30000);
        bluetoothModule.scanLeDevice(true, mBluetoothLeScanner, reconnectScanCallback);
    }

    private ScanCallback reconnectScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Only the address being signed in to counts. Its RSSI and manufacturer data go to
            // ScannedPeripheralsModule, then the give-up timer and scan stop and login repeats
            // with the same password.
            if (result.getDevice().getAddress().equals(deviceAddress)) {
                Log.d(TAG, "device found, trying to reconnect.");
                ScannedPeripheralsModule.getInstance().cleanPeripheral(result.getDevice(), result.getRssi(),
                        result.getScanRecord().getManufacturerSpecificData());
                if(reconnectHandler != null) {
                    reconnectHandler.removeCallbacks(reconnectRunnable);
                }
                bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
                scanning = false;
                bluetoothModule.login(deviceAddress, signInPassword);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * loginTimedOut also clears queued RPCs and disconnects, so a late reply from the device
     * cannot finish this attempt.
     */
    private void loginTimedOut() {
        // The timeout ends the attempt as a failure does: the rescan and the timer stop too.
        if(reconnectHandler != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
        scanning = false;
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        if (spinner != null) {
            spinner.dismiss();
        }

        trying = false;
        bluetoothModule.clearRPCQueue();
        // disconnect(false) is passed the same false value as setShouldReconnect in the cancel
        // path.
        bluetoothModule.disconnect(false);

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Alert");
        alert.setMessage("Login timed out.  Make sure Bluetooth is connected");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onBackPressed() {}

    @Override
    public void onResume() {
        if (loginSuccess != null) {
            IntentFilter filter = new IntentFilter(LOGIN_SUCCESS);
            // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts from this app.
            registerReceiver(loginSuccess, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (loginFailed != null) {
            IntentFilter filter = new IntentFilter(LOGIN_FAILED);
            registerReceiver(loginFailed, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (bluetoothDisconnected != null) {
            IntentFilter filter = new IntentFilter(ACTION_GATT_DISCONNECTED);
            registerReceiver(bluetoothDisconnected, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        // The same receiver is registered a second time with the reconnecting action, so both
        // actions start the rescan.
        if (bluetoothDisconnected != null) {
            IntentFilter filter = new IntentFilter(ACTION_GATT_RECONNECTING);
            registerReceiver(bluetoothDisconnected, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (bluetoothModule != null) {
            // On a resume during an attempt (after a pause), sets authCheck and queues an
            // authorization-check RPC.
            if (trying && !initial) {
                bluetoothModule.authCheck = true;
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_AUTHORIZATION_CHECK, null));
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (spinner != null) {
            spinner.dismiss();
        }
        // The login timer is cancelled on pause but trying stays true, which lets onResume send
        // the authorization check.
        if(loginTimer != null) {
            loginTimer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is ignored. One call removes bluetoothDisconnected for both of its
        // filters.
        try {
            unregisterReceiver(loginSuccess);
        } catch (IllegalArgumentException ignored) {}
        try {
            unregisterReceiver(loginFailed);
        } catch (IllegalArgumentException ignored) {}
        try {
            unregisterReceiver(bluetoothDisconnected);
        } catch (IllegalArgumentException ignored) {}
        initial = false;
        super.onPause();
    }
}
