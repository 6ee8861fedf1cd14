package dorlaren.android.android_ec30plus_app.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.DfuService;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.TempSensor;
import dorlaren.android.android_ec30plus_app.Network.DownloadTask;
import dorlaren.android.android_ec30plus_app.R;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Gateway settings: sets up the temperature sensors the gateway reads, and updates the gateway's
 * software (download, then the Nordic DFU service).
 */
public class GatewaySettingsFragment extends Fragment {
    private static GatewaySettingsFragment current;
    private static int selectedSensor = -1;

    MainActivity mainActivity;
    BluetoothModule bluetoothModule;
    RadioButton[] sensorRadios;
    Button addSensorsButton, removeSensorButton, configSensorsButton, softwareUpdateButton;
    TextView updateTitle, updateText;
    View tempSensorNotConfigLayout;
    List<TempSensor> sensors = new ArrayList<>();
    int registeredSensors;
    boolean showingUnregistered;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        current = this;
        bluetoothModule = BluetoothModule.getInstance();
        sensorRadios = new RadioButton[] {view.findViewById(R.id.tempSensor1Radio),
                view.findViewById(R.id.tempSensor2Radio), view.findViewById(R.id.tempSensor3Radio)};
        tempSensorNotConfigLayout = view.findViewById(R.id.tempSensorNotConfigLayout);
        addSensorsButton = view.findViewById(R.id.addSensorsButton);
        removeSensorButton = view.findViewById(R.id.removeSensorButton);
        configSensorsButton = view.findViewById(R.id.configSensorsButton);
        softwareUpdateButton = view.findViewById(R.id.softwareUpdateButton);
        updateTitle = view.findViewById(R.id.updateTitle);
        updateText = view.findViewById(R.id.updateText);

        configSensorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findSensors();
            }
        });
        addSensorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSensor >= 0) {
                    List<RPCParameter> params = new ArrayList<>();
                    params.add(new RPCParameter('S', sensors.get(selectedSensor).getMacId()));
                    params.add(new RPCParameter('S', "Sensor " + (registeredSensors + 1)));
                    bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_SET_TSENSOR, params));
                }
            }
        });
        removeSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSensor >= 0) {
                    bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_DEL_TSENSOR, 'S', sensors.get(selectedSensor).getMacId()));
                }
            }
        });
        softwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GET_TSENSOR, null));
        if (mainActivity.isConfigSensor()) {
            findSensors();
        }
        if (mainActivity.isDoUpdate()) {
            mainActivity.setDoUpdate(false);
            startUpdate();
        }
    }

    /**
     * Radio clicks from the layout, handed on by MainActivity: selects that sensor.
     */
    public static void onSensorRadioClicked(View view) {
        if (current == null) {
            return;
        }
        for (int i = 0; i < current.sensorRadios.length; i++) {
            current.sensorRadios[i].setChecked(current.sensorRadios[i] == view);
            if (current.sensorRadios[i] == view) {
                selectedSensor = i;
            }
        }
    }

    private void findSensors() {
        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_UNREG_TSENSOR_GET, null));
    }

    private void showSensors(List<TempSensor> list, boolean unregistered) {
        sensors = list;
        showingUnregistered = unregistered;
        selectedSensor = -1;
        for (int i = 0; i < sensorRadios.length; i++) {
            sensorRadios[i].setChecked(false);
            sensorRadios[i].setVisibility(i < list.size() ? View.VISIBLE : View.GONE);
            if (i < list.size()) {
                TempSensor sensor = list.get(i);
                sensorRadios[i].setText(unregistered ? "New sensor " + sensor.getMacId() : sensor.getZone() + " (" + sensor.getMacId() + ")");
            }
        }
        tempSensorNotConfigLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        addSensorsButton.setVisibility(unregistered && !list.isEmpty() ? View.VISIBLE : View.GONE);
        removeSensorButton.setVisibility(!unregistered && !list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void startUpdate() {
        updateTitle.setText("Downloading update...");
        softwareUpdateButton.setEnabled(false);
        new DownloadTask().execute(DownloadTask.getRetrieveGensetSoftwareUpdate()
                + "networkId=" + mainActivity.getDeviceMac() + "&softwareType=gateway");
    }

    private final BroadcastReceiver rpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RPC rpc = intent.getParcelableExtra("rpc");
            if (rpc.getOpCode() == RPCDef.RPC_RESP_TSENSOR) {
                List<TempSensor> list = RPCDef.parseTempSensors(rpc);
                if (list != null) {
                    registeredSensors = list.size();
                    showSensors(list, false);
                }
            } else if (rpc.getOpCode() == RPCDef.RPC_UNREG_TSENSOR_RESP) {
                List<TempSensor> list = RPCDef.parseUnregTempSensors(rpc);
                if (list != null) {
                    showSensors(list, true);
                }
            }
        }
    };

    private final BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String request = intent.getStringExtra("responseRPC");
            if (request.equals("RPC_SET_TSENSOR") && mainActivity.isConfigSensor()) {
                mainActivity.goToGenSetUp();
            } else if (request.equals("RPC_SET_TSENSOR") || request.equals("RPC_DEL_TSENSOR")) {
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GET_TSENSOR, null));
            }
        }
    };

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadTask.ACTION_WEB_DOWNLOAD_PROGRESS_UPDATED.equals(action)) {
                updateText.setText("Downloaded " + intent.getStringExtra("progress") + "%");
            } else if (DownloadTask.ACTION_WEB_DOWNLOAD_COMPLETED.equals(action)) {
                File update = new File(mainActivity.STORAGE_LOCATION + "package.zip");
                if (!update.isFile() || update.length() == 0) {
                    updateTitle.setText("Download failed");
                    softwareUpdateButton.setEnabled(true);
                    return;
                }
                updateTitle.setText("Updating gateway...");
                bluetoothModule.setDfuMode(true);
                DfuServiceInitiator.createDfuNotificationChannel(mainActivity);
                new DfuServiceInitiator(mainActivity.getDeviceAddress())
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                        .setZip(update.getPath())
                        .start(mainActivity, DfuService.class);
            } else if (DfuService.ACTION_DFU_PROGRESS_UPDATED.equals(action)) {
                int progress = intent.getIntExtra("progress", 0);
                if (progress >= 0) {
                    updateText.setText("Updating " + progress + "%");
                }
            } else if (DfuService.ACTION_DFU_CLOSED.equals(action)) {
                bluetoothModule.setDfuMode(false);
                updateTitle.setText("Update ended");
                softwareUpdateButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(rpcReceiver, new IntentFilter(BluetoothModule.ACTION_GENSET_RPC_RECEIVED), Context.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(rpcSuccessReceiver, new IntentFilter(BluetoothModule.ACTION_GENSET_RPC_SUCCESS), Context.RECEIVER_NOT_EXPORTED);
        IntentFilter filter = new IntentFilter(DownloadTask.ACTION_WEB_DOWNLOAD_PROGRESS_UPDATED);
        filter.addAction(DownloadTask.ACTION_WEB_DOWNLOAD_COMPLETED);
        filter.addAction(DfuService.ACTION_DFU_PROGRESS_UPDATED);
        filter.addAction(DfuService.ACTION_DFU_CLOSED);
        getActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(rpcReceiver);
        getActivity().unregisterReceiver(rpcSuccessReceiver);
        getActivity().unregisterReceiver(updateReceiver);
        super.onPause();
    }
}
