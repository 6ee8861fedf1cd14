/*
 * Displays live generator readings in three collapsible sections: AC output, DC battery voltages,
 * and engine status values. When the view is created it sends an RPC_REQUEST_ATTRIBUTES request
 * through BluetoothModule. The readings come back as three separate broadcasts, each handled by
 * its own receiver. That receiver keeps the latest GensetData, DCVolts or GensetMonData and
 * redraws only its own group when the new value does not equal the stored one. Receivers are
 * registered in onResume and removed in onPause. Each section's visibility follows the checked
 * state of its ToggleButton, which the button or its title text can flip, and onResume reapplies
 * all three states.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.DCVolts;
import dorlaren.android.android_ec30plus_app.Models.GeneratorModel;
import dorlaren.android.android_ec30plus_app.Models.GensetData;
import dorlaren.android.android_ec30plus_app.Models.GensetMonData;
import dorlaren.android.android_ec30plus_app.R;

public class GeneratorDataFragment extends Fragment {
    Context ctx;
    MainActivity mainActivity;
    BluetoothModule bluetoothModule;
    ProgressDialog spinner;

    public static final String ACTION_GENSET_READINGS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_READINGS_UPDATE";
    public static final String ACTION_GENSET_DCVOLTS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_DCVOLTS_UPDATE";
    public static final String ACTION_GENSET_MON_DATA_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_MON_DATA_UPDATE";
    /**
     * These hold the values last drawn; an incoming value that equals them is skipped, and null
     * means nothing has been drawn since the view was created.
     */
    private GensetData gensetData;
    private DCVolts dcVolts;
    private GensetMonData gensetMonData;

    TextView acPowerText;
    ToggleButton acPowerToggle;
    LinearLayout dataACPowerLayout;
    TextView acVolts;
    TextView acCurrent;
    TextView acFrequency;

    TextView dcPowerText;
    ToggleButton dcPowerToggle;
    LinearLayout dataDCPowerLayout;
    TextView dcHouse;
    TextView dcEngine;

    TextView statusText;
    ToggleButton statusToggle;
    LinearLayout statusLayout;
    TextView statusRPM;
    TextView statusLoad;
    TextView statusHours;
    TextView statusFuelType;
    TextView statusTemp;
    TextView statusCoolantTemp;
    TextView statusInverterTemp;
    TextView statusManifoldPressure;
    TextView statusManifoldTemp;
    TextView statusFuelPump;
    TextView statusLiftPump;
    TextView statusStarter;
    TextView statusInterval;


    public GeneratorDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = getActivity();
        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_generator_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bluetoothModule =  BluetoothModule.getInstance();
        // A new request is sent each time the view is created; its replies are handled by the
        // receivers registered in onResume.
        requestData();
        // A recreated view starts blank, so the next readings are drawn even if unchanged.
        gensetData = null;
        dcVolts = null;
        gensetMonData = null;
        // Views must be looked up before onClickEvents, which sets listeners on them.
        initComponents(view);
        onClickEvents();
    }

    private void requestData() {
        RPC rpc = new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null);
        bluetoothModule.requestRPCSend(rpc);
    }

    private void initComponents(View v) {
        acPowerText = v.findViewById(R.id.acPowerText);
        acPowerToggle = v.findViewById(R.id.acPowerToggle);
        dataACPowerLayout = v.findViewById(R.id.dataACPowerLayout);
        acVolts = v.findViewById(R.id.acVolts);
        acCurrent = v.findViewById(R.id.acCurrent);
        acFrequency = v.findViewById(R.id.acFrequency);

        dcPowerText = v.findViewById(R.id.dcPowerText);
        dcPowerToggle = v.findViewById(R.id.dcPowerToggle);
        dataDCPowerLayout = v.findViewById(R.id.dataDCPowerLayout);
        dcHouse = v.findViewById(R.id.dcHouse);
        dcEngine = v.findViewById(R.id.dcEngine);

        statusText = v.findViewById(R.id.statusText);
        statusToggle = v.findViewById(R.id.statusToggle);
        statusLayout = v.findViewById(R.id.dataStatusLayout);
        statusLoad = v.findViewById(R.id.statusLoad);
        statusRPM = v.findViewById(R.id.statusRPM);
        statusHours = v.findViewById(R.id.statusHours);
        statusFuelType = v.findViewById(R.id.statusFuelType);
        statusTemp = v.findViewById(R.id.statusTemp);
        statusCoolantTemp = v.findViewById(R.id.statusCoolantTemp);
        statusInverterTemp = v.findViewById(R.id.statusInverterTemp);
        statusManifoldPressure = v.findViewById(R.id.statusManifoldPressure);
        statusManifoldTemp = v.findViewById(R.id.statusManifoldTemp);
        statusFuelPump = v.findViewById(R.id.statusFuelPump);
        statusLiftPump = v.findViewById(R.id.statusLiftPump);
        statusStarter = v.findViewById(R.id.statusStarter);
        statusInterval = v.findViewById(R.id.statusInterval);

        // The model string is trimmed so surrounding spaces do not stop a match in the models map;
        // for an unknown model, gm is null and the interval keeps its layout text. A model with
        // 150 maintenance hours shows "150 Hrs".
        String model = mainActivity.getGenset().getModel().trim();
        GeneratorModel gm = GeneratorModel.generateModelsMap().get(model);
        if (gm != null) {
            statusInterval.setText(gm.getMaintHours() + " Hrs");
        }
    }

    /**
     * Each section gets two click targets: its title text and its toggle button.
     */
    void onClickEvents() {
        acPowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title text has no checked state of its own, so it flips the button before
                // the visibility is applied; otherwise the section would follow the old state.
                acPowerToggle.toggle();
                acPowerToggled();
            }
        });
        acPowerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton has already changed its checked state by the time its click
                // listener runs, so the listener only applies it.
                acPowerToggled();
            }
        });
        dcPowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcPowerToggle.toggle();
                dcPowerToggled();
            }
        });
        dcPowerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcPowerToggled();
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusToggle.toggle();
                statusToggled();
            }
        });
        statusToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusToggled();
            }
        });
    }

    /**
     * GONE, unlike INVISIBLE, removes the hidden section from the layout so it takes no space.
     */
    private void acPowerToggled() {
        if (acPowerToggle.isChecked()) {
            dataACPowerLayout.setVisibility(View.VISIBLE);
        } else {
            dataACPowerLayout.setVisibility(View.GONE);
        }
    }

    private void dcPowerToggled() {
        if (dcPowerToggle.isChecked()) {
            dataDCPowerLayout.setVisibility(View.VISIBLE);
        } else {
            dataDCPowerLayout.setVisibility(View.GONE);
        }
    }

    private void statusToggled() {
        if (statusToggle.isChecked()) {
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies all three sections from the toggles' current checked states; onResume calls it so
     * the sections match the buttons whenever the screen returns.
     */
    private void toggleAll() {
        acPowerToggled();
        dcPowerToggled();
        statusToggled();
    }

    @Override
    public void onResume() {
        // Back presses are allowed on this screen; HistoryFragment sets the same shared flag to
        // false.
        mainActivity.allowBackPressed = true;
        if (gensetDataReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_READINGS_UPDATE);
            getActivity().registerReceiver(gensetDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetDCVoltsReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_DCVOLTS_UPDATE);
            getActivity().registerReceiver(gensetDCVoltsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetMonDataReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_MON_DATA_UPDATE);
            getActivity().registerReceiver(gensetMonDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        super.onResume();
        toggleAll();
    }

    @Override
    public void onPause() {
        try {
            getActivity().unregisterReceiver(gensetDataReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        try {
            getActivity().unregisterReceiver(gensetDCVoltsReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        try {
            getActivity().unregisterReceiver(gensetMonDataReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        super.onPause();
    }

    private BroadcastReceiver gensetDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GensetData gd = intent.getParcelableExtra("gensetData");
            // equals is called on the incoming object, so while gensetData is still null, as it is
            // on the first reading after onViewCreated, gd.equals(null) is false and the values
            // are drawn.
            if (!gd.equals(gensetData)) {
                gensetData = gd;
                updateGensetData();
            }
        }
    };

    private BroadcastReceiver gensetDCVoltsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DCVolts dv = intent.getParcelableExtra("dcVolts");
            // The same comparison is used here: a reading equal to the last drawn DCVolts is
            // ignored, and the first one after view creation is always drawn.
            if (!dv.equals(dcVolts)) {
                dcVolts = dv;
                updateDCVoltsData();
            }
        }
    };

    private BroadcastReceiver gensetMonDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GensetMonData gmd = intent.getParcelableExtra("gensetMonData");
            // The same comparison is used for monitor data: an equal repeat is skipped, and any
            // change redraws the whole status group below.
            if (!gmd.equals(gensetMonData)) {
                gensetMonData = gmd;
                updateGensetMonData();
            }
        }
    };

    /**
     * Each reading shows "-" when its getter returns null and otherwise gets its unit appended;
     * output volts of 120 show "120 V" and a load of 45 shows "45%".
     */
    private void updateGensetData() {
        if (gensetData.getOutputVolts() == null) {
            acVolts.setText("-");
        } else {
            acVolts.setText(gensetData.getOutputVolts() + " V");
        }

        if (gensetData.getLoadCurrent() == null) {
            acCurrent.setText("-");
        } else {
            acCurrent.setText(gensetData.getLoadCurrent() + " amps");
        }

        if (gensetData.getOutputFrequency() == null) {
            acFrequency.setText("-");
        } else {
            acFrequency.setText(gensetData.getOutputFrequency() + " Hz");
        }

        if (gensetData.getLoad() == null) {
            statusLoad.setText("-");
        } else {
            statusLoad.setText(gensetData.getLoad() + "%");
        }

        if (gensetData.getEngineRpm() == null) {
            statusRPM.setText("-");
        } else {
            // RPM is shown as a bare number, with no unit.
            statusRPM.setText(String.valueOf(gensetData.getEngineRpm()));
        }

        if (gensetData.getEngineTemp() == null) {
            statusCoolantTemp.setText("-");
        } else {
            // Engine temperature is shown as received with the Fahrenheit sign; it does not pass
            // through cTof like the oil, inverter and manifold temperatures.
            statusCoolantTemp.setText(gensetData.getEngineTemp() + " \u2109");
        }

        if (gensetData.getEngineHours() == null) {
            statusHours.setText("-");
        } else {
            statusHours.setText(gensetData.getEngineHours() + " hrs");
        }
    }

    private void updateDCVoltsData() {
        // Both battery lines are redrawn together from the stored DCVolts, each with a " V"
        // suffix.
        dcHouse.setText(dcVolts.getHousebattDC() + " V");
        dcEngine.setText(dcVolts.getEnginebattDC() + " V");
    }

    private void updateGensetMonData() {
        if (gensetMonData.getFuelType() == null) {
            statusFuelType.setText("-");
        } else {
            // A fuel type of 0 shows gasoline, and any other non-null value shows LP.
            statusFuelType.setText(gensetMonData.getFuelType() == 0 ? "Gasoline/Petrol (GAS)" : "Liquefied Petroleum (LP)");
        }

        if (gensetMonData.getOilTemp() == null) {
            statusTemp.setText("-");
        } else {
            // The oil temperature goes through cTof before the Fahrenheit sign is added; 25
            // becomes 77.
            statusTemp.setText(cTof(gensetMonData.getOilTemp()) + " \u2109");
        }

        if (gensetMonData.getInvertorTemp() == null) {
            statusInverterTemp.setText("-");
        } else {
            statusInverterTemp.setText(cTof(gensetMonData.getInvertorTemp()) + " \u2109");
        }

        if (gensetMonData.getManifoldPressure()== null) {
            statusManifoldPressure.setText("-");
        } else {
            // kPa to PSI, rounded to two decimals
            double press = gensetMonData.getManifoldPressure() * 0.145038;
            // Rounding to hundredths: 100 kPa gives 14.5038, times 100 is 1450.38, which rounds to
            // 1450, and dividing by 100.0 gives 14.5. The text then reads "14.5 PSI", because a
            // double prints without trailing zeros.
            press = Math.round(press * 100) / 100.0;
            statusManifoldPressure.setText(press + " PSI");
        }

        if (gensetMonData.getManifoldTemp() == null) {
            statusManifoldTemp.setText("-");
        } else {
            statusManifoldTemp.setText(cTof(gensetMonData.getManifoldTemp()) + " \u2109");
        }

        if (gensetMonData.getFuelPumpStatus()== null) {
            statusFuelPump.setText("-");
        } else {
            // A status of 0 shows "Inactive" and any other value shows "Active"; the lift pump and
            // starter below use the same rule.
            statusFuelPump.setText(gensetMonData.getFuelPumpStatus() == 0 ? "Inactive" : "Active");
        }

        if (gensetMonData.getLiftPumpStatus() == null) {
            statusLiftPump.setText("-");
        } else {
            statusLiftPump.setText(gensetMonData.getLiftPumpStatus() == 0 ? "Inactive" : "Active");
        }

        if (gensetMonData.getStarterStatus() == null) {
            statusStarter.setText("-");
        } else {
            statusStarter.setText(gensetMonData.getStarterStatus() == 0 ? "Inactive" : "Active");
        }
    }

    /**
     * Uses F = C × 1.8 + 32, rounded to the nearest int: 25 gives 77.0 and then 77, 21 gives 69.8
     * and then 70, and -40 stays -40.
     */
    private int cTof(int degree) {
        return (Math.round(degree * 1.8f + 32));
    }
}
