/*
 * Lets the user enter a new password of at least eight characters, logs in to a Bluetooth device
 * through the shared BluetoothModule, and after a successful login sends a set-passphrase RPC that
 * carries the password as Base64 text. Control moves through broadcasts: the button press starts
 * the login and a timeout, LOGIN_SUCCESS sends the RPC, and the RPC status broadcast decides
 * between opening the next screen and showing an error. The trying flag, the timer and the spinner
 * are shared by these handlers, so whichever outcome comes first ends the wait. Receivers are
 * registered in onResume and removed in onPause, so broadcasts sent while the screen is paused are
 * not received here.
 */
package dorlaren.android.android_ec30plus_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;

public class AssignPasswordActivity extends Activity {
    private final static String TAG = "AssignPassword Activity";
    Context ctx;
    BluetoothModule bluetoothModule;
    Button signInButton;

    public static final String ACTION_GATT_DISCONNECTED = "dorlaren.android.android_ec30plus_app.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GENSET_RPC_STATUS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_STATUS";

    BluetoothManager mBluetoothManager;
    String deviceAddress;
    String deviceMac;
    EditText signInPassword;
    public static final String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";
    public static final String LOGIN_FAILED = "dorlaren.android.android_ec30plus_app.LOGIN_FAILED";
    Timer loginTimer;
    /**
     * Delay in milliseconds passed to Timer.schedule, so 30000 gives the login and the passphrase
     * RPC 30 seconds in total.
     */
    long loginTimeout = 30000;
    ProgressDialog spinner;
    /**
     * True from the button press until a timeout, a login failure or an RPC status arrives; the
     * disconnect receiver reads it to decide whether to log in again.
     */
    boolean trying = false;
    /**
     * Read from the launching intent; when true, a successful assignment goes to MainActivity
     * instead of GeneratorInfoActivity.
     */
    boolean skipInfo = false;
    /**
     * Starts true because the field begins masked; each press of showHideBtn flips it.
     */
    boolean hidden = true;
    public ImageButton showHideBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assign_password);
        ctx = this;
        setupView();
    }

    //Initialize the variable and setup button click listeners
    private void setupView(){
        bluetoothModule = BluetoothModule.getInstance();
        if(mBluetoothManager == null)
        {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
            // The manager is handed to the module before initialize is called below.
            bluetoothModule.setmBluetoothManager(mBluetoothManager);
        }
        bluetoothModule.initialize();

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // deviceMac and skipInfo are read only when deviceAddress is present; otherwise they
            // stay null and false.
            if(extras.getString("deviceAddress") != null)
            {
                deviceAddress = extras.getString("deviceAddress");
                deviceMac = extras.getString("deviceMac");
                skipInfo = extras.getBoolean("skipInfo");
            }
        }
        signInButton = findViewById(R.id.signInButton);
        signInButton.setOnClickListener((new View.OnClickListener(){
            @Override
            public void onClick(View v){
                setPasswordButtonClicked();
            }
        }));
        signInPassword = findViewById(R.id.signInPassword);
        signInPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is only shown for passwords of at least 8 characters
                if(s.length() >= 8){
                    // For example, "abcdefgh" (8 characters) shows the button and deleting one
                    // character hides it; since the button is the only way to start, shorter
                    // passwords are never sent.
                    signInButton.setVisibility(View.VISIBLE);
                }else {
                    signInButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showHideBtn = findViewById(R.id.showHideBtn);
        showHideBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(hidden){
                    signInPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hidden = false;
                }else{
                    signInPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hidden = true;
                }
                // Moves the cursor after the last character, e.g. to index 10 for a 10-character
                // entry, so typing continues at the end after the display changes.
                signInPassword.setSelection(signInPassword.getText().length());
            }
        });
    }

    //Log in to the device; the new password is sent once the login succeeds
    public void setPasswordButtonClicked(){
        trying = true;
        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss the spinner; only the timeout, the failure receiver, the status
        // receiver or onPause close it.
        spinner.setCancelable(false);
        spinner.setMessage("Assigning Password");
        spinner.show();

        // The keyboard is hidden only when a view has focus, because its window token is needed.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Scheduled before the login starts, so a login that never answers still ends the wait.
        // Timer runs on its own thread, so the dialog work is posted to the UI thread. A timer
        // left from an earlier attempt is cancelled, so it cannot end this one.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask(){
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

        // The outcome comes back as a LOGIN_SUCCESS or LOGIN_FAILED broadcast, handled by the
        // receivers below.
        bluetoothModule.login(deviceAddress, deviceMac);
    }

    /**
     * Clearing trying before the disconnect matters: the disconnect receiver sees false and does
     * not start another login. Queued RPCs are cleared, so the passphrase request is not sent
     * later.
     */
    private void loginTimedOut(){
        spinner.dismiss();
        trying = false;
        bluetoothModule.clearRPCQueue();
        bluetoothModule.disconnect(false);
        AlertDialog alertDialog = new AlertDialog.Builder(AssignPasswordActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Login timed out.  Make sure Bluetooth is connected");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * The timer is not cancelled here, so the same timeout still covers the passphrase RPC until
     * its status arrives.
     */
    private BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Registering the receiver to receive the genset rpc status of the passphrase change.
            if (appCodeStatusReceiver != null) {
                // The status receiver is registered only after a login success, so a status
                // broadcast before that point is not handled by this screen.
                IntentFilter i_appCodeStatus = new IntentFilter(ACTION_GENSET_RPC_STATUS);
                registerReceiver(appCodeStatusReceiver, i_appCodeStatus, Context.RECEIVER_NOT_EXPORTED);
            }

            try {
                String passphrase;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    outputStream.write((signInPassword.getText().toString().getBytes(StandardCharsets.UTF_8)));
                // NO_WRAP keeps the text on one line; e.g. an 8-character ASCII password gives 8
                // UTF-8 bytes and 12 Base64 characters with one padding sign.
                passphrase = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);

                ArrayList<RPCParameter> params = new ArrayList<>();
                params.add(new RPCParameter('L', 0));
                params.add(new RPCParameter('S', passphrase));
                // The two parameters are added in this order before the request is queued on the
                // module.
                RPC rpc = new RPC(RPCDef.RPC_SET_PASSPHRASE, params);
                bluetoothModule.requestRPCSend(rpc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver loginFailed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancelling first keeps the timeout alert from appearing after this failure alert.
            loginTimer.cancel();
            trying = false;
            spinner.dismiss();
            // popup to tell user that login failed
            final AlertDialog alertDialog = new AlertDialog.Builder(AssignPasswordActivity.this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Assign Password Failed");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    };

    private BroadcastReceiver appCodeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            loginTimer.cancel();
            spinner.dismiss();
            trying = false;
            Bundle extras = intent.getExtras();
            // Only a status of 1 takes the success path; any other value, or an intent with no
            // extras, shows the failure alert.
            if (extras != null && (int) extras.get("status") == 1) {
                Intent nextIntent;
                if (skipInfo) {
                    nextIntent = new Intent(ctx, MainActivity.class);
                    // If a MainActivity is already in the back stack, it is brought forward and
                    // the activities above it are finished.
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    nextIntent = new Intent(ctx, GeneratorInfoActivity.class);
                }
                // The incoming extras (deviceAddress, deviceMac, skipInfo) are reused, so the next
                // screen gets the same device details plus the new password.
                extras = getIntent().getExtras();
                //pass the new password on
                extras.putString("devicePassword", signInPassword.getText().toString());
                nextIntent.putExtras(extras);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }else{
                // popup to tell user that assigning the password failed
                final AlertDialog alertDialog = new AlertDialog.Builder(AssignPasswordActivity.this).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Assign Password Failed");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }
    };

    /**
     * While an attempt is running, a GATT disconnect starts the login again, and the original
     * timer still bounds the total wait; once trying is false, disconnects are ignored.
     */
    private BroadcastReceiver bluetoothDisconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(trying){
                // start login again
                bluetoothModule.login(deviceAddress, deviceMac);
            }
        }
    };

    @Override
    public void onResume() {
        if(loginSuccess != null){
            IntentFilter i_loginSuccess = new IntentFilter(LOGIN_SUCCESS);
            // Not exported, so only broadcasts from this app reach these receivers.
            registerReceiver(loginSuccess, i_loginSuccess, Context.RECEIVER_NOT_EXPORTED);
        }
        if(loginFailed != null){
            IntentFilter i_loginFailed = new IntentFilter(LOGIN_FAILED);
            registerReceiver(loginFailed, i_loginFailed, Context.RECEIVER_NOT_EXPORTED);
        }
        if(bluetoothDisconnected != null){
            IntentFilter i_bluetoothDisconnected = new IntentFilter(ACTION_GATT_DISCONNECTED);
            registerReceiver(bluetoothDisconnected, i_bluetoothDisconnected, Context.RECEIVER_NOT_EXPORTED);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The spinner is closed on pause, but the timer keeps running and can still show the
        // timeout alert.
        if(spinner != null) spinner.dismiss();
        // Each receiver is removed in its own try block, because unregisterReceiver throws
        // IllegalArgumentException for one that is not registered, as with appCodeStatusReceiver
        // before any login success; catching it lets the rest still be removed.
        try {
            unregisterReceiver(loginSuccess);
        } catch (IllegalArgumentException e) {
            ;
        }
        try {
            unregisterReceiver(loginFailed);
        } catch (IllegalArgumentException e) {
            ;
        }
        try {
            unregisterReceiver(bluetoothDisconnected);
        } catch (IllegalArgumentException e) {
            ;
        }
        try {
            unregisterReceiver(appCodeStatusReceiver);
        } catch (IllegalArgumentException e) {
            ;
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending login's timer must not time out on a screen that is gone.
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back presses are ignored, so leaving this screen depends on the status receiver starting
        // the next activity.
        return;
    }


}
