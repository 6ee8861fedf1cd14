/*
 * Collects a generator model and its starting hour-meter reading, then writes them to the
 * connected device over Bluetooth as a chain of three RPCs: the break-in flag, the run time in
 * seconds, and the model name. The proceed handler works out the values, registers the broadcast
 * receivers and sends the first RPC. Each success broadcast then sends the next RPC, with the
 * field `sent` recording which step is pending. A final success or status broadcast opens
 * MainActivity, and any failure shows an alert.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.HashMap;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Models.GeneratorModel;

public class GeneratorInfoActivity extends Activity {

    private static final String TAG = "GeneratorInfo Activity";

    BluetoothManager mBluetoothManager;
    BluetoothModule bluetoothModule;
    /**
     * Lookup from display name to model, rebuilt on every setupView. Keys must match the entries
     * of R.array.modelNames, or the lookup for the picked name returns null.
     */
    private static HashMap<String,GeneratorModel> modelMap;
    ProgressDialog spinner;
    /**
     * Extras of the launching intent, passed on unchanged to MainActivity when the save completes.
     */
    Bundle extras;
    Button proceedButton;
    EditText startHours;
    NumberPicker modelSpinner;
    String[] models;
    GeneratorModel model;
    Context ctx;
    /**
     * True when the entered hours fall before the end of the model's break-in period. It is sent
     * as 1 or 0 in the first RPC.
     */
    Boolean breakIn;
    /**
     * Hours into the current interval, not the raw entry. It is multiplied by 3600 for the
     * run-seconds RPC.
     */
    int hours;
    public static final String ACTION_GENSET_RPC_SUCCESS =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";
    public static final String ACTION_GENSET_RPC_FAILURE =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    public static final String ACTION_GENSET_RPC_STATUS =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_STATUS";
    /**
     * Name of the last RPC sent ("breakIn", "runSeconds" or "model"). The success receiver reads
     * it to choose the next step, so it must be set before each send.
     */
    String sent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_info);
        extras = getIntent().getExtras();
        ctx = this;
        setupView();
    }

    /**
     * Function to setup the view and the bluetooth module.
     */
    private void setupView() {
        // The module is a shared singleton, so the manager is handed to it only when this activity
        // has not already fetched one.
        bluetoothModule = BluetoothModule.getInstance();
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
            // Passed on even when null; the failure is only logged above.
            bluetoothModule.setmBluetoothManager(mBluetoothManager);
        }

        bluetoothModule.initialize();
        // Built before the click listener can run, because the listener reads the map without a
        // null check.
        modelMap = GeneratorModel.generateModelsMap();

        models = getResources().getStringArray(R.array.modelNames);
        modelSpinner = findViewById(R.id.modelSpinner);
        modelSpinner.setDisplayedValues(models);
        modelSpinner.setWrapSelectorWheel(false);
        modelSpinner.setMinValue(0);
        // Picker values run from 0 to models.length-1, so each value is an index into models.
        modelSpinner.setMaxValue(models.length-1);
        View child = modelSpinner.getChildAt(0);
        if (child != null) {
            child.setVisibility(View.INVISIBLE);
        }

        startHours = findViewById(R.id.startHours);
        proceedButton = findViewById(R.id.proceedButton);
        startHours.requestFocus();
        // go to next page
        proceedButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Maps the picker index back to its name and then to a model. A name missing from
                // the map gives null and takes the alert branch.
                model = modelMap.get(models[modelSpinner.getValue()]);
                if (model != null && !model.equals(" ")) {

                    spinner = new ProgressDialog(ctx);
                    spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    spinner.setCancelable(false);
                    spinner.setMessage("Saving Generator information...");
                    spinner.show();

                    int breakInHours=model.getBreakInHours();
                    int maintHours=model.getMaintHours();

                    breakIn = false;
                    if (startHours.getText().length() == 0){
                        hours = 0;
                        // An empty field is 0 hours, still inside break-in for a model that has one.
                        breakIn = hours < breakInHours;
                    }
                    else{
                        hours = Integer.parseInt(startHours.getText().toString());
                        // Strips the break-in period, then whole maintenance intervals, leaving
                        // the hours into the current interval. With break-in 50, maintenance 100
                        // and an entry of 275: 275-50 = 225, then 225 → 125 → 25, so hours is 25
                        // and breakIn stays false. An entry of 30 keeps hours at 30 and sets
                        // breakIn.
                        if(hours>= breakInHours){
                            hours -= breakInHours;
                            // if hours is at least the maintenance hours, reduce by that
                            while (hours >= maintHours){
                                hours -= maintHours;
                            }
                        }
                        else{
                            breakIn = true;
                        }
                    }

                    // Both receivers must be registered before the first send, since its reply is
                    // what drives the rest of the chain.
                    if (rpcSuccessReceiver != null) {
                        IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
                        registerReceiver(rpcSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    }
                    // Add listener to RPC Failure
                    if (rpcFailureReceiver != null) {
                        IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
                        registerReceiver(rpcFailureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    }

                    sent = "breakIn";
                    RPC rpc = new RPC(RPCDef.RPC_BREAK_IN_PUT, 'L', breakIn?1:0);
                    // Only the first of three RPCs is sent here; rpcSuccessReceiver sends the rest
                    // as each one succeeds.
                    bluetoothModule.requestRPCSend(rpc);

                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                    alertDialog.setTitle("Invalid Selection");
                    alertDialog.setMessage("Please select the generator model.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        // The dialog would otherwise outlive the paused window.
        if (spinner != null) {
            spinner.dismiss();
        }
        super.onPause();
        // Each unregister is wrapped on its own because a receiver may never have been registered,
        // for example the status receiver before the second RPC succeeds. Unregistering it then
        // throws IllegalArgumentException, which is ignored.
        try {
            unregisterReceiver(appCodeStatusReceiver);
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
    }

    @Override
    public void onBackPressed() {
        // back press is disabled on this screen
    }

    /**
     * Advances the RPC chain one step per success broadcast: breakIn → runSeconds → model →
     * MainActivity. A broadcast arriving while `sent` is null does nothing.
     */
    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sent != null) {
                if(sent.equals("breakIn")) {
                    sent = "runSeconds";
                    // Converts the reduced hours to seconds; 25 hours becomes 90000.
                    RPC rpc = new RPC(RPCDef.RPC_GEN_RUN_SEC_PUT, 'L', hours*3600);
                    bluetoothModule.requestRPCSend(rpc);
                }
                else if(sent.equals("runSeconds")){
                    // The status receiver is registered only at this point, just before the model
                    // RPC, so earlier status broadcasts are not handled.
                    if (appCodeStatusReceiver != null) {
                        IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_STATUS);
                        registerReceiver(appCodeStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    }
                    sent = "model";
                    RPC rpc = new RPC(RPCDef.RPC_GENSET_MODEL, 'S', model.getName());
                    bluetoothModule.requestRPCSend(rpc);

                }
                else if(sent.equals("model")) {
                    // Navigation on the model's success can also be triggered by a status
                    // broadcast with status 1, so both paths lead to the same screen.
                    Intent mainIntent = new Intent(ctx, MainActivity.class);
                    mainIntent.putExtras(extras);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                }
            }
        }
    };

    /**
     * Aborts the save. Unregistering both receivers means a later press of proceed registers them
     * again before starting over from the break-in RPC.
     */
    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Assumes the spinner exists, which holds because the receiver is registered only
            // after the spinner has been created.
            spinner.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Saving Generator Information Failed");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            try {
                unregisterReceiver(rpcSuccessReceiver);
            } catch (IllegalArgumentException e) {}
            try {
                unregisterReceiver(rpcFailureReceiver);
            } catch (IllegalArgumentException e) {}
        }
    };

    private BroadcastReceiver appCodeStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,final Intent intent) {
            spinner.dismiss();
            Bundle args= intent.getExtras();

            // The status extra is cast to int. Only the value 1 counts as success, and it opens
            // MainActivity only once the model RPC is the one pending. Any other value, or missing
            // extras, shows the failure alert.
            if (args != null && ((int) args.get("status")) == 1) {
                if(sent.equals("model")) {
                    Intent mainIntent = new Intent(ctx, MainActivity.class);
                    mainIntent.putExtras(extras);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                }
            } else {
                spinner.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Saving Generator Information Failed");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    };

}
