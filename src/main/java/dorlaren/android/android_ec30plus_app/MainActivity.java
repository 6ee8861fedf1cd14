/*
 * Runs the signed-in session with one generator gateway over Bluetooth LE: it queues RPC requests
 * through the shared BluetoothModule and reacts to the broadcasts carrying status, readings,
 * temperature sensor data, fault codes and RPC results. The broadcast receivers update shared
 * fields such as gensetStatus, gensetData and tempSensors, and they drive the maintenance,
 * exercise, fault, accelerometer and firmware-update dialogs, also posting system notifications
 * when the activity is in the background. onResume restores cached state from shared preferences
 * and registers the foreground receivers; onPause saves that state, unregisters them and registers
 * background receivers that only notify. A lost link starts a 90-second rescan followed by timed
 * connect retries, and sign-out, failed login or a dropped connection all end in disconnect(),
 * which returns to the sign-on screen. Bottom-navigation tabs swap fragments into a container
 * chosen by screen orientation.
 */
package dorlaren.android.android_ec30plus_app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.Bluetooth.ScannedPeripheralsModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.UtilFunctions;
import dorlaren.android.android_ec30plus_app.Fragments.ContactFragment;
import dorlaren.android.android_ec30plus_app.Fragments.GatewaySettingsFragment;
import dorlaren.android.android_ec30plus_app.Fragments.GeneratorFragment;
import dorlaren.android.android_ec30plus_app.Fragments.GeneratorSetupFragment;
import dorlaren.android.android_ec30plus_app.Fragments.NotificationsFragment;
import dorlaren.android.android_ec30plus_app.Fragments.ProfileFragment;
import dorlaren.android.android_ec30plus_app.Fragments.SettingsFragment;
import dorlaren.android.android_ec30plus_app.Models.DCVolts;
import dorlaren.android.android_ec30plus_app.Models.FaultCode;
import dorlaren.android.android_ec30plus_app.Models.GeneratorModel;
import dorlaren.android.android_ec30plus_app.Models.Genset;
import dorlaren.android.android_ec30plus_app.Models.GensetData;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.Models.GensetTempData;
import dorlaren.android.android_ec30plus_app.Models.ScannedPeripheral;
import dorlaren.android.android_ec30plus_app.Network.RequestTask;

/**
 * Also serves as the ProfileFragment listener, so fragments and the bottom bar both switch tabs
 * through onItemSelected with the same position numbers.
 */
public class MainActivity extends AppCompatActivity implements ProfileFragment.OnItemSelectedListener {
    /**
     * Assigned to this in onCreate, so once the activity has been created getInstance hands out
     * the running activity; before that, getInstance falls back to constructing one directly.
     */
    private static MainActivity single_instance = null;

    private final String TAG = "Main Activity";
    /**
     * Action strings that the receivers below filter on; the receivers are registered for them in
     * onResume, onPause, listenForDisconnect and checkForUpdate.
     */
    public final String ACTION_GATT_DISCONNECTED = "dorlaren.android.android_ec30plus_app.ACTION_GATT_DISCONNECTED";
    public final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED";
    public final String ACTION_GATT_RECONNECTING = "dorlaren.android.android_ec30plus_app.ACTION_GATT_RECONNECTING";
    public final String ACTION_GENSET_FAULT_CODE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_FAULT_CODE";
    public final String ACTION_GENSET_STATUS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_STATUS_UPDATE";
    public static final String ACTION_GENSET_DCVOLTS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_DCVOLTS_UPDATE";
    public final String ACTION_GENSET_READINGS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_READINGS_UPDATE";
    public final String ACTION_GENSET_MISC_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_MISC_UPDATE";
    public final String ACTION_GENSET_RPC_SUCCESS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";
    public final String ACTION_GENSET_RPC_FAILURE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    public final String ACTION_GENSET_RPC_STATUS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_STATUS";
    /**
     * The static actions can be used without an instance; this activity itself sends
     * ACTION_GENSET_TEMPDATA_UPDATE after storing sensor data, MAINT_HOURS_UPDATED when the
     * interval changes and REQUEST_UPDATE_STATUS after a status change, and it listens for
     * ACTION_WEB_RESPONSE_RECEIVED only while an update check is pending.
     */
    public static final String ACTION_GENSET_TEMPDATA_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_TEMPDATA_UPDATE";
    public static final String ACTION_WEB_RESPONSE_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_WEB_RESPONSE_RECEIVED";
    public static final String MAINT_HOURS_UPDATED = "dorlaren.android.android_ec30plus_app.MAINT_HOURS_UPDATED";
    public static final String REQUEST_UPDATE_STATUS = "dorlaren.android.android_ec30plus_app.REQUEST_UPDATE_STATUS";

    /**
     * Reset to true on every onResume; while false, onBackPressed skips the default back handling
     * so the screen stays put.
     */
    public boolean allowBackPressed = true;
    /**
     * Built once in onCreate from FaultCode.generateFaultCodeMap and keyed by numeric fault code.
     */
    public HashMap<Integer, FaultCode> faultCodeMap;

    NotificationManagerCompat notificationManager;

    private String deviceAddress;
    private String deviceMac;
    private String devicePassword;
    private String softwareVersion;
    private String softwareVersionDisplay;
    /**
     * Parsed with utilFunctions.parseDate and compared to softwareVersionDisplay in
     * checkMinVersion, so it must stay in the same month/day/year form that the RPC_PUT_SWVER
     * handler produces.
     */
    private String minVersion = "02/12/2021";
    /**
     * Becomes true only once a web update check has actually been sent; until then every software
     * version response triggers another check attempt.
     */
    private Boolean initialSoftwareCheck = false;
    /**
     * Set by the 24-hour refresh so the next software version response runs a fresh web check;
     * checkForUpdate clears it whether or not a request went out.
     */
    private boolean checkingForUpdate = false;
    private int appBuild = 58;
    /**
     * Built once from appBuild when the field is initialised as "1.0." followed by the build
     * number; setAppBuild does not rebuild this string.
     */
    private String appVersion = "1.0." + appBuild;
    private SharedPreferences mPrefs;
    /**
     * Filled in onCreate with the app's files directory plus "genset/", using the canonical path
     * when it can be resolved.
     */
    public String STORAGE_LOCATION;
    private LinearLayout headerView;
    /**
     * Keyed by the model string that the RPC_MODELSERIAL_PUT reply carries; a model missing from
     * the map leaves generatorModel null and turns off the maintenance reminder logic.
     */
    private HashMap<String, GeneratorModel> modelMap;
    private boolean configSensor = false;
    /**
     * doUpdate is set by doUpdate() and stops checkMinVersion from showing the minimum-version
     * alert or starting more web checks; needsUpdate mirrors the last web answer.
     */
    private boolean doUpdate = false;
    private boolean needsUpdate = false;
    /**
     * Read from the launch extras with 1 as the default; value 2 removes the profile and contact
     * tabs in setTabBar.
     */
    private int loginType = 1;

    /**
     * Assigned to an inner settings screen just before the settings tab is selected; onBackPressed
     * clears it when leaving that inner screen.
     */
    public Fragment settingsFragment = null;
    /**
     * These handling flags stop the same kind of alert from being stacked while one is already on
     * screen.
     */
    private boolean handlingFault = false;
    private boolean handlingUpdate = false;
    private boolean handlingMinVersion = false;
    /**
     * Fault codes already posted as notifications during the current background period; onResume
     * clears it, so each code notifies at most once per stay in the background.
     */
    private HashSet<Integer> backgroundFaultCodes = new HashSet();
    /**
     * True between onPause and onResume; alert code checks it to post a system notification next
     * to the dialog.
     */
    private Boolean isAppBackground = false;

    private Genset genset;
    /**
     * Public so fragments can read the latest data; these are restored from preferences in
     * onResume and written back in onPause, except dcVolts, which is never persisted.
     */
    public GensetStatus gensetStatus;
    public GensetData gensetData;
    public DCVolts dcVolts;
    /**
     * Looked up from modelMap when the model arrives; while null, setMaintReminder does nothing.
     */
    GeneratorModel generatorModel = null;
    /**
     * Null means the break-in state is not known yet; the first status update sets it, and
     * setMaintReminder needs it non-null.
     */
    Boolean breakIn = null;
    /**
     * These flags are true while the matching reminder dialog is open, so repeated status updates
     * do not create another one.
     */
    boolean maintReminding = false;
    boolean exerciseReminding = false;
    /**
     * Generator-hour threshold at which the maintenance dialog first appears; 0 means not set, and
     * setMaintReminder then derives it from the model.
     */
    int maintHoursReminder = 0;
    int maintHours = 0;
    String nextMaint = null;
    private boolean accelFault = false;
    /**
     * Snooze date chosen in the maintenance dialog; once set, checkMaintReminder waits for this
     * date instead of the hour threshold.
     */
    Date maintSecondReminder = null;
    /**
     * Days without a start before the exercise reminder fires: 30 by default, extended by a
     * one-week snooze, and 0 after acknowledgement, which turns the reminder off until the genset
     * runs again.
     */
    int exerciseReminderDays = 30;
    Date exerciseSecondReminder = null;
    AlertDialog maintAlertDialog;
    AlertDialog exerciseAlertDialog;

    /**
     * Temperature sensors keyed by nickname; receivers merge each new reading into the existing
     * entry so its alert flags survive.
     */
    public HashMap<String, GensetTempData> tempSensors = new HashMap<String, GensetTempData>();
    /**
     * True while a delayed status refresh is pending after the generator status changes to 1, so
     * only one refresh is scheduled at a time.
     */
    public boolean stopWait = false;
    /**
     * nrTries counts failed connect attempts in tryToReconnect, which gives up once it reaches
     * MAX_TRIES.
     */
    int nrTries = 0;
    int MAX_TRIES = 10;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    BluetoothManager mBluetoothManager;
    BluetoothModule bluetoothModule;

    /**
     * Returns the activity registered in onCreate, or builds a new instance if none has been
     * registered yet.
     */
    public static MainActivity getInstance() {
        if (single_instance == null)
            single_instance = new MainActivity();

        return single_instance;
    }

    AlertDialog accelFaultAlert;
    AlertDialog updateAlert;
    AlertDialog minVersionAlert;
    ProgressDialog spinner;
    /**
     * Each Handler is kept with its Runnable so onPause, onDestroy and the login and scan
     * callbacks can remove the pending callback before it fires.
     */
    Handler reconnectHandler;
    Runnable reconnectRunnable;
    AlertDialog faultAlert;
    Handler stopWaitHandler;
    Runnable stopWaitRunnable;
    Runnable requestBackgroundRefreshRunnable;
    Handler requestBackgroundRefreshHandler;
    AlertDialog reconnectingAlert;
    boolean tempBatteryLow = false;
    ImageView signout;
    TextView modelText;
    boolean reconnecting = false;
    BottomNavigationView tabBar;
    UtilFunctions utilFunctions;

    public final String LOGIN_FAILED = "dorlaren.android.android_ec30plus_app.LOGIN_FAILED";
    public final String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";
    /**
     * Channel ID created in createNotificationChannel and passed to every
     * NotificationCompat.Builder in sendBackgroundAlert; notifications on a channel that does not
     * exist are not shown on newer Android versions.
     */
    public final String CHANNEL_ID = "android_ec30plus_app";

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "oncreate called");
        super.onCreate(savedInstanceState);
        // Registered first so any code that calls getInstance during the rest of setup already
        // gets this activity.
        single_instance = this;
        setContentView(R.layout.activity_main);

        try {
            // The canonical path can throw IOException, in which case the plain files-directory
            // path is used with the same "genset/" suffix.
            STORAGE_LOCATION = this.getApplicationContext().getFilesDir().getCanonicalPath() + "/genset/";
        } catch (IOException e) {
            STORAGE_LOCATION = this.getApplicationContext().getFilesDir() + "/genset/";
        }

        utilFunctions = new UtilFunctions();
        // Plain preferences hold the cached genset state and device address; the password goes
        // only to the encrypted preferences opened further down.
        mPrefs = getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
        createNotificationChannel();
        notificationManager = NotificationManagerCompat.from(this);

        // BluetoothModule is a shared singleton, so the manager is given to it before initialize()
        // is called.
        bluetoothModule = BluetoothModule.getInstance();
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
            bluetoothModule.setmBluetoothManager(mBluetoothManager);
        }

        bluetoothModule.initialize();
        // init scanner
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // check bluetooth
        if (mBluetoothAdapter == null) {
            // Without a Bluetooth adapter the app cannot talk to the gateway, so the activity
            // closes, and the return skips the rest of setup, including the background refresh.
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        faultCodeMap = FaultCode.generateFaultCodeMap();
        modelMap = GeneratorModel.generateModelsMap();

        Bundle mBundle = getIntent().getExtras();
        // A session starts only when the launch intent carries a deviceAddress; otherwise
        // disconnect() sends the user straight back to sign-on.
        if (mBundle != null && mBundle.getString("deviceAddress") != null) {
            this.deviceAddress = mBundle.getString("deviceAddress");
            this.devicePassword = mBundle.getString("devicePassword");
            this.deviceMac = mBundle.getString("deviceMac");
            this.loginType = mBundle.getInt("loginType", 1);

            // The MAC address is stored in plain preferences, while the password is written only
            // if the encrypted preferences could be opened.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("deviceMac", this.deviceMac);
            editor.apply();

            SharedPreferences sharedPref = utilFunctions.getEncryptedSharedPreferences(this.getApplicationContext(), getString(R.string.prefs_name));
            if (sharedPref != null) {
                sharedPref.edit().putString("devicePassword", this.devicePassword).apply();
            }

            // Order matters: setTabBar loads the generator tab, requestData queues the first RPCs,
            // and initComponents must bind the sign-out view before onClickEvents attaches its
            // listener.
            setTabBar();
            requestData();
            initComponents();
            onClickEvents();
        } else {
            disconnect();
        }

        // Scheduled on both branches, so the 24-hour refresh chain starts even after the else path
        // has called disconnect().
        requestBackgroundRefresh();
    }

    /**
     * Matches menu items by their title text, so renaming a title changes which position it maps
     * to; an unmatched title returns false and the item stays unselected.
     */
    public void setTabBar(){
        tabBar = findViewById(R.id.bottom_navigation);
        tabBar.setItemIconTintList(null);
        tabBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if(item.getTitle().toString().equals("Generator")){
                    onItemSelected(1);
                    return true;
                }else if(item.getTitle().toString().equals("Profile")){
                    onItemSelected(0);
                    return true;
                }else if(item.getTitle().toString().equals("Settings")){
                    onItemSelected(2);
                    return true;
                }else if(item.getTitle().toString().equals("Contacts")){
                    onItemSelected(3);
                    return true;
                }else if(item.getTitle().toString().equals("Notifications")) {
                    onItemSelected(4);
                    return true;
                }
                return false;
            }
        });
        // Login type 2 hides the profile and contact tabs before the generator tab is selected.
        if( this.loginType == 2){
            tabBar.getMenu().removeItem(R.id.userprofile);
            tabBar.getMenu().removeItem(R.id.contact);
        }
        // Selecting the item fires the listener above, which loads GeneratorFragment as the first
        // screen.
        tabBar.setSelectedItemId(R.id.generator);
    }

    @Override
    public void onItemSelected(int position) {
        Fragment fragment;
        if(position == 0){
            fragment = new ProfileFragment();
        }else if(position == 1){
            fragment = new GeneratorFragment();
        }else if(position == 2){
            fragment = new SettingsFragment();
        }else if(position == 3){
            fragment = new ContactFragment();
        }else{
            fragment = new NotificationsFragment();
        }

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        loadFragment(fragment);
    }

    /**
     * Posts a run 24 hours ahead (24 × 60 × 60 × 1000 = 86,400,000 ms) that re-posts itself at the
     * end, so the chain keeps going even on a cycle where the RPCs are skipped because the gateway
     * is in DFU mode or a reconnect is in progress.
     */
    private void requestBackgroundRefresh() {
        requestBackgroundRefreshHandler = new Handler(Looper.getMainLooper());
        requestBackgroundRefreshHandler.postDelayed(requestBackgroundRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if(bluetoothModule != null && !bluetoothModule.isDfuMode() && !reconnecting) {
                    Log.i(TAG, "Requesting attributes");
                    bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null));
                    // Set before the software version request so checkMinVersion, reached from the
                    // RPC_PUT_SWVER reply, performs a new web update check.
                    checkingForUpdate = true;
                    bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GET_SWVER, null));
                    setTimeAndTimezone();
                }
                requestBackgroundRefresh();
            }
        }, 24 * 60 * 60 * 1000);
    }

    /**
     * Landscape and portrait layouts use different containers; addToBackStack lets the back button
     * return to the previously shown tab.
     */
    public void loadFragment(Fragment fragment) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer2, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void initComponents() {
        signout = findViewById(R.id.signout);
        headerView = findViewById(R.id.headerView);
        modelText = findViewById(R.id.modelText);
    }

    /**
     * Initial requests after login: the clock is sent first, then model and serial, software
     * version and generator run seconds. The model and version replies are handled in
     * gensetRpcReceiver.
     */
    private void requestData() {
        setTimeAndTimezone();
        RPC modelSerialRpc = new RPC(RPCDef.RPC_MODELSERIAL_GET, null);
        bluetoothModule.requestRPCSend(modelSerialRpc);
        RPC swVerRpc = new RPC(RPCDef.RPC_GET_SWVER, null);
        bluetoothModule.requestRPCSend(swVerRpc);
        RPC genRunSecRpc = new RPC(RPCDef.RPC_GEN_RUN_SEC_GET, null);
        bluetoothModule.requestRPCSend(genRunSecRpc);
    }

    /**
     * Sends the phone's clock to the gateway as two 'L' parameters: Unix seconds, then the zone
     * offset in seconds, which includes daylight saving at the current instant.
     */
    void setTimeAndTimezone() {
        ArrayList<RPCParameter> params = new ArrayList<>();

        Date currentDate = new Date();
        // param 1. seconds from 1970
        int seconds = (int) (currentDate.getTime()/1000);
        params.add(new RPCParameter('L', seconds));
        // param 2. seconds from GMT
        TimeZone tz = TimeZone.getDefault();
        int offsetInSeconds = tz.getOffset(currentDate.getTime())/1000;
        // negative offsets are sent shifted by 200000
        if(offsetInSeconds < 0) {
            // Worked example: at UTC−5 the offset of −18000 becomes 182000, while at UTC+1 the
            // value 3600 is sent unchanged.
            offsetInSeconds = offsetInSeconds + 200000;
        }
        params.add(new RPCParameter('L', offsetInSeconds));

        RPC clockRpc = new RPC(RPCDef.RPC_GS_CLOCK, params);
        Log.d(TAG, "Seconds from GMT: " + offsetInSeconds);
        Log.d(TAG, "Seconds from 1970: " + seconds);
        bluetoothModule.requestRPCSend(clockRpc);
    }

    /**
     * Sign-out stops automatic reconnection and empties the RPC queue so the sign-out request is
     * not stuck behind older requests; the reply is handled in rpcSuccessReceiver or
     * rpcFailureReceiver, and both end in disconnect().
     */
    void onClickEvents(){
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null) {
                    spinner.dismiss();
                }

                spinner = new ProgressDialog(MainActivity.this);
                spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                spinner.setCancelable(false);
                spinner.setMessage("Signing out...");
                spinner.show();
                bluetoothModule.setShouldReconnect(false);
                // drop pending requests before signing out
                bluetoothModule.clearRPCQueue();
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_SIGN_OUT, null));
            }
        });
    }

    /**
     * Ends the session and returns to SignOnActivity with the address and MAC, so sign-on knows
     * the last device. Each unregisterReceiver sits in a try block because Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void disconnect() {
        try {
            // Unregistered first so that an ACTION_GATT_DISCONNECTED broadcast arriving during
            // teardown cannot open the "Device Disconnected" dialog and come back here again.
            unregisterReceiver(disconnectedReceiver);
        } catch (IllegalArgumentException e) {
        }
        notificationManager.cancelAll();
        // The in-memory password is dropped, so onPause, which runs as the activity finishes,
        // writes null into the encrypted preferences.
        devicePassword = null;
        bluetoothModule.disconnect(false);
        Intent intent = new Intent(getApplicationContext(), SignOnActivity.class);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceMac", deviceMac);
        // clear nav stack and redirect to signon
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Shows a modal message whose only button dismisses it and ends the session through
     * disconnect().
     */
    private void deviceDisconnected(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        disconnect();
                    }
                });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "on destroy called");
        // Pending refresh, reconnect-timeout and status-delay callbacks are removed so none of
        // them runs against a destroyed activity.
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        if (requestBackgroundRefreshHandler != null) {
            requestBackgroundRefreshHandler.removeCallbacks(requestBackgroundRefreshRunnable);
        }
        if (stopWaitHandler != null) {
            stopWaitHandler.removeCallbacks(stopWaitRunnable);
        }
        // These receivers are not unregistered in onPause, or were registered there for background
        // use, so onDestroy is where they are released.
        try {
            unregisterReceiver(faultCodeBackgroundReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetStatusReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetTempDataBackgroundReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetRpcReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(timezoneChangedReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The inner settings screens are added with the "SettingsInnerFragment" tag; while one is
        // visible, back rebuilds the outer settings tab instead.
        Fragment fragmentGensetInfo = this.getSupportFragmentManager().findFragmentByTag("SettingsInnerFragment");

        // handle fragment back to outer fragment
        if (fragmentGensetInfo != null && fragmentGensetInfo.isVisible()) {
            settingsFragment = null;
            tabBar.setSelectedItemId(R.id.settings);
            onItemSelected(2);
        }
        // Runs after the inner-screen case as well, so back from an inner screen both reloads
        // settings and performs the default back step when allowed.
        if (allowBackPressed) {
            super.onBackPressed();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        allowBackPressed = true;
        notificationManager.cancelAll();
        backgroundFaultCodes.clear();
        isAppBackground = false;

        // Cached values are restored only if they were saved for the same gateway address, so
        // another device's reminders and readings are never loaded; onPause writes the address
        // together with the data.
        if (mPrefs.getString("deviceAddress", "").equals(deviceAddress)) {
            tempBatteryLow = mPrefs.getBoolean("tempBatteryLow", false);
            breakIn = mPrefs.getBoolean("breakIn", false);
            maintHoursReminder = mPrefs.getInt("maintHoursReminder", 0);
            nextMaint = mPrefs.getString("nextMaint", "");
            maintHours = mPrefs.getInt("maintHours", 0);
            // A stored 0 means no snooze was set, so the Date stays null in that case.
            Long secondReminder = mPrefs.getLong("maintSecondReminder", 0);
            if (secondReminder != 0) {
                maintSecondReminder = new Date(secondReminder);
            }
            exerciseReminderDays = mPrefs.getInt("exerciseReminderDays", 30);
            Long exerciseReminder = mPrefs.getLong("exerciseSecondReminder", 0);
            if (exerciseReminder != 0) {
                exerciseSecondReminder = new Date(exerciseReminder);
            }

            Gson gson = new Gson();
            String statusString = mPrefs.getString("gensetStatus", "");
            if (statusString != null && statusString != "") {
                gensetStatus = gson.fromJson(statusString, GensetStatus.class);
            }
            String gensetDataString = mPrefs.getString("gensetData", "");
            if (gensetDataString != null && gensetDataString != "") {
                gensetData = gson.fromJson(gensetDataString, GensetData.class);
            }
            String tempSensorsString = mPrefs.getString("tempSensors", "");
            if (tempSensorsString != null && tempSensorsString != "") {
                // The TypeToken keeps the generic map type so Gson rebuilds GensetTempData values
                // instead of plain maps.
                tempSensors = gson.fromJson(tempSensorsString, new TypeToken<HashMap<String, GensetTempData>>() {
                }.getType());
            }
        }

        // Foreground receivers are registered as not exported, so only broadcasts from this app
        // reach them.
        if (reconnectingReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GATT_RECONNECTING);
            registerReceiver(reconnectingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (loginFailedReceiver != null) {
            IntentFilter filter = new IntentFilter(LOGIN_FAILED);
            registerReceiver(loginFailedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (loginSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(LOGIN_SUCCESS);
            registerReceiver(loginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (disconnectedReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GATT_DISCONNECTED);
            registerReceiver(disconnectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetRpcReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            registerReceiver(gensetRpcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetStatusReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_STATUS_UPDATE);
            registerReceiver(gensetStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetTempDataReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_MISC_UPDATE);
            registerReceiver(gensetTempDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetDCVoltsReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_DCVOLTS_UPDATE);
            registerReceiver(gensetDCVoltsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetDataReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_READINGS_UPDATE);
            registerReceiver(gensetDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (faultCodeReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_FAULT_CODE);
            registerReceiver(faultCodeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (rpcSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
            registerReceiver(rpcSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (rpcFailureReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
            registerReceiver(rpcFailureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (appCodeStatusReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_STATUS);
            registerReceiver(appCodeStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Exported because the time broadcasts come from the system. TIME_TICK arrives every
        // minute but the receiver ignores it.
        if (timezoneChangedReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(timezoneChangedReceiver, filter, Context.RECEIVER_EXPORTED);
        }

        // The background-only receivers registered in onPause are removed, so faults and sensor
        // alerts are not also posted as notifications while the dialogs are showing.
        try {
            unregisterReceiver(faultCodeBackgroundReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetTempDataBackgroundReceiver);
        } catch (IllegalArgumentException e) {
        }

        // Asks the gateway for fresh attributes so screens update right after returning to the
        // foreground.
        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null));
        super.onResume();
        Log.i(TAG, "Activtity Resumed");
    }

    @Override
    public void onPause() {
        bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
        if (spinner != null) {
            spinner.dismiss();
        }
        bluetoothModule.clearRPCQueue();
        isAppBackground = true;
        // gensetRpcReceiver, gensetStatusReceiver and timezoneChangedReceiver are not unregistered
        // here, so status-driven reminders and clock updates keep running while paused; onDestroy
        // releases them.
        try {
            unregisterReceiver(reconnectingReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(loginFailedReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(disconnectedReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(rpcSuccessReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(rpcFailureReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetTempDataReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetDCVoltsReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(gensetDataReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(faultCodeReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(appCodeStatusReceiver);
        } catch (IllegalArgumentException e) {
        }

        // Everything onResume reads back is saved here under the current device address; snooze
        // dates are stored as epoch milliseconds, with 0 for none.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("deviceAddress", deviceAddress);
        editor.putString("deviceMac", deviceMac);
        editor.putBoolean("tempBatteryLow", tempBatteryLow);
        if (breakIn != null) {
            editor.putBoolean("breakIn", breakIn);
        }
        editor.putInt("maintHoursReminder", maintHoursReminder);
        editor.putString("nextMaint", nextMaint);
        editor.putInt("maintHours", maintHours);
        if (maintSecondReminder != null) {
            editor.putLong("maintSecondReminder", maintSecondReminder.getTime());
        } else {
            editor.putLong("maintSecondReminder", 0);
        }
        editor.putInt("exerciseReminderDays", exerciseReminderDays);
        if (exerciseSecondReminder != null) {
            editor.putLong("exerciseSecondReminder", exerciseSecondReminder.getTime());
        } else {
            editor.putLong("exerciseSecondReminder", 0);
        }
        Gson gson = new Gson();
        editor.putString("gensetStatus", gson.toJson(gensetStatus));
        editor.putString("gensetData", gson.toJson(gensetData));
        editor.putString("tempSensors", gson.toJson(tempSensors));
        // apply() writes asynchronously, so the data may not be on disk yet when this returns.
        editor.apply();

        SharedPreferences sharedPref = utilFunctions.getEncryptedSharedPreferences(this.getApplicationContext(), getString(R.string.prefs_name));
        if (sharedPref != null) {
            sharedPref.edit().putString("devicePassword", this.devicePassword).apply();
        }

        // Any reconnection in progress is abandoned: the flag is cleared and the 90-second timeout
        // and the 5-second status refresh are removed.
        reconnecting = false;
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        if (stopWaitHandler != null) {
            stopWaitHandler.removeCallbacks(stopWaitRunnable);
        }
        stopWait = false;
        //listen for faults in background
        if (faultCodeBackgroundReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_FAULT_CODE);
            registerReceiver(faultCodeBackgroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetTempDataBackgroundReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_MISC_UPDATE);
            registerReceiver(gensetTempDataBackgroundReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        super.onPause();
        Log.i(TAG, "Activtity Paused");
    }

    /**
     * GONE removes the header from the layout, so the content below takes its space, unlike
     * INVISIBLE.
     */
    public void showHeaderView(boolean show) {
        if (show) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Retries connect() every 500 ms while it returns false, counting attempts in nrTries; with
     * MAX_TRIES at 10 this gives up after about 5 seconds and ends the session from the dialog.
     * When connect() returns true nothing more is scheduled here, and loginSuccessReceiver is what
     * clears the reconnecting state.
     */
    private void tryToReconnect() {
        if (nrTries >= MAX_TRIES) {
            Log.v(TAG, "Max number of tries reached");
            if (spinner != null) {
                spinner.dismiss();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setMessage("Could not reconnect to Gateway");
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            disconnect();
                        }
                    });
            alertDialog.show();
        } else {
            if (!bluetoothModule.connect(deviceAddress)) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            nrTries++;
                            Log.w(TAG, "trying to reconnect. attempt " + nrTries);
                            tryToReconnect();
                        } catch (Exception e) {
                            Log.e(TAG, String.format("ERROR: Command exception for device"), e);
                        }
                    }
                }, 500); //Delay 0.5 second
            }
        }
    }

    /**
     * Entered from reconnectingReceiver; the reconnecting flag keeps repeated broadcasts from
     * stacking dialogs or scans. The 90-second timeout is posted before the scan starts, and the
     * scan callback cancels it once the device is seen.
     */
    private void reconnect() {
        if (!reconnecting) {
            reconnecting = true;
            if (spinner != null) {
                spinner.dismiss();
            }
            reconnectingAlert = new AlertDialog.Builder(MainActivity.this).create();
            reconnectingAlert.setCancelable(false);
            View alertLayout = getLayoutInflater().inflate(R.layout.reconnecting_alert, null);
            reconnectingAlert.setView(alertLayout);
            reconnectingAlert.show();
            // give up after 90 seconds without finding the device
            Log.w(TAG, "connection lost rescanning for device");
            reconnectHandler = new Handler(Looper.getMainLooper());
            // On timeout the scan stops, the spinner and reconnecting dialogs close, and a
            // non-cancelable dialog appears whose button stops listening for disconnects and signs
            // out through disconnect().
            reconnectHandler.postDelayed(reconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "could not find device");
                    bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);

                    if (spinner != null) {
                        spinner.dismiss();
                    }
                    if (reconnectingAlert != null) {
                        reconnectingAlert.dismiss();
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setCancelable(false);
                    View alertLayout = getLayoutInflater().inflate(R.layout.reconnect_timeout_alert, null);
                    Button retryButton = alertLayout.findViewById(R.id.retryButton);
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Listening stops first so no disconnect or reconnecting broadcast
                            // during teardown opens another dialog.
                            listenForDisconnect(false);
                            disconnect();
                        }
                    });
                    alertDialog.setView(alertLayout);
                    alertDialog.show();
                }
            }, 90000);
            bluetoothModule.scanLeDevice(true, mBluetoothLeScanner, reconnectScanCallback);
        }
    }

    /**
     * Called when the gateway reports its software version. Firmware dated before minVersion gets
     * a non-cancelable alert whose only button starts the update; otherwise, when no update is
     * running, a web check runs on the first version report or after a periodic refresh asked for
     * one.
     */
    public void checkMinVersion() {
        if (!doUpdate && utilFunctions.parseDate(minVersion).after(utilFunctions.parseDate(softwareVersionDisplay))) {
            if (!handlingMinVersion) {
                handlingMinVersion = true;
                minVersionAlert = new AlertDialog.Builder(MainActivity.this).create();
                View alertLayout = getLayoutInflater().inflate(R.layout.min_version_alert, null);
                Button updateButton = alertLayout.findViewById(R.id.updateButton);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doUpdate();
                        minVersionAlert.dismiss();
                        handlingMinVersion = false;
                    }
                });
                minVersionAlert.setView(alertLayout);
                minVersionAlert.setCancelable(false);
                minVersionAlert.show();
            }
        } else if (!doUpdate && (!initialSoftwareCheck || checkingForUpdate)) {
            // check for SW update if not already performing an update and
            // the initial software check has not run yet or a periodic check was requested
            checkForUpdate();
        }

        // Closes an open minimum-version alert once a newer version report meets the minimum, and
        // clears handlingMinVersion so a later report can alert again.
        if (!utilFunctions.parseDate(minVersion).after(utilFunctions.parseDate(softwareVersionDisplay)) && minVersionAlert != null) {
            minVersionAlert.dismiss();
            handlingMinVersion = false;
        }
    }

    /**
     * Needs both the model and the break-in state. maintHours becomes the break-in interval during
     * break-in and the regular interval otherwise, and a change is broadcast as
     * MAINT_HOURS_UPDATED.
     */
    private void setMaintReminder() {
        if (generatorModel != null && breakIn != null) {
            int oldValue = this.maintHours;
            if (breakIn) {
                this.maintHours = generatorModel.getBreakInHours();
            } else {
                this.maintHours = generatorModel.getMaintHours();
            }
            if (oldValue != this.maintHours) {
                sendBroadcast(new Intent(MAINT_HOURS_UPDATED));
            }

            // The threshold is derived only when it is unset: diesel break-in warns 20 hours
            // early, other break-in 5 hours early, and regular service 25 hours early. Example: a
            // regular interval of 200 gives a reminder at 175 hours.
            if (maintHoursReminder == 0) {
                if (this.breakIn) {
                    if (generatorModel.isDiesel()) {
                        // 20 gen hours remaining as reminder
                        this.maintHoursReminder = generatorModel.getBreakInHours() - 20;
                    } else {
                        // 5 gen hours remaining as reminder
                        this.maintHoursReminder = generatorModel.getBreakInHours() - 5;
                    }
                } else {
                    // 25 gen hours remaining as reminder
                    this.maintHoursReminder = generatorModel.getMaintHours() - 25;
                }
                // The next-maintenance text is built from the regular interval even during
                // break-in.
                this.nextMaint = generatorModel.getMaintHours() + " Hours";
                if (gensetStatus != null) {
                    checkMaintReminder();
                }
            }
        }
    }

    /**
     * Two stages. Without a snooze date, the dialog opens once rounded-up run hours reach
     * maintHoursReminder. With a snooze date, a drop below the threshold (such as a reset counter)
     * recomputes everything, and a passed snooze date shows the next-interval dialog.
     */
    private void checkMaintReminder() {
        if (maintReminding) {
            return;
        }

        if (maintHoursReminder > 0) {
            Date currentDate = new Date();
            // Rounds up, so 3601 run seconds count as 2 hours and 0 seconds as 0.
            int genHrs = (int) Math.ceil(gensetStatus.getRunSeconds() / 3600.0);
            if (maintSecondReminder == null) {
                if (genHrs >= maintHoursReminder) {
                    maintReminding = true;

                    final Calendar c = Calendar.getInstance();
                    c.setTime(currentDate);

                    maintAlertDialog = new AlertDialog.Builder(this).create();
                    maintAlertDialog.setCancelable(false);
                    maintAlertDialog.setTitle("Maintenance Reminder");

                    String notificationText = null;
                    View alertLayout = getLayoutInflater().inflate(R.layout.maint_reminder, null);
                    LinearLayout view;
                    // Picks the message variant. Example: interval 200 and 180 run hours show "20
                    // Generator hours remaining"; exactly 200 shows due, and 201 or more shows
                    // overdue.
                    if (genHrs > this.maintHours) {
                        view = alertLayout.findViewById(R.id.serviceOverdue);
                        notificationText = "Service overdue.";
                    } else if (genHrs == this.maintHours) {
                        view = alertLayout.findViewById(R.id.serviceDue);
                        notificationText = "Service Due.";
                    } else {
                        view = alertLayout.findViewById(R.id.serviceReminder);
                        int remaining = this.maintHours - genHrs;
                        TextView serviceReminderText = alertLayout.findViewById(R.id.serviceReminderText);
                        serviceReminderText.setText(remaining + " Generator hours remaining until the next maintenance interval. Please contact Acme Power to schedule an appointment");
                        notificationText = remaining + " Generator hours remaining until the next maintenance interval.";
                    }
                    // While the app is in the background the same text is also posted as
                    // notification 1000.
                    if (isAppBackground && notificationText != null) {
                        sendBackgroundAlert(notificationText, "Maintenance Reminder", 1000);
                    }
                    view.setVisibility(View.VISIBLE);

                    TextView remind3day = alertLayout.findViewById(R.id.remind3days);
                    remind3day.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each snooze button adds days to the time captured when the dialog
                            // was built and stores the result; the hour check is then skipped
                            // until that date passes.
                            c.add(Calendar.DAY_OF_MONTH, 3);
                            maintSecondReminder = c.getTime();
                            maintAlertDialog.dismiss();
                            maintReminding = false;
                        }
                    });
                    TextView remind1week = alertLayout.findViewById(R.id.remind1week);
                    remind1week.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.add(Calendar.DAY_OF_MONTH, 7);
                            maintSecondReminder = c.getTime();
                            maintAlertDialog.dismiss();
                            maintReminding = false;
                        }
                    });
                    TextView remind2week = alertLayout.findViewById(R.id.remind2week);
                    remind2week.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            c.add(Calendar.DAY_OF_MONTH, 14);
                            maintSecondReminder = c.getTime();
                            maintAlertDialog.dismiss();
                            maintReminding = false;
                        }
                    });
                    TextView ackReset = alertLayout.findViewById(R.id.ackReset);
                    ackReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acknowledge-and-reset sends the reset RPCs; the dialog stays open
                            // and maintReminding stays true until rpcSuccessReceiver confirms
                            // RPC_GEN_RUN_SEC_PUT.
                            resetMaintReminder();
                        }
                    });

                    maintAlertDialog.setView(alertLayout);
                    maintAlertDialog.show();
                }
            } else {
                // Run hours below the threshold mean the counter has gone back, so the snooze and
                // threshold are cleared and setMaintReminder derives them again.
                if (genHrs < this.maintHoursReminder) {
                    this.maintHoursReminder = 0;
                    this.maintSecondReminder = null;
                    setMaintReminder();
                } else if (this.maintSecondReminder.before(currentDate)) {
                    maintReminding = true;

                    maintAlertDialog = new AlertDialog.Builder(this).create();
                    maintAlertDialog.setCancelable(false);
                    maintAlertDialog.setTitle("Maintenance Reminder");
                    maintAlertDialog.setMessage("Next maintenance interval is at");

                    View alertLayout = getLayoutInflater().inflate(R.layout.next_maint, null);
                    TextView nextMaintHours = alertLayout.findViewById(R.id.textHours);
                    // Fills in the next-interval text from the model if the restored value is
                    // missing or empty.
                    if (this.nextMaint == null || this.nextMaint.equals("")) {
                        this.nextMaint = this.generatorModel.getMaintHours() + " Hours";
                    }
                    nextMaintHours.setText(this.nextMaint);
                    Button ackButton = alertLayout.findViewById(R.id.ackButton);
                    ackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetMaintReminder();
                        }
                    });

                    maintAlertDialog.setView(alertLayout);
                    maintAlertDialog.show();
                    if (isAppBackground) {
                        sendBackgroundAlert("Next maintenance interval is at " + this.nextMaint, "Maintenance Reminder", 1000);
                    }
                }
            }
        }
    }

    /**
     * Reached only when the status has a last-start date. A start within the past 30 days restores
     * the default 30-day period, clears any snooze or acknowledgement, and closes the dialog and
     * notification 1001.
     */
    private void checkExerciseReminder() {
        Calendar oneMonthAgo = Calendar.getInstance();
        oneMonthAgo.setTime(new Date());
        oneMonthAgo.add(Calendar.DATE, -30);
        Date oneMonthAgoDate = oneMonthAgo.getTime();
        if (gensetStatus.getLastStarted().after(oneMonthAgoDate)) {
            // genset ran within last 30 days
            // reset reminder to default
            if (exerciseReminderDays != 30) {
                exerciseReminderDays = 30;
                exerciseSecondReminder = null;
            }
            // dismiss if reminding
            if (exerciseAlertDialog != null) {
                exerciseReminding = false;
                exerciseAlertDialog.dismiss();
                exerciseAlertDialog = null;
            }
            notificationManager.cancel(1001);
        }

        if (exerciseReminding) {
            return;
        }

        // A value of 0, set by acknowledge, skips the reminder entirely until the reset above
        // restores 30 after the next run.
        if (exerciseReminderDays > 0) {
            Calendar remindCal = Calendar.getInstance();
            remindCal.setTime(new Date());
            remindCal.add(Calendar.DATE, -exerciseReminderDays);
            Date remindDate = remindCal.getTime();
            // && binds tighter than ||, so this fires when the last start is older than
            // exerciseReminderDays, or when a snooze date exists and has passed.
            if (gensetStatus.getLastStarted() != null && gensetStatus.getLastStarted().before(remindDate) || (exerciseSecondReminder != null && exerciseSecondReminder.before(new Date()))) {
                exerciseReminding = true;
                final Calendar c = Calendar.getInstance();
                c.setTime(new Date());

                exerciseAlertDialog = new AlertDialog.Builder(this).create();
                exerciseAlertDialog.setCancelable(false);
                exerciseAlertDialog.setTitle("Exercise Reminder");

                View alertLayout = getLayoutInflater().inflate(R.layout.exercise_reminder, null);
                TextView reminderText = alertLayout.findViewById(R.id.exerciseReminderText);
                Calendar currentCal = Calendar.getInstance();
                Calendar lastStartedCal = Calendar.getInstance();
                currentCal.setTime(new Date());
                lastStartedCal.setTime(gensetStatus.getLastStarted());
                Date currentDate = currentCal.getTime();
                Date lastStartDate = lastStartedCal.getTime();
                // Whole days since the last start, truncated, so 40 days and 20 hours gives 40.
                int dayDiff = (int) ((currentDate.getTime() - lastStartDate.getTime()) / (1000 * 60 * 60 * 24));
                String notificationText = "Generator set has not been run for the last " + dayDiff + " days. Acme Power recommends exercising your generator for two hours to optimize engine life and system reliability.";
                reminderText.setText(notificationText);
                // The one-week snooze is offered only at the default period. Example: dayDiff 35
                // sets the period to 42 days and a snooze date 7 days ahead.
                if (exerciseReminderDays == 30) {
                    TextView remind1week = alertLayout.findViewById(R.id.remind1week);
                    remind1week.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exerciseReminderDays = dayDiff + 7;
                            c.add(Calendar.DAY_OF_MONTH, 7);
                            exerciseSecondReminder = c.getTime();
                            exerciseReminding = false;
                            exerciseAlertDialog.dismiss();
                            exerciseAlertDialog = null;
                        }
                    });
                    remind1week.setVisibility(View.VISIBLE);
                }
                TextView acknowledge = alertLayout.findViewById(R.id.acknowledge);
                acknowledge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exerciseReminding = false;
                        // Acknowledge turns the reminder off (0 days) until a start within 30 days
                        // resets it.
                        exerciseReminderDays = 0;
                        exerciseSecondReminder = null;
                        exerciseAlertDialog.dismiss();
                        exerciseAlertDialog = null;
                    }
                });
                exerciseAlertDialog.setView(alertLayout);
                exerciseAlertDialog.show();
                if (isAppBackground) {
                    sendBackgroundAlert(notificationText, "Exercise Reminder", 1001);
                }
            }
        }
    }

    /**
     * Shows a spinner, clears break-in on the gateway when it is active, then zeroes the
     * run-second counter. Completion is handled when RPC_GEN_RUN_SEC_PUT succeeds, which clears
     * the reminder and derives the next threshold.
     */
    private void resetMaintReminder() {
        if (spinner != null) {
            spinner.dismiss();
        }
        spinner = new ProgressDialog(this);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Resetting Maintenance Reminder...");
        spinner.show();
        if (breakIn) {
            bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_BREAK_IN_PUT, 'L', 0));
            // Updated locally at once, so the setMaintReminder call after the success reply uses
            // the regular interval.
            breakIn = false;
        }
        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GEN_RUN_SEC_PUT, 'L', 0));
    }

    /**
     * Clears threshold, snooze, dialog and notification 1000, but leaves maintReminding alone; the
     * success receiver resets that flag afterwards.
     */
    private void clearMaintReminder() {
        this.maintHoursReminder = 0;
        this.maintSecondReminder = null;
        if (this.maintAlertDialog != null) {
            this.maintAlertDialog.dismiss();
            this.maintAlertDialog = null;
        }
        notificationManager.cancel(1000);
    }

    /**
     * Posts a notification that opens the app through a launcher-style intent. All alerts use
     * request code 0 with the same intent, and reusing a notification id replaces the previous
     * notification of that kind.
     */
    private void sendBackgroundAlert(String content, String title, int notificationId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // FLAG_IMMUTABLE is given because newer Android versions require every PendingIntent to
        // state whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icons)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Counts sensors whose comm alert has not fired, treating a null flag as valid. Example: three
     * sensors with one comm-alerted gives 2.
     */
    public int validTempSensors() {
        int validSensors = 0;
        if (!tempSensors.isEmpty()) {
            for (GensetTempData sensor : tempSensors.values()) {
                if (sensor.getCommAlerted() == null || !sensor.getCommAlerted()) {
                    validSensors++;
                }
            }
        }
        return validSensors;
    }

    /**
     * Stores the configure flag, assigns the gateway settings screen and switches to the settings
     * tab, in that order, so the screen is in place when SettingsFragment is created.
     */
    public void configureTempSensor(boolean start) {
        setConfigSensor(start);
        settingsFragment = new GatewaySettingsFragment();
        tabBar.setSelectedItemId(R.id.settings);
        onItemSelected(2);
    }

    public void goToGenSetUp() {
        settingsFragment = new GeneratorSetupFragment();
        tabBar.setSelectedItemId(R.id.settings);
        onItemSelected(2);
    }

    public void goToAlerts() {
        tabBar.setSelectedItemId(R.id.notification);
        onItemSelected(4);
    }

    private BroadcastReceiver appCodeStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                int status = (int) mBundle.get("status");
            }
            if (mBundle != null && mBundle.getString("responseRPC") != null) {
                String rpcRequest = mBundle.getString("responseRPC");
            }
        }
    };

    /**
     * Handles acknowledgements named by the "responseRPC" extra. Sign-out stops disconnect
     * listening so the dropping link shows no dialog, removes both result receivers, then ends the
     * session.
     */
    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Bundle mBundle = intent.getExtras();
            String rpcRequest;
            if (mBundle != null && mBundle.getString("responseRPC") != null) {
                rpcRequest = mBundle.getString("responseRPC");

                if (rpcRequest.equals("RPC_SIGN_OUT")) {
                    listenForDisconnect(false);
                    if (spinner != null) {
                        spinner.dismiss();
                    }
                    try {
                        unregisterReceiver(rpcSuccessReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                    try {
                        unregisterReceiver(rpcFailureReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                    Log.d(TAG,"signout recevier");
                    disconnect();
                } else if (rpcRequest.equals("RPC_GEN_RUN_SEC_PUT")) {
                    // reset maint reminder after reset request acknowledged
                    clearMaintReminder();
                    if (spinner != null) {
                        spinner.dismiss();
                    }
                    setMaintReminder();
                    maintReminding = false;
                } else if (rpcRequest.equals("RPC_RESETFAULT")) {
                }

            }
        }
    };

    /**
     * A failed sign-out ends the session locally exactly like a successful one.
     */
    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Bundle mBundle = intent.getExtras();
            String rpcRequest = null;
            if (mBundle != null && mBundle.getString("responseRPC") != null) {
                rpcRequest = mBundle.getString("responseRPC");
            }
            if (rpcRequest.equals("RPC_SIGN_OUT")) {
                listenForDisconnect(false);
                if (spinner != null) {
                    spinner.dismiss();
                }
                try {
                    unregisterReceiver(rpcSuccessReceiver);
                } catch (IllegalArgumentException e) {
                }
                try {
                    unregisterReceiver(rpcFailureReceiver);
                } catch (IllegalArgumentException e) {
                }
                Log.d(TAG,"signout recevier");
                disconnect();
            } else if (rpcRequest.equals("RPC_RESETFAULT")) {
            }
        }
    };

    // Device scan callback
    private ScanCallback reconnectScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String currentAddress = getDeviceAddress();

            final BluetoothDevice device = result.getDevice();
            String address = device.getAddress();
            if (address.equals(currentAddress)) {
                bluetoothModule.scanLeDevice(false, mBluetoothLeScanner, reconnectScanCallback);
                Log.w(TAG, "device found, trying to reconnect.");
                SparseArray<byte[]> mData = result.getScanRecord().getManufacturerSpecificData();
                int rssi = result.getRssi();
                // The scan result is passed through ScannedPeripheralsModule.cleanPeripheral to
                // read its registration state from the manufacturer data, and the match is checked
                // again by address in the returned map.
                HashMap<String, ScannedPeripheral> scannedPeripherals = ScannedPeripheralsModule.getInstance().cleanPeripheral(result.getDevice(), rssi, mData);
                for (Map.Entry entry : scannedPeripherals.entrySet()) {
                    ScannedPeripheral sp = (ScannedPeripheral) entry.getValue();
                    if (sp.peripheral.getAddress().equals(currentAddress)) {
                        if (reconnectHandler != null) {
                            reconnectHandler.removeCallbacks(reconnectRunnable);
                        }
                        // A registered device gets the connect retries; an unregistered one is
                        // treated as factory reset, so stored device state is cleared and the app
                        // returns to StartActivity.
                        if (sp.registrationComplete) {
                            tryToReconnect();
                        } else {
                            Log.w(TAG, "device factory reset, disconnecting.");
                            if (spinner != null) {
                                spinner.dismiss();
                            }
                            clearDevice();
                            bluetoothModule.disconnect(false);
                            finish();
                            Intent intent = new Intent(MainActivity.this, StartActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Pushes the clock to the gateway only when the time or the time zone changes; the per-minute
     * TIME_TICK broadcasts fall through.
     */
    private final BroadcastReceiver timezoneChangedReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                setTimeAndTimezone();
            }
        }
    };

    private BroadcastReceiver reconnectingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // With Bluetooth switched off a rescan cannot find the device, so the session ends
            // instead of starting a reconnect.
            if(!mBluetoothAdapter.isEnabled()){
                disconnect();
            }else{
                reconnect();
            }
        }
    };

    /**
     * Closes the spinner and the reconnecting dialog before the "Login failed" dialog, whose
     * button ends the session.
     */
    private BroadcastReceiver loginFailedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (spinner != null) {
                spinner.dismiss();
            }
            if (reconnectingAlert != null) {
                reconnectingAlert.dismiss();
            }
            Log.d(TAG,"login failed recevier");
            deviceDisconnected("Login failed");
        }
    };

    /**
     * Successful login after a reconnect: cancels the 90-second timeout, closes the dialogs,
     * clears reconnecting, and refreshes attributes and the software version, which leads on to
     * checkMinVersion.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacks(reconnectRunnable);
            }
            if (reconnectingAlert != null) {
                reconnectingAlert.dismiss();
            }
            if (spinner != null) {
                spinner.dismiss();
            }
            reconnecting = false;

            bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null));
            bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GET_SWVER, null));
        }
    };

    private BroadcastReceiver disconnectedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (spinner != null) {
                spinner.dismiss();
            }
            if (reconnectingAlert != null) {
                reconnectingAlert.dismiss();
            }
            Log.d(TAG,"disconnected recevier");
            deviceDisconnected("Device Disconnected");
        }
    };

    /**
     * Handles RPC replies by their looked-up name; any name without a case is ignored.
     */
    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final RPC rpc = intent.getParcelableExtra("rpc");
            String rpcLabel = RPCDef.lookup(rpc.getOpCode());
            switch (rpcLabel) {
                case "RPC_MODELSERIAL_PUT":
                    genset = RPCDef.parseModelSerial(rpc);
                    if (genset != null) {
                        // An empty model means the generator has not been set up, so pending RPCs
                        // are dropped and GeneratorInfoActivity starts with the same credentials
                        // and login type while this activity finishes.
                        if (genset.getModel().equals("")) {
                            bluetoothModule.clearRPCQueue();
                            Intent genInfoIntent = new Intent(MainActivity.this, GeneratorInfoActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("deviceAddress", deviceAddress);
                            mBundle.putString("devicePassword", devicePassword);
                            mBundle.putString("deviceMac", deviceMac);
                            mBundle.putInt("loginType", loginType);
                            genInfoIntent.putExtras(mBundle);
                            startActivity(genInfoIntent);
                            finish();
                        } else {
                            String model = genset.getModel();
                            generatorModel = modelMap.get(model);
                            setMaintReminder();
                            String modelText = "Gen Model: " + model;
                            MainActivity.this.modelText.setText(modelText);
                        }
                    }
                    break;
                case "RPC_PUT_SWVER":
                    String swVer = RPCDef.getFirstParamString(rpc);
                    // Only an eight-character YYYYMMDD value is accepted and shown as MM/DD/YYYY;
                    // other lengths leave the stored version and the checks untouched.
                    if (swVer.length() == 8) {
                        softwareVersion = swVer;
                        String month = swVer.substring(4, 6);
                        String day = swVer.substring(6);
                        String year = swVer.substring(0, 4);
                        softwareVersionDisplay = month + "/" + day + "/" + year;
                        checkMinVersion();
                    }
                    break;
            }
        }
    };

    /**
     * Keeps gensetStatus current and uses each update to run the maintenance, exercise,
     * fault-dialog and accelerometer checks.
     */
    private BroadcastReceiver gensetStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            GensetStatus newStatus = intent.getParcelableExtra("gensetStatus");
            // when the generator status changes to 1, request a status update after a delay
            if (gensetStatus != null && newStatus.getGenStatus() == 1 && newStatus.getGenStatus() != gensetStatus.getGenStatus() && !stopWait) {
                stopWait = true;
                stopWaitHandler = new Handler(Looper.getMainLooper());
                stopWaitHandler.postDelayed(stopWaitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        stopWait = false;
                        // update status after 5 seconds
                        Intent intent = new Intent(REQUEST_UPDATE_STATUS);
                        sendBroadcast(intent);
                    }
                }, 5000);
            }
            gensetStatus = newStatus;

            // check maintenance reminder
            boolean b = gensetStatus.getBreakinEnabled() == 1;
            // A change in break-in state recomputes the interval and threshold; otherwise the
            // reminder is checked only when the generator has run time.
            if (breakIn == null || breakIn != b) {
                breakIn = b;
                setMaintReminder();
            } else if (gensetStatus.getRunSeconds() > 0) {
                checkMaintReminder();
            }
            // Zero run seconds means the counter was reset, so any open maintenance alert is
            // closed.
            if (gensetStatus.getRunSeconds() == 0) {
                // dismiss maintenance alert if hours have been reset
                clearMaintReminder();
            }
            if (gensetStatus.getLastStarted() != null) {
                checkExerciseReminder();
            }
            // Fault code 0 while a fault dialog is tracked means the fault has cleared: the
            // "Clearing Fault Code" spinner and the dialog are closed.
            if (gensetStatus.getFaultCode() == 0 && handlingFault) {
                // dismiss fault alert if no longer faulted
                handlingFault = false;
                if (spinner != null) {
                    spinner.dismiss();
                    spinner = null;
                }
                if (faultAlert != null) {
                    faultAlert.dismiss();
                    faultAlert = null;
                }
            }
            // Detects edges against the previous value: a rising edge shows the dialog and, in the
            // background, notification 1015; a falling edge closes both.
            boolean isAccelFault = gensetStatus.getAccelFault() == 1;
            if (!isAccelFault && accelFault){
                if (accelFaultAlert != null){
                    accelFaultAlert.dismiss();
                }
                notificationManager.cancel(1015);
            }
            if (isAccelFault && !accelFault) {
                accelFaultAlert = new AlertDialog.Builder(MainActivity.this).create();
                accelFaultAlert.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.accel_fault_alert, null);
                Button ackButton = alertLayout.findViewById(R.id.ackButton);
                ackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accelFaultAlert.dismiss();
                    }
                });
                accelFaultAlert.setView(alertLayout);
                accelFaultAlert.show();
                if (isAppBackground) {
                    String title = "Gateway Accelerometer Fault. Auto cannot be engaged.";
                    sendBackgroundAlert("Check user manual for information.", title, 1015);
                }
            }
            accelFault = isAccelFault;
        }
    };

    /**
     * Merges a sensor reading into tempSensors by nickname, copying the alert flags from the
     * stored entry so each alert fires once per problem. A null payload clears all sensors; both
     * paths broadcast ACTION_GENSET_TEMPDATA_UPDATE.
     */
    private BroadcastReceiver gensetTempDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            GensetTempData data = intent.getParcelableExtra("gensetTempData");
            if (data != null) {
                GensetTempData existingData = tempSensors.get(data.getNickName());
                if (existingData != null) {
                    data.setCommAlerted(existingData.getCommAlerted());
                    data.setBatteryAlerted(existingData.getBatteryAlerted());
                    if (data.getLastReading() == null) {
                        data.setLastReading(existingData.getLastReading());
                    }
                }
                if (data.getLastReading() == null) {
                    data.setLastReading(new Date());
                }

                Calendar alertTime = Calendar.getInstance();
                alertTime.setTime(new Date());
                // 10 min
                alertTime.add(Calendar.MINUTE, -10);
                Date alertTimeDate = alertTime.getTime();
                if (data.getLastReading().before(alertTimeDate) && !data.getCommAlerted()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setCancelable(false);
                    View alertLayout = getLayoutInflater().inflate(R.layout.temp_sensor_alert, null);
                    TextView alertText = alertLayout.findViewById(R.id.alertText);
                    String text = "Temp Sensor " + data.getNickName();
                    // Counted before this entry is replaced. Example: two healthy sensors with one
                    // going stale count 2, so only that sensor is named; a lone sensor counts 1,
                    // so temp sensing is also switched off with RPC_TEMPSEN_ENA 0.
                    if (validTempSensors() < 2) {
                        text += " and AC Sense have ";
                        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_TEMPSEN_ENA, 'L', 0));
                    } else {
                        text += " has ";
                    }
                    text += "been disabled. Please check your temp. sensor and attempt to configure again.";
                    alertText.setText(text);
                    Button cancelButton = alertLayout.findViewById(R.id.cancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null));
                            alertDialog.dismiss();
                        }
                    });
                    Button removeButton = alertLayout.findViewById(R.id.removeButton);
                    removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configureTempSensor(false);
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setView(alertLayout);
                    alertDialog.show();
                    data.setCommAlerted(true);
                } else if (data.getRemoteBattery() > 0 && data.getRemoteBattery() < 2.5 && !data.getBatteryAlerted()
                        && !data.getCommAlerted()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setCancelable(false);
                    View alertLayout = getLayoutInflater().inflate(R.layout.temp_sensor_alert, null);
                    TextView alertText = alertLayout.findViewById(R.id.alertText);
                    String text = "Low Battery warning for Temp Sensor " + data.getNickName();
                    text += ".\nBattery replacement required.";
                    alertText.setText(text);
                    Button cancelButton = alertLayout.findViewById(R.id.cancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    Button removeButton = alertLayout.findViewById(R.id.removeButton);
                    removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configureTempSensor(false);
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setView(alertLayout);
                    alertDialog.show();
                    data.setBatteryAlerted(true);
                }

                // Flags clear only above 2.5, so a value of exactly 2.5 neither alerts nor clears;
                // a reading fresher than 10 minutes clears the communication flags.
                if (data.getRemoteBattery() > 2.5) {
                    if (data.getBatteryAlerted() || data.isBatteryBackgroundAlerted()) {
                        data.setBatteryAlerted(false);
                        data.setBatteryBackgroundAlerted(false);
                    }
                }
                if (data.getLastReading().after(alertTimeDate)) {
                    if (data.getCommAlerted() || data.isCommBackgroundAlerted()) {
                        data.setCommAlerted(false);
                        data.setCommBackgroundAlerted(false);
                    }
                }
                tempSensors.put(data.getNickName(), data);
                Intent tempsIntent = new Intent(ACTION_GENSET_TEMPDATA_UPDATE);
                sendBroadcast(tempsIntent);
            } else {
                tempSensors.clear();
                Intent tempsIntent = new Intent(ACTION_GENSET_TEMPDATA_UPDATE);
                sendBroadcast(tempsIntent);
            }
        }
    };

    private BroadcastReceiver gensetDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            gensetData = intent.getParcelableExtra("gensetData");
        }
    };

    private BroadcastReceiver gensetDCVoltsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            dcVolts = intent.getParcelableExtra("dcVolts");
        }
    };

    /**
     * Shows one fault dialog at a time and ignores code 0. Clear Fault sends RPC_RESETFAULT with 1
     * and shows a spinner, which gensetStatusReceiver closes once the status reports fault code 0.
     */
    private BroadcastReceiver faultCodeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (handlingFault) {
                return;
            }
            int code = intent.getIntExtra("faultCode", 0);
            String name = intent.getStringExtra("name");
            String description = intent.getStringExtra("description");

            if (code == 0) {
            } else {
                handlingFault = true;
                faultAlert = new AlertDialog.Builder(MainActivity.this).create();
                String title = "FC " + code;
                if (!name.equals("")) {
                    title += ", " + name;
                }
                faultAlert.setTitle(title);
                faultAlert.setMessage(description);
                faultAlert.setCancelable(false);
                faultAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "Clear Fault Code", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_RESETFAULT, 'L', 1));
                        faultAlert.dismiss();
                        faultAlert = null;

                        if (spinner != null) {
                            spinner.dismiss();
                        }
                        spinner = new ProgressDialog(MainActivity.this);
                        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        spinner.setCancelable(false);
                        spinner.setMessage("Clearing Fault Code...");
                        spinner.show();
                    }
                });
                faultAlert.show();
            }
        }
    };

    /**
     * Background version of fault handling: each non-zero code is notified once per background
     * period, with the fault code itself as the notification id, so different codes get separate
     * notifications.
     */
    private BroadcastReceiver faultCodeBackgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            int code = intent.getIntExtra("faultCode", 0);
            String name = intent.getStringExtra("name");
            String description = intent.getStringExtra("description");
            if (code != 0 && !backgroundFaultCodes.contains(code)) {
                backgroundFaultCodes.add(code);
                String title = "FC " + code;
                if (!name.equals("")) {
                    title += ", " + name;
                }
                sendBackgroundAlert(description, title, code);

            }
        }
    };

    /**
     * Same merge and thresholds as gensetTempDataReceiver, but reports through notifications 1005
     * (communication) and 1006 (battery) and also checks the background flags, so a sensor already
     * alerted by dialog or notification is not reported twice. No update broadcast is sent here.
     */
    private BroadcastReceiver gensetTempDataBackgroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            GensetTempData data = intent.getParcelableExtra("gensetTempData");
            if (data != null) {
                GensetTempData existingData = tempSensors.get(data.getNickName());
                if (existingData != null) {
                    data.setCommAlerted(existingData.getCommAlerted());
                    data.setBatteryAlerted(existingData.getBatteryAlerted());
                    data.setCommBackgroundAlerted(existingData.isCommBackgroundAlerted());
                    data.setBatteryBackgroundAlerted(existingData.isBatteryBackgroundAlerted());
                    if (data.getLastReading() == null) {
                        data.setLastReading(existingData.getLastReading());
                    }
                }
                if (data.getLastReading() == null) {
                    data.setLastReading(new Date());
                }

                Calendar alertTime = Calendar.getInstance();
                alertTime.setTime(new Date());
                // 10 min
                alertTime.add(Calendar.MINUTE, -10);
                Date alertTimeDate = alertTime.getTime();
                if (data.getLastReading().before(alertTimeDate) && !data.getCommAlerted() && !data.isCommBackgroundAlerted()) {
                    String title = "Temp Sensor " + data.getNickName();
                    String text = title;
                    if (validTempSensors() < 2) {
                        text += " and AC Sense have ";
                        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_TEMPSEN_ENA, 'L', 0));
                    } else {
                        text += " has ";
                    }
                    text += "been disabled. Please check your temp. sensor and attempt to configure again.";
                    title = "Temp. Sensor";
                    sendBackgroundAlert(text, title, 1005);
                    data.setCommBackgroundAlerted(true);
                } else if (data.getRemoteBattery() > 0 && data.getRemoteBattery() < 2.5 && !data.getBatteryAlerted()
                        && !data.getCommAlerted() && !data.isBatteryBackgroundAlerted() && !data.isCommBackgroundAlerted()) {
                    String title = "Low Battery warning for Temp Sensor " + data.getNickName();
                    String text = title;
                    text += ".\nBattery replacement required.";
                    title = "Temp. Sensor";
                    sendBackgroundAlert(text, title, 1006);
                    data.setBatteryBackgroundAlerted(true);
                }

                if (data.getRemoteBattery() > 2.5) {
                    if (data.getBatteryAlerted() || data.isBatteryBackgroundAlerted()) {
                        data.setBatteryAlerted(false);
                        data.setBatteryBackgroundAlerted(false);
                    }
                }
                if (data.getLastReading().after(alertTimeDate)) {
                    if (data.getCommAlerted() || data.isCommBackgroundAlerted()) {
                        data.setCommAlerted(false);
                        data.setCommBackgroundAlerted(false);
                    }
                }
                tempSensors.put(data.getNickName(), data);
            } else {
                tempSensors.clear();
            }
        }
    };

    /**
     * One-shot handler for a web update check: it unregisters itself first, so each checkForUpdate
     * call gets exactly one reply handled.
     */
    private BroadcastReceiver gensetWebReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                unregisterReceiver(gensetWebReceiver);
            } catch (IllegalArgumentException e) {
            }
            String response = intent.getStringExtra("response");
            String date = null;
            boolean updateAvailable = false;
            // Reads response.data.upgradeAvailable and buildDate; any parse error leaves date null
            // and updateAvailable false, which takes the no-update branch below.
            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject objectResponse = responseObject.getJSONObject("response");
                JSONObject dataResponse = objectResponse.getJSONObject("data");
                updateAvailable = dataResponse.getBoolean("upgradeAvailable");
                date = dataResponse.getString("buildDate");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An available update shows a non-cancelable dialog with update and remind-later
            // buttons, plus notification 1010 in the background; otherwise that notification and
            // any open update dialog are cleared.
            if (date != null && updateAvailable && !handlingUpdate) {
                needsUpdate = true;
                handlingUpdate = true;
                updateAlert = new AlertDialog.Builder(MainActivity.this).create();
                updateAlert.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.update_available_alert, null);
                Button updateButton = alertLayout.findViewById(R.id.updateButton);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAlert.dismiss();
                        handlingUpdate = false;
                        doUpdate();
                    }
                });
                Button remindButton = alertLayout.findViewById(R.id.remindButton);
                remindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAlert.dismiss();
                        handlingUpdate = false;
                    }
                });
                updateAlert.setView(alertLayout);
                updateAlert.show();
                if (isAppBackground) {
                    String title = "Firmware Update is available";
                    sendBackgroundAlert(title, "Genset Firmware", 1010);
                }
            } else {
                notificationManager.cancel(1010);
                needsUpdate = false;
                if (updateAlert != null) {
                    updateAlert.dismiss();
                    handlingUpdate = false;
                }
            }
        }
    };

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSoftwareVersionDisplay() {
        return softwareVersionDisplay;
    }

    public void setSoftwareVersionDisplay(String softwareVersionDisplay) {
        this.softwareVersionDisplay = softwareVersionDisplay;
    }

    public int getAppBuild() {
        return appBuild;
    }

    public void setAppBuild(int appBuild) {
        this.appBuild = appBuild;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    /**
     * Sends a web check only with an active network, identifying the gateway by MAC and sending
     * its build date; the reply comes back as ACTION_WEB_RESPONSE_RECEIVED to gensetWebReceiver.
     */
    public void checkForUpdate() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            if (gensetWebReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_WEB_RESPONSE_RECEIVED);
                registerReceiver(gensetWebReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                String url = RequestTask.getCheckGensetSoftwareVersion() +
                        "networkId=" + getDeviceMac() +
                        "&softwareType=gateway" +
                        "&buildDate=" + getSoftwareVersionDisplay();
                new RequestTask().execute(url);
                initialSoftwareCheck = true;
            }
        }
        // Cleared even without a network, so an offline periodic check waits for the next refresh,
        // while initialSoftwareCheck stays false and the next version report tries again.
        checkingForUpdate = false;
    }

    /**
     * Marks an update in progress, which silences further version checks, then opens the gateway
     * settings screen on the settings tab.
     */
    public void doUpdate() {
        setDoUpdate(true);
        settingsFragment = new GatewaySettingsFragment();
        tabBar.setSelectedItemId(R.id.settings);
        onItemSelected(2);
    }

    /**
     * Resets per-device state to its defaults and stops the 24-hour refresh; used when the scanned
     * device shows it is no longer registered.
     */
    public void clearDevice() {
        if (requestBackgroundRefreshHandler != null) {
            requestBackgroundRefreshHandler.removeCallbacks(requestBackgroundRefreshRunnable);
        }
        deviceAddress = null;
        devicePassword = null;
        tempBatteryLow = false;
        breakIn = null;
        maintHoursReminder = 0;
        maintHours = 0;
        maintSecondReminder = null;
        exerciseReminderDays = 30;
        exerciseSecondReminder = null;
        gensetStatus = new GensetStatus();
        gensetData = new GensetData();
        tempSensors.clear();
    }

    /**
     * Forwards the click to the static handler on GatewaySettingsFragment.
     */
    public void onSensorRadioClicked(View view) {
        GatewaySettingsFragment.onSensorRadioClicked(view);
    }

    public Genset getGenset() {
        return genset;
    }

    public boolean isConfigSensor() {
        return configSensor;
    }

    public void setConfigSensor(boolean configSensor) {
        this.configSensor = configSensor;
    }

    public boolean isDoUpdate() {
        return doUpdate;
    }

    public void setDoUpdate(boolean doUpdate) {
        this.doUpdate = doUpdate;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public boolean isAccelFault() {
        return accelFault;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getMaintHours() {
        return maintHours;
    }

    public Date getMaintSecondReminder() {
        return maintSecondReminder;
    }

    public int getExerciseReminderDays() {
        return exerciseReminderDays;
    }

    /**
     * Registers the channel used by sendBackgroundAlert; creating a channel that already exists
     * does not create a duplicate.
     */
    private void createNotificationChannel() {
        CharSequence name = "Genset Notifcations";
        String description = "Notifcation Channel for Genset";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        // Register the channel with the system
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * true registers the reconnecting, disconnected and status receivers; false removes them,
     * which is done before a planned disconnect so the link drop shows no dialog.
     */
    public void listenForDisconnect(boolean listen) {
        if (listen) {
            if (reconnectingReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_GATT_RECONNECTING);
                registerReceiver(reconnectingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            if (disconnectedReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_GATT_DISCONNECTED);
                registerReceiver(disconnectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            if (gensetStatusReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_GENSET_STATUS_UPDATE);
                registerReceiver(gensetStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
        } else {
            try {
                unregisterReceiver(disconnectedReceiver);
            } catch (IllegalArgumentException e) {
            }
            try {
                unregisterReceiver(reconnectingReceiver);
            } catch (IllegalArgumentException e) {
            }
            try {
                unregisterReceiver(gensetStatusReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
