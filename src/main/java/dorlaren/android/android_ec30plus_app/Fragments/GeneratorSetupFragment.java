/*
 * Lets the user view and edit the generator auto-start setup held on a device reached over
 * Bluetooth. On resume the fragment registers four broadcast receivers and sends a parameters GET
 * request. The matching response fills the form, adds any named AC temperature sensors to the
 * activity's shared sensor map, and only then attaches the click and text listeners. Any edit
 * reveals the save button, which packs the form into a fixed-order parameter list and sends it as
 * a PUT request; separate success and failure broadcasts close the progress spinner and report the
 * result, and onPause removes the receivers.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circleview.CircleView;

import java.util.ArrayList;
import java.util.Date;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.GeneratorAutoParameters;
import dorlaren.android.android_ec30plus_app.Models.GensetTempData;
import dorlaren.android.android_ec30plus_app.R;

/**
 * The sensor names in acSense1 to acSense3 and the shared spinner are the state that links
 * loading, editing and saving.
 */
public class GeneratorSetupFragment extends Fragment{

    /**
     * Broadcast action whose intent carries an RPC in the "rpc" extra; gensetRpcReceiver listens
     * for it while the fragment is resumed.
     */
    public static final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED";
    /**
     * The success and failure actions carry a request name in the "responseRPC" extra, and only a
     * name matching the PUT request is acted on here.
     */
    public static final String ACTION_GENSET_RPC_SUCCESS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";
    public static final String ACTION_GENSET_RPC_FAILURE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    /**
     * Receiving this action makes the fragment fetch the parameters again.
     */
    public final static String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";
    Button saveButton, advancedSettingsButton, hideButton, acSense1Down, acSense1Up, acSense2Down, acSense2Up, acSense3Down, acSense3Up;
    ToggleButton acSenseToggle, batterySenseToggle;
    TextView acSenseText, acSense1Name, acSense1Temp, batterySense, acSense2Name, acSense2Temp, acSense3Name, acSense3Temp;
    LinearLayout advancedSettingsSection, acSense1Settings, acSense2Settings, acSense3Settings;
    EditText startVolts, stopVolts, startTime, stopTime;
    View acSenseLine;
    /**
     * Sensor names from the latest response. A null or empty name hides that sensor's row, and the
     * names are sent back unchanged on save.
     */
    String acSense1, acSense2, acSense3;
    /**
     * One progress dialog is shared by load and save. Each new request replaces it, and the
     * response handlers or onPause dismiss it.
     */
    ProgressDialog spinner;
    BluetoothModule bluetoothModule;
    MainActivity mainActivity;
    /**
     * Activity context captured in onCreate and used to build every dialog here.
     */
    Context ctx;


    CircleView circleView;

    public GeneratorSetupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_generator_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initComponents(view);
    }

    /**
     * Only looks up views. Listeners are attached later by onClickEvents, once the first parameter
     * response has filled the form.
     */
    private void initComponents(View view) {
        bluetoothModule = BluetoothModule.getInstance();

        //initialize a_c sensing components
        acSenseToggle = view.findViewById(R.id.acSenseToggle);
        acSenseLine = view.findViewById(R.id.acSenseLine);
        acSenseText = view.findViewById(R.id.acSenseText);
        acSense1Settings = view.findViewById(R.id.acSense1Settings);
        acSense1Name = view.findViewById(R.id.acSense1Name);
        acSense1Temp = view.findViewById(R.id.acSense1Temp);
        acSense1Down = view.findViewById(R.id.acSense1Down);
        acSense1Up = view.findViewById(R.id.acSense1Up);
        acSense2Settings = view.findViewById(R.id.acSense2Settings);
        acSense2Name = view.findViewById(R.id.acSense2Name);
        acSense2Temp = view.findViewById(R.id.acSense2Temp);
        acSense2Down = view.findViewById(R.id.acSense2Down);
        acSense2Up = view.findViewById(R.id.acSense2Up);
        acSense3Settings = view.findViewById(R.id.acSense3Settings);
        acSense3Name = view.findViewById(R.id.acSense3Name);
        acSense3Temp = view.findViewById(R.id.acSense3Temp);
        acSense3Down = view.findViewById(R.id.acSense3Down);
        acSense3Up = view.findViewById(R.id.acSense3Up);

        batterySenseToggle = view.findViewById(R.id.batterySenseToggle);
        batterySense = view.findViewById(R.id.batterySense);
        advancedSettingsButton = view.findViewById(R.id.advancedSettingsButton);
        hideButton = view.findViewById(R.id.hideButton);
        advancedSettingsSection = view.findViewById(R.id.advancedSettingsSection);
        startVolts = view.findViewById(R.id.startVolts);
        stopVolts = view.findViewById(R.id.stopVolts);
        startTime = view.findViewById(R.id.startTime);
        stopTime = view.findViewById(R.id.stopTime);

        saveButton = view.findViewById(R.id.saveButton);


    }

    /**
     * Called from gensetRpcReceiver after the form is filled, so the first round of setText calls
     * in processGeneratorAutoParameters runs before any text watcher exists and does not reveal
     * the save button. Every handler that changes a value makes the save button visible.
     */
    void onClickEvents() {

        acSenseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acSenseToggle();
                saveButton.setVisibility(View.VISIBLE);
            }
        });

        acSense1Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lower bound is 32: at 33 a press shows 32, and at 32 the value stays but the
                // save button still appears. The field must hold an integer, since parseInt throws
                // otherwise.
                if (Integer.parseInt(acSense1Temp.getText().toString()) > 32) {
                    acSense1Temp.setText(String.valueOf(Integer.parseInt(acSense1Temp.getText().toString()) - 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });
        acSense1Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is 99: at 98 a press shows 99, and at 99 nothing changes.
                if (Integer.parseInt(acSense1Temp.getText().toString()) < 99) {
                    acSense1Temp.setText(String.valueOf(Integer.parseInt(acSense1Temp.getText().toString()) + 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });

        // Sensors 2 and 3 use the same 32 to 99 range as sensor 1.
        acSense2Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(acSense2Temp.getText().toString()) > 32) {
                    acSense2Temp.setText(String.valueOf(Integer.parseInt(acSense2Temp.getText().toString()) - 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });
        acSense2Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(acSense2Temp.getText().toString()) < 99) {
                    acSense2Temp.setText(String.valueOf(Integer.parseInt(acSense2Temp.getText().toString()) + 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });

        acSense3Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(acSense3Temp.getText().toString()) > 32) {
                    acSense3Temp.setText(String.valueOf(Integer.parseInt(acSense3Temp.getText().toString()) - 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });
        acSense3Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(acSense3Temp.getText().toString()) < 99) {
                    acSense3Temp.setText(String.valueOf(Integer.parseInt(acSense3Temp.getText().toString()) + 1));
                }
                saveButton.setVisibility(View.VISIBLE);
            }
        });

        batterySenseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batterySenseToggle();
                saveButton.setVisibility(View.VISIBLE);
            }
        });

        // The advanced section and its button are shown alternately; hideButton reverses this.
        advancedSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advancedSettingsButton.setVisibility(View.GONE);
                advancedSettingsSection.setVisibility(View.VISIBLE);
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advancedSettingsButton.setVisibility(View.VISIBLE);
                advancedSettingsSection.setVisibility(View.GONE);
            }
        });

        // Only onTextChanged does anything: any keystroke in the four threshold fields reveals the
        // save button.
        startVolts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                saveButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        stopVolts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                saveButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        startTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                saveButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        stopTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                saveButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays up until a success or failure broadcast naming the PUT
                // request, or onPause, dismisses it.
                spinner = new ProgressDialog(ctx);
                spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                spinner.setCancelable(false);
                spinner.setMessage("Saving Parameters");
                spinner.show();


                // Twelve entries in a fixed order, each a type letter with a value ('L' for
                // numbers, 'S' for names). Nothing names the fields, so changing the order changes
                // which value fills which slot.
                ArrayList<RPCParameter> parameters = new ArrayList<>();
                try {
                    // AC sensing is sent as 1 or 0, matching the ==1 test used when loading.
                    parameters.add(new RPCParameter('L', acSenseToggle.isChecked()?1:0));
                    parameters.add(new RPCParameter('S', acSense1));
                    // Each numeric field must hold a number. An empty or non-numeric one makes the
                    // parse throw NumberFormatException, and nothing is sent.
                    parameters.add(new RPCParameter('L', Integer.parseInt(acSense1Temp.getText().toString())));
                    parameters.add(new RPCParameter('S', acSense2));
                    parameters.add(new RPCParameter('L', Integer.parseInt(acSense2Temp.getText().toString())));
                    parameters.add(new RPCParameter('S', acSense3));
                    parameters.add(new RPCParameter('L', Integer.parseInt(acSense3Temp.getText().toString())));
                    // Battery sensing is sent as 1 when on and 2 when off; on load only 1 counts
                    // as on.
                    parameters.add(new RPCParameter('L', batterySenseToggle.isChecked()?1:2));
                    // Volts are sent in tenths and the cast truncates, so 12.5 becomes 125 and
                    // 12.57 also becomes 125.
                    parameters.add(new RPCParameter('L', (int)(Double.parseDouble(startVolts.getText().toString()) * 10)));
                    parameters.add(new RPCParameter('L', (int)(Double.parseDouble(stopVolts.getText().toString()) * 10)));
                    // The start time is sent as typed, while the stop time below is multiplied by
                    // 60, so 30 goes out as 1800.
                    parameters.add(new RPCParameter('L', Integer.parseInt(startTime.getText().toString())));
                    parameters.add(new RPCParameter('L', Integer.parseInt(stopTime.getText().toString()) * 60));
                } catch (NumberFormatException e) {
                    // The spinner is already showing, so it is closed before the alert, and the
                    // early return keeps the partly built list from being sent.
                    spinner.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                    alertDialog.setTitle("Invalid Value");
                    alertDialog.setMessage("Please enter a number in each field.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    return;
                }

                // Nothing here waits for a reply. The spinner is closed only by the receivers that
                // match the PUT name or by onPause.
                RPC rpc = new RPC(RPCDef.RPC_ADV_CHRG_PARAMS_PUT, parameters);

                bluetoothModule.requestRPCSend(rpc);
            }
        });
    }

    /**
     * Applies the toggle's checked state to the AC section. Turning it on with no valid
     * temperature sensor shows a dialog that cannot be cancelled, and the toggle stays checked
     * with no rows shown. Otherwise the heading is highlighted and each sensor row that has a name
     * appears. Turning it off hides all three rows whatever their names.
     */
    private void acSenseToggle() {
        if (acSenseToggle.isChecked()) {
            if(mainActivity.validTempSensors() < 1){
                AlertDialog tempNotConfigDialog = new AlertDialog.Builder(ctx).create();
                tempNotConfigDialog.setCancelable(false);
                View dialogView = getLayoutInflater().inflate(R.layout.temp_not_config, null);
                Button configButton = dialogView.findViewById(R.id.configButton);
                configButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempNotConfigDialog.dismiss();
                        // On the next parameter load, gensetRpcReceiver reads
                        // mainActivity.isConfigSensor() to switch AC sensing on.
                        mainActivity.configureTempSensor(true);
                    }
                });
                tempNotConfigDialog.setView(dialogView);
                tempNotConfigDialog.show();

            }else {
                acSenseText.setTextColor(Color.parseColor("#85D2FF"));
                acSenseLine.setVisibility(View.VISIBLE);

                // Both null and empty names count as no sensor, so an unnamed sensor keeps its row
                // hidden.
                if (acSense1 != null && !acSense1.equals("")) {
                    acSense1Settings.setVisibility(View.VISIBLE);
                }

                if (acSense2 != null && !acSense2.equals("")) {
                    acSense2Settings.setVisibility(View.VISIBLE);
                }

                if (acSense3 != null && !acSense3.equals("")) {
                    acSense3Settings.setVisibility(View.VISIBLE);
                }

            }
        } else {
            acSenseText.setTextColor(Color.WHITE);
            acSenseLine.setVisibility(View.GONE);
            acSense1Settings.setVisibility(View.GONE);
            acSense2Settings.setVisibility(View.GONE);
            acSense3Settings.setVisibility(View.GONE);
        }
    }

    /**
     * The advanced thresholds are reachable only while battery sensing is on. Turning it off also
     * closes an open advanced section.
     */
    private void batterySenseToggle() {
        if (batterySenseToggle.isChecked()) {
            batterySense.setTextColor(Color.parseColor("#85D2FF"));
            advancedSettingsButton.setVisibility(View.VISIBLE);
        } else {
            batterySense.setTextColor(Color.WHITE);
            advancedSettingsButton.setVisibility(View.GONE);
            advancedSettingsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a parameter response into the form. The names must be stored before acSenseToggle
     * runs, because that call decides row visibility from them.
     */
    private void processGeneratorAutoParameters(GeneratorAutoParameters parameters) {

        acSenseToggle.setChecked(parameters.getAcSenseEnabled()==1);

        acSense1 = parameters.getAcTemp1name();
        if (acSense1 != null && !acSense1.equals("")) {
            // A stored temperature of 0 is shown as 70, and that 70 is what a later save sends
            // unless the user changes it.
            int temp = parameters.getAcTemp1() == 0 ? 70 : parameters.getAcTemp1();
            acSense1Temp.setText(String.valueOf(temp));
            acSense1Name.setText("Set "+acSense1+" Temp.");
            // Adds the sensor to the activity's shared map only when its name is absent, so an
            // entry already present keeps its data. The last argument is the sensor's position, 1,
            // 2 or 3.
            if(!mainActivity.tempSensors.containsKey(acSense1)){
                mainActivity.tempSensors.put(acSense1, new GensetTempData(acSense1, 0d, 0d, new Date(), false, false, false, false, temp, 1));
            }
        }

        acSense2 = parameters.getAcTemp2name();
        if (acSense2 != null && !acSense2.equals("")) {
            int temp = parameters.getAcTemp2() == 0 ? 70 : parameters.getAcTemp2();
            acSense2Temp.setText(String.valueOf(temp));
            acSense2Name.setText("Set "+acSense2+" Temp.");
            if(!mainActivity.tempSensors.containsKey(acSense2)) {
                mainActivity.tempSensors.put(acSense2, new GensetTempData(acSense2, 0d, 0d, new Date(), false, false, false, false, temp, 2));
            }
        }

        acSense3 = parameters.getAcTemp3name();
        if (acSense3 != null && !acSense3.equals("")) {
            int temp = parameters.getAcTemp3() == 0 ? 70 : parameters.getAcTemp3();
            acSense3Temp.setText(String.valueOf(temp));
            acSense3Name.setText("Set "+acSense3+" Temp.");
            if(!mainActivity.tempSensors.containsKey(acSense3)) {
                mainActivity.tempSensors.put(acSense3, new GensetTempData(acSense3, 0d, 0d, new Date(), false, false, false, false, temp, 3));
            }
        }

        // Runs the toggle logic directly, since setChecked does not go through the click listener.
        acSenseToggle();

        batterySenseToggle.setChecked(parameters.getBatterySenseEnabled()==1);
        batterySenseToggle();

        // Reverses the save scaling: 125 tenths show as 12.5, and a stop time of 1800 shows as 30.
        // Integer division drops any remainder, so 90 shows as 1.
        startVolts.setText(String.valueOf(parameters.getStartVolts()/10d));
        stopVolts.setText(String.valueOf(parameters.getStopVolts()/10d));
        startTime.setText(String.valueOf(parameters.getStartTime()));
        stopTime.setText(String.valueOf(parameters.getStopTime() / 60));

    }

    /**
     * Closes any earlier spinner so only one is on screen, then sends a GET with no parameters.
     * The new spinner stays until gensetRpcReceiver or onPause dismisses it.
     */
    private void requestValues(){
        if(spinner != null){
            spinner.dismiss();
        }
        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Getting Parameters");
        spinner.show();

        RPC rpc = new RPC(RPCDef.RPC_ADV_CHRG_PARAMS_GET, null);

        bluetoothModule.requestRPCSend(rpc);
    }

    @Override
    public void onResume() {
        // The receivers are registered with RECEIVER_NOT_EXPORTED, so other apps cannot deliver to
        // them; onPause removes each one again.
        mainActivity.allowBackPressed = true;
        if(gensetRpcReceiver != null){
            IntentFilter gensetRpcIntentFilter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            getActivity().registerReceiver(gensetRpcReceiver, gensetRpcIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        if(rpcSuccessReceiver != null){
            IntentFilter rpcSuccessFilter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
            getActivity().registerReceiver(rpcSuccessReceiver, rpcSuccessFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        if(rpcFailureReceiver != null){
            IntentFilter rpcFailureFilter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
            getActivity().registerReceiver(rpcFailureReceiver, rpcFailureFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        if(loginSuccessReceiver != null){
            IntentFilter logInSuccessFilter = new IntentFilter(LOGIN_SUCCESS);
            getActivity().registerReceiver(loginSuccessReceiver, logInSuccessFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        // Registering before the request means the receivers are in place whenever the response
        // broadcast arrives.
        requestValues();

        super.onResume();
    }

    @Override
    public void onPause() {
        if (spinner != null) {
            spinner.dismiss();
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException. Each
        // block ignores it so the remaining receivers are still removed.
        try {
            getActivity().unregisterReceiver(gensetRpcReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            getActivity().unregisterReceiver(rpcSuccessReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            getActivity().unregisterReceiver(rpcFailureReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onPause();
    }

    /**
     * Reads the RPC from the "rpc" extra and acts only when its looked-up name is the PUT name;
     * other names pass through the switch untouched. The parsed values fill the form before the
     * listeners are attached.
     */
    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            RPC rpc = intent.getParcelableExtra("rpc");

            switch (RPCDef.lookup(rpc.getOpCode())) {
                case "RPC_ADV_CHRG_PARAMS_PUT":
                    // parseGenAutoParams may return null. The form then keeps its old values, but
                    // the listeners are still attached and the spinner is closed.
                    GeneratorAutoParameters parameters = RPCDef.parseGenAutoParams(rpc);
                    if (parameters != null) {
                        processGeneratorAutoParameters(parameters);
                    }

                    onClickEvents();

                    // After a visit to sensor setup, the activity flag turns AC sensing on once
                    // and marks the form unsaved. Clearing the flag stops this from repeating on
                    // the next load.
                    if(mainActivity.isConfigSensor()) {
                        acSenseToggle.setChecked(true);
                        acSenseToggle();
                        mainActivity.setConfigSensor(false);
                        saveButton.setVisibility(View.VISIBLE);
                    }

                    // Closes the spinner opened by requestValues.
                    spinner.dismiss();
                    break;
            }


        }
    };

    /**
     * Reacts only to a success naming the PUT request. The OK button closes the dialog and leaves
     * the screen through the activity's back handling.
     */
    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if(extras.getString("responseRPC") != null) {
                    if (extras.getString("responseRPC").equals("RPC_ADV_CHRG_PARAMS_PUT")) {
                        if (spinner != null) {
                            spinner.dismiss();
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                        alertDialog.setTitle("Saved");
                        alertDialog.setMessage("Auto Generator Setup successfully saved.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().onBackPressed();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
        }
    };


    /**
     * Matches the same way as the success path, but the dialog only closes, leaving the edited
     * form and save button in place for another attempt.
     */
    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if(extras.getString("responseRPC") != null) {
                    if (extras.getString("responseRPC").equals("RPC_ADV_CHRG_PARAMS_PUT")) {
                        if (spinner != null) {
                            spinner.dismiss();
                        }
                        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                        alertDialog.setTitle("Unable to save Auto generator setup");
                        alertDialog.setMessage("Your request to set the auto param setup was not successful, try again.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Fetches the parameters again after a login, by the same path that onResume uses.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestValues();
        }
    };
}
