package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.UUID;

import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Models.FaultCode;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.MyApp;

/**
 * The one link to the gateway: scanning, connecting, signing on, and the RPC exchange.
 *
 * Framing, both ways: a message is a 2-byte little-endian counter followed by the RPC's bytes. It
 * is written (or notified) on the Data characteristic, and then the same counter on the Counter
 * characteristic marks the message as complete. The app sends one message at a time.
 */
public class BluetoothModule {
    private static final String TAG = BluetoothModule.class.getSimpleName();
    private static final String PREFIX = "dorlaren.android.android_ec30plus_app.";
    public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_RECONNECTING = PREFIX + "ACTION_GATT_RECONNECTING";
    public static final String ACTION_GENSET_RPC_RECEIVED = PREFIX + "ACTION_GENSET_RPC_RECEIVED";
    public static final String ACTION_GENSET_RPC_STATUS = PREFIX + "ACTION_GENSET_RPC_STATUS";
    public static final String ACTION_GENSET_RPC_SUCCESS = PREFIX + "ACTION_GENSET_RPC_SUCCESS";
    public static final String ACTION_GENSET_RPC_FAILURE = PREFIX + "ACTION_GENSET_RPC_FAILURE";
    public static final String ACTION_GENSET_STATUS_UPDATE = PREFIX + "ACTION_GENSET_STATUS_UPDATE";
    public static final String ACTION_GENSET_READINGS_UPDATE = PREFIX + "ACTION_GENSET_READINGS_UPDATE";
    public static final String ACTION_GENSET_DCVOLTS_UPDATE = PREFIX + "ACTION_GENSET_DCVOLTS_UPDATE";
    public static final String ACTION_GENSET_MISC_UPDATE = PREFIX + "ACTION_GENSET_MISC_UPDATE";
    public static final String ACTION_GENSET_MON_DATA_UPDATE = PREFIX + "ACTION_GENSET_MON_DATA_UPDATE";
    public static final String ACTION_GENSET_FAULT_CODE = PREFIX + "ACTION_GENSET_FAULT_CODE";
    public static final String LOGIN_SUCCESS = PREFIX + "LOGIN_SUCCESS";
    public static final String LOGIN_FAILED = PREFIX + "LOGIN_FAILED";
    /** The standard descriptor that turns a characteristic's notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothModule instance;

    public boolean authCheck;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private final AuthManager authManager = new AuthManager(this);
    private final LinkedList<RPC> rpcQueue = new LinkedList<>();
    private final LinkedList<BluetoothGattCharacteristic> toNotify = new LinkedList<>();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGattCharacteristic fromAppData;
    private BluetoothGattCharacteristic fromAppCounter;
    private byte[] pendingCounter;
    private int counter;
    private boolean ready;
    private boolean writing;
    private boolean shouldReconnect;
    private boolean dfuMode;
    private String address;
    private String password;
    private int loginType = 1;

    public static synchronized BluetoothModule getInstance() {
        if (instance == null) {
            instance = new BluetoothModule();
        }
        return instance;
    }

    public void setmBluetoothManager(BluetoothManager bluetoothManager) {
        this.mBluetoothManager = bluetoothManager;
    }

    /**
     * Takes the adapter from the manager; false without one. Safe to call again.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public void scanLeDevice(boolean enable, BluetoothLeScanner scanner, ScanCallback callback) {
        if (scanner == null) {
            return;
        }
        if (enable) {
            scanner.startScan(callback);
        } else {
            scanner.stopScan(callback);
        }
    }

    /**
     * Connects to the gateway at the address when not connected yet, then signs on with the
     * password. The outcome is broadcast as LOGIN_SUCCESS (with the login type) or LOGIN_FAILED.
     */
    public void login(String address, String password) {
        this.password = password;
        if (ready && mBluetoothGatt != null && address.equals(this.address)) {
            signOn();
        } else {
            connect(address);
        }
    }

    /**
     * Opens a new connection to the address, which signs on with the last password once it
     * stands; false when no connection can be started.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null || password == null) {
            return false;
        }
        closeGatt();
        this.address = address;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(MyApp.getContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        return mBluetoothGatt != null;
    }

    /**
     * Drops the link. With reconnect set, the drop is reported as ACTION_GATT_RECONNECTING so that
     * the main screen reconnects; otherwise as ACTION_GATT_DISCONNECTED.
     */
    public void disconnect(boolean reconnect) {
        shouldReconnect = reconnect;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void setShouldReconnect(boolean shouldReconnect) {
        this.shouldReconnect = shouldReconnect;
    }

    public boolean isDfuMode() {
        return dfuMode;
    }

    public void setDfuMode(boolean dfuMode) {
        this.dfuMode = dfuMode;
    }

    public synchronized void requestRPCSend(RPC rpc) {
        rpcQueue.add(rpc);
        sendNext();
    }

    public synchronized void clearRPCQueue() {
        rpcQueue.clear();
    }

    private void signOn() {
        requestRPCSend(new RPC(RPCDef.RPC_GET_SEED, null));
    }

    private synchronized void sendNext() {
        if (writing || !ready || rpcQueue.isEmpty()) {
            return;
        }
        RPC rpc = rpcQueue.poll();
        counter = (counter + 1) & 0xFFFF;
        pendingCounter = new byte[] {(byte) counter, (byte) (counter >> 8)};
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(pendingCounter, 0, 2);
        message.write(rpc.getBufferVersion(), 0, rpc.getBufferVersion().length);
        Log.d(TAG, "Sending " + RPCDef.lookup(rpc.getOpCode()));
        writing = true;
        if (!write(fromAppData, message.toByteArray())) {
            writing = false;
        }
    }

    private boolean write(BluetoothGattCharacteristic characteristic, byte[] data) {
        characteristic.setValue(data);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    private synchronized void closeGatt() {
        ready = false;
        writing = false;
        incoming.reset();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void enableNextNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = toNotify.poll();
        if (characteristic == null) {
            ready = true;
            signOn();
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            enableNextNotification(gatt);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected");
                closeGatt();
                broadcast(new Intent(shouldReconnect ? ACTION_GATT_RECONNECTING : ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(GensetIdentifiers.GENSET_UUID_SERVICE));
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Log.e(TAG, "Genset service not found");
                gatt.disconnect();
                return;
            }
            toNotify.clear();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String name = GensetIdentifiers.lookup(characteristic.getUuid().toString().toUpperCase(), "");
                if (name.equals("FromAppData")) {
                    fromAppData = characteristic;
                } else if (name.equals("FromAppCounter")) {
                    fromAppCounter = characteristic;
                } else if (!name.isEmpty()) {
                    toNotify.add(characteristic);
                }
            }
            enableNextNotification(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            enableNextNotification(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BluetoothModule.this) {
                if (characteristic == fromAppData && status == BluetoothGatt.GATT_SUCCESS) {
                    write(fromAppCounter, pendingCounter);
                    return;
                }
                writing = false;
            }
            sendNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handlePacket(GensetIdentifiers.lookup(characteristic.getUuid().toString().toUpperCase(), ""), characteristic.getValue());
        }
    };

    private void handlePacket(String name, byte[] data) {
        switch (name) {
            case "FromGensetData":
                incoming.write(data, 0, data.length);
                break;
            case "FromGensetCounter":
                byte[] message = incoming.toByteArray();
                incoming.reset();
                if (message.length > 2) {
                    handleRPC(new RPC(message));
                }
                break;
            case "GensetStatus":
                GensetStatus status = GensetAttributes.parseGensetStatus(data);
                broadcast(new Intent(ACTION_GENSET_STATUS_UPDATE).putExtra("gensetStatus", status));
                if (status.getFaultCode() != 0) {
                    FaultCode faultCode = FaultCode.generateFaultCodeMap().get(status.getFaultCode());
                    broadcast(new Intent(ACTION_GENSET_FAULT_CODE).putExtra("faultCode", status.getFaultCode())
                            .putExtra("name", faultCode == null ? "" : faultCode.getName())
                            .putExtra("description", faultCode == null ? "" : faultCode.getDescription()));
                }
                break;
            case "GensetReadings":
                broadcast(new Intent(ACTION_GENSET_READINGS_UPDATE).putExtra("gensetData", GensetAttributes.parseGensetReadings(data)));
                break;
            case "GensetDCVolts":
                broadcast(new Intent(ACTION_GENSET_DCVOLTS_UPDATE).putExtra("dcVolts", GensetAttributes.parseDCVolts(data)));
                break;
            case "GensetTempData":
                broadcast(new Intent(ACTION_GENSET_MISC_UPDATE).putExtra("gensetTempData", GensetAttributes.parseGensetTempData(data)));
                break;
            case "GensetMonData":
                broadcast(new Intent(ACTION_GENSET_MON_DATA_UPDATE).putExtra("gensetMonData", GensetAttributes.parseGensetMonData(data)));
                break;
        }
    }

    private void handleRPC(RPC rpc) {
        int opCode = rpc.getOpCode();
        if (rpc.getParams() == null) {
            return;
        }
        Log.d(TAG, "Received " + RPCDef.lookup(opCode));
        if (opCode == RPCDef.RPC_PUT_SEED) {
            authManager.validatePassword(password, RPCDef.getFirstParamString(rpc));
        } else if (opCode == RPCDef.RPC_PASS_PHRASE_STATUS) {
            Integer type = RPCDef.getFirstParamInt(rpc);
            if (type != null && (type == 1 || type == 2)) {
                loginType = type;
                shouldReconnect = true;
                broadcast(new Intent(LOGIN_SUCCESS).putExtra("type", type));
            } else {
                broadcast(new Intent(LOGIN_FAILED));
            }
        } else if (opCode == RPCDef.RPC_AUTHORIZATION_VALID && authCheck) {
            authCheck = false;
            broadcast(new Intent(LOGIN_SUCCESS).putExtra("type", loginType));
        } else if (opCode == RPCDef.RPC_APP_CODE_STATUS) {
            Integer status = RPCDef.getFirstParamInt(rpc);
            broadcast(new Intent(ACTION_GENSET_RPC_STATUS).putExtra("status", status == null ? 0 : status));
        } else if (opCode == RPCDef.RPC_APP_CODE_STATUS_SUCCESS || opCode == RPCDef.RPC_APP_CODE_STATUS_FAILURE) {
            Integer request = RPCDef.getFirstParamInt(rpc);
            broadcast(new Intent(opCode == RPCDef.RPC_APP_CODE_STATUS_SUCCESS ? ACTION_GENSET_RPC_SUCCESS : ACTION_GENSET_RPC_FAILURE)
                    .putExtra("responseRPC", RPCDef.lookup(request == null ? 0 : request)));
        } else {
            broadcast(new Intent(ACTION_GENSET_RPC_RECEIVED).putExtra("rpc", rpc));
        }
    }

    private void broadcast(Intent intent) {
        Context context = MyApp.getContext();
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
