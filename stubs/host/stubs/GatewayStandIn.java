package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import dorlaren.android.android_ec30plus_app.Bluetooth.GensetIdentifiers;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;

/**
 * STAND-IN for the generator's Bluetooth gateway (a device, not rebuilt). It advertises through
 * Robolectric's Bluetooth shadows, accepts the app's GATT connection, keeps the gateway's state
 * and answers every RPC the app sends from that state. Answers arrive on the main looper, as a
 * radio's would arrive later.
 */
public class GatewayStandIn {
    public static final String SALT = "REPLACE_WITH_PASS_PHRASE_SALT";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final byte[] mac;
    public String ownerPassword;
    public String techPassword;
    public int techStart;
    public int techEnd;
    public String model = "";
    public String serial = "";
    public String swVersion = "20210301";
    public int genStatus = 1;
    public int genMode;
    public int runSeconds;
    public int breakIn;
    public int faultCode;
    public int accelFault;
    public int lastStarted;
    public int clock;
    public int[] quietSlot = {0, 0, 0, 0};
    public List<RPCParameter> autoParams = new ArrayList<>(Arrays.asList(
            new RPCParameter('L', 0), new RPCParameter('S', ""), new RPCParameter('L', 78),
            new RPCParameter('S', ""), new RPCParameter('L', 78), new RPCParameter('S', ""),
            new RPCParameter('L', 78), new RPCParameter('L', 2), new RPCParameter('L', 118),
            new RPCParameter('L', 136), new RPCParameter('L', 30), new RPCParameter('L', 60)));
    /** Registered temperature sensors: 12 hex digits of MAC, then the zone name. */
    public List<String[]> sensors = new ArrayList<>();
    /** What every registered sensor last reported: its battery and how long ago it was heard. */
    public int sensorBatteryMillivolts = 3000;
    public int sensorReadingAgeSeconds;
    /** Sensors heard but not registered: 12 hex digits of MAC. */
    public List<String> unregisteredSensors = new ArrayList<>();
    public List<int[]> events = new ArrayList<>();
    public List<int[]> faults = new ArrayList<>();
    /** Opcodes of every RPC received, in order. */
    public List<Integer> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private byte[] advertisement;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    private String nonce;
    private int session;
    private int counter;

    /** A new gateway when ownerPassword is null: its password is then its MAC. */
    public GatewayStandIn(String address, String ownerPassword) {
        this.address = address;
        this.mac = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        this.ownerPassword = ownerPassword;
        if (ownerPassword != null) {
            model = "QG 4000 / LP 3600";
            serial = "A123456789";
        }
    }

    public String macId() {
        return RPCDef.byteArrayToHex(mac);
    }

    /** Starts advertising and accepting connections. */
    public void powerOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Gateway");
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(10);
        record.write(0xFF);
        record.write(0xFF);
        record.write(0xFF);
        record.write(mac, 0, 6);
        record.write(ownerPassword != null ? 1 : 0);
        ScanRecord scanRecord = ScanRecord.parseFromBytes(record.toByteArray());
        advertisement = scanRecord.getManufacturerSpecificData().valueAt(0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, scanRecord, -60, 0));
    }

    /** Stops advertising and drops the link: the gateway is out of range. */
    public void powerOff() {
        Set<ScanResult> advertised = ReflectionHelpers.getField(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        advertised.clear();
        shadowOf(device).setGattConnectionInterceptor(null);
        dropLink();
    }

    /** The radio link is lost. */
    public void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** Clears the password and model, advertises as new, and drops the link. */
    public void factoryReset() {
        ownerPassword = null;
        model = "";
        advertisement[6] = 0;
        dropLink();
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        session = 0;
        fromApp.reset();
        service = new BluetoothGattService(UUID.fromString(GensetIdentifiers.GENSET_UUID_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : new String[] {GensetIdentifiers.GENSET_UUID_RPC_FROM_APP_DATA, GensetIdentifiers.GENSET_UUID_RPC_FROM_APP_COUNTER}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (String uuid : new String[] {GensetIdentifiers.GENSET_UUID_RPC_FROM_GENSET_DATA, GensetIdentifiers.GENSET_UUID_RPC_FROM_GENSET_COUNTER,
                GensetIdentifiers.GENSET_BLE_STATUS_PKT_ST, GensetIdentifiers.GENSET_BLE_READINGS_PKT_ST, GensetIdentifiers.GENSET_BLE_DCVOLTS_PKT_ST,
                GensetIdentifiers.GENSET_BLE_TEMP_READINGS_PKT_ST, GensetIdentifiers.GENSET_BLE_MON_DATA_PKT_ST}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadow.allowCharacteristicNotification(characteristic);
        }
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue();
                if (characteristic.getUuid().toString().equalsIgnoreCase(GensetIdentifiers.GENSET_UUID_RPC_FROM_APP_DATA)) {
                    fromApp.write(value, 0, value.length);
                } else {
                    byte[] message = fromApp.toByteArray();
                    fromApp.reset();
                    handler.post(() -> receive(new RPC(message)));
                }
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        handler.post(() -> shadow.notifyConnection(address));
    }

    private void notify(String uuid, byte[] value) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic);
    }

    private void send(int opCode, Object... values) {
        List<RPCParameter> params = new ArrayList<>();
        for (Object value : values) {
            params.add(new RPCParameter(value instanceof Integer ? 'L' : value instanceof String ? 'S' : 'B', value));
        }
        send(new RPC(opCode, params));
    }

    private void send(RPC rpc) {
        counter = (counter + 1) & 0xFFFF;
        byte[] header = {(byte) counter, (byte) (counter >> 8)};
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(header, 0, 2);
        message.write(rpc.getBufferVersion(), 0, rpc.getBufferVersion().length);
        notify(GensetIdentifiers.GENSET_UUID_RPC_FROM_GENSET_DATA, message.toByteArray());
        notify(GensetIdentifiers.GENSET_UUID_RPC_FROM_GENSET_COUNTER, header);
    }

    private static String hash(String nonce, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(digest.digest((SALT + nonce + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(Object base64) {
        return new String(Base64.getDecoder().decode((String) base64), StandardCharsets.UTF_8);
    }

    private void success(int opCode) {
        send(RPCDef.RPC_APP_CODE_STATUS_SUCCESS, opCode);
    }

    /** A command that changes the generator: confirmed, then its status and readings. */
    private void commandDone(int opCode) {
        success(opCode);
        sendStatus();
        sendReadings();
    }

    private void receive(RPC rpc) {
        if (rpc.getParams() == null) {
            return;
        }
        int op = rpc.getOpCode();
        List<RPCParameter> p = rpc.getParams();
        received.add(op);
        if (op == RPCDef.RPC_GET_SEED) {
            nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            send(RPCDef.RPC_PUT_SEED, nonce);
        } else if (op == RPCDef.RPC_PASS_PHRASE) {
            String attempt = (String) p.get(0).getValue();
            int now = (int) (System.currentTimeMillis() / 1000);
            String owner = ownerPassword != null ? ownerPassword : macId();
            session = 0;
            if (nonce != null && attempt.equals(hash(nonce, owner))) {
                session = 1;
            } else if (nonce != null && techPassword != null && attempt.equals(hash(nonce, techPassword)) && now >= techStart && now <= techEnd) {
                session = 2;
            }
            nonce = null;
            send(RPCDef.RPC_PASS_PHRASE_STATUS, session);
        } else if (session == 0) {
            send(RPCDef.RPC_AUTHORIZATION_REQUIRED);
        } else if (op == RPCDef.RPC_AUTHORIZATION_CHECK) {
            send(RPCDef.RPC_AUTHORIZATION_VALID);
        } else if (op == RPCDef.RPC_SET_PASSPHRASE) {
            ownerPassword = decode(p.get(1).getValue());
            advertisement[6] = 1;
            send(RPCDef.RPC_APP_CODE_STATUS, 1);
        } else if (op == RPCDef.RPC_GENSET_MODEL) {
            model = (String) p.get(0).getValue();
            send(RPCDef.RPC_APP_CODE_STATUS, 1);
        } else if (op == RPCDef.RPC_MODELSERIAL_GET) {
            send(RPCDef.RPC_MODELSERIAL_PUT, model, serial);
        } else if (op == RPCDef.RPC_GET_SWVER) {
            send(RPCDef.RPC_PUT_SWVER, swVersion);
        } else if (op == RPCDef.RPC_GEN_RUN_SEC_GET) {
            send(RPCDef.RPC_GEN_RUN_SEC_PUT, runSeconds);
        } else if (op == RPCDef.RPC_GEN_RUN_SEC_PUT) {
            runSeconds = (Integer) p.get(0).getValue();
            success(op);
        } else if (op == RPCDef.RPC_BREAK_IN_PUT) {
            breakIn = (Integer) p.get(0).getValue();
            success(op);
        } else if (op == RPCDef.RPC_GS_CLOCK) {
            clock = (Integer) p.get(0).getValue();
            success(op);
        } else if (op == RPCDef.RPC_SIGN_OUT) {
            success(op);
            session = 0;
        } else if (op == RPCDef.RPC_START_GEN || op == RPCDef.RPC_STOP_GEN || op == RPCDef.RPC_GEN_PRIME_START || op == RPCDef.RPC_GEN_PRIME_STOP) {
            genStatus = op == RPCDef.RPC_START_GEN ? 2 : op == RPCDef.RPC_GEN_PRIME_START ? 4 : 1;
            if (genStatus == 2) {
                lastStarted = (int) (System.currentTimeMillis() / 1000);
            }
            commandDone(op);
        } else if (op == RPCDef.RPC_ON_OFF_MODE_ON || op == RPCDef.RPC_ON_OFF_MODE_OFF) {
            genMode = op == RPCDef.RPC_ON_OFF_MODE_ON ? 1 : 0;
            commandDone(op);
        } else if (op == RPCDef.RPC_RESETFAULT) {
            faultCode = 0;
            commandDone(op);
        } else if (op == RPCDef.RPC_TEMPSEN_ENA) {
            success(op);
        } else if (op == RPCDef.RPC_QUIET_SLOT_GET) {
            send(RPCDef.RPC_QUIET_SLOT_PUT, quietSlot[0], quietSlot[1], quietSlot[2], quietSlot[3]);
        } else if (op == RPCDef.RPC_QUIET_SLOT_PUT) {
            for (int i = 0; i < 4; i++) {
                quietSlot[i] = (Integer) p.get(i).getValue();
            }
            success(op);
        } else if (op == RPCDef.RPC_ADV_CHRG_PARAMS_GET) {
            for (int i = 0; i < 3; i++) {
                autoParams.set(1 + 2 * i, new RPCParameter('S', i < sensors.size() ? sensors.get(i)[1] : ""));
            }
            send(new RPC(RPCDef.RPC_ADV_CHRG_PARAMS_PUT, autoParams));
        } else if (op == RPCDef.RPC_ADV_CHRG_PARAMS_PUT) {
            autoParams = p;
            success(op);
        } else if (op == RPCDef.RPC_MECHANIC_ACCESS_GET) {
            send(RPCDef.RPC_MECHANIC_ACCESS_PUT, techPassword == null ? "" : techPassword, techStart, techEnd);
        } else if (op == RPCDef.RPC_MECHANIC_ACCESS_PUT) {
            techPassword = decode(p.get(0).getValue());
            techStart = (Integer) p.get(1).getValue();
            techEnd = (Integer) p.get(2).getValue();
            success(op);
        } else if (op == RPCDef.RPC_EVENT_HISTORY_GET) {
            send(RPCDef.RPC_EVENT_HISTORY_PUT, (Object) timeCodes(events));
        } else if (op == RPCDef.RPC_FAULTCODEALL) {
            send(RPCDef.RPC_FAULTCODEALL, (Object) timeCodes(faults));
        } else if (op == RPCDef.RPC_GET_TSENSOR) {
            ByteBuffer records = ByteBuffer.allocate(15 * sensors.size());
            for (String[] sensor : sensors) {
                records.put(hex(sensor[0])).put(Arrays.copyOf((sensor[1] + "         ").getBytes(StandardCharsets.US_ASCII), 9));
            }
            send(RPCDef.RPC_RESP_TSENSOR, (Object) records.array());
        } else if (op == RPCDef.RPC_UNREG_TSENSOR_GET) {
            ByteBuffer records = ByteBuffer.allocate(7 * unregisteredSensors.size());
            for (String sensor : unregisteredSensors) {
                records.put(hex(sensor)).put((byte) -60);
            }
            send(RPCDef.RPC_UNREG_TSENSOR_RESP, (Object) records.array());
        } else if (op == RPCDef.RPC_SET_TSENSOR) {
            String sensorMac = (String) p.get(0).getValue();
            unregisteredSensors.remove(sensorMac);
            sensors.add(new String[] {sensorMac, p.size() > 1 ? (String) p.get(1).getValue() : ""});
            success(op);
            sendSensorReading(sensors.size() - 1);
        } else if (op == RPCDef.RPC_DEL_TSENSOR) {
            String sensorMac = (String) p.get(0).getValue();
            sensors.removeIf(sensor -> sensor[0].equals(sensorMac));
            unregisteredSensors.add(sensorMac);
            success(op);
        } else if (op == RPCDef.RPC_REQUEST_ATTRIBUTES) {
            sendStatus();
            sendReadings();
            for (int i = 0; i < sensors.size(); i++) {
                sendSensorReading(i);
            }
            notify(GensetIdentifiers.GENSET_BLE_MON_DATA_PKT_ST, little(9).putShort((short) 100).putShort((short) 90)
                    .putShort((short) 180).putShort((short) 110).put((byte) (genStatus == 2 ? 0x03 : 0x00)).array());
        } else {
            send(RPCDef.RPC_APP_CODE_STATUS_FAILURE, op);
        }
    }

    /** The readings and DC volts packets, from the generator's state. */
    private void sendReadings() {
        ByteBuffer readings = little(14).putShort((short) (genStatus == 2 ? 3600 : 0)).put((byte) (genStatus == 2 ? 60 : 0))
                .put((byte) (genStatus == 2 ? 40 : 0)).putShort((short) 180).putShort((short) (genStatus == 2 ? 120 : 0))
                .putShort((short) 128).putShort((short) (genStatus == 2 ? 12 : 0)).putShort((short) (runSeconds / 3600));
        notify(GensetIdentifiers.GENSET_BLE_READINGS_PKT_ST, readings.array());
        notify(GensetIdentifiers.GENSET_BLE_DCVOLTS_PKT_ST, little(12).putShort((short) 1280).putShort((short) 1275)
                .putShort((short) 1280).putShort((short) 1270).putShort((short) 1275).putShort((short) 1265).array());
    }

    /** The temperature reading of the registered sensor at index i. */
    private void sendSensorReading(int i) {
        ByteBuffer temp = little(20).put(Arrays.copyOf((sensors.get(i)[1] + "         ").getBytes(StandardCharsets.US_ASCII), 9))
                .putShort((short) 7250).putShort((short) sensorBatteryMillivolts)
                .putInt((int) (System.currentTimeMillis() / 1000) - sensorReadingAgeSeconds).putShort((short) 78).put((byte) (i + 1));
        notify(GensetIdentifiers.GENSET_BLE_TEMP_READINGS_PKT_ST, temp.array());
    }

    /** The status packet; byte 3 holds AC sense (the first auto-start parameter), break-in and accelerometer fault. */
    public void sendStatus() {
        ByteBuffer status = little(14).put((byte) (genStatus | genMode << 4)).put((byte) 90).put((byte) 95)
                .put((byte) ((Integer) autoParams.get(0).getValue() << 2 | breakIn << 3 | accelFault << 4)).put((byte) faultCode).put((byte) 0)
                .putInt(lastStarted).putInt(runSeconds);
        notify(GensetIdentifiers.GENSET_BLE_STATUS_PKT_ST, status.array());
    }

    private static ByteBuffer little(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] timeCodes(List<int[]> entries) {
        ByteBuffer records = little(5 * entries.size());
        for (int[] entry : entries) {
            records.putInt(entry[0]).put((byte) entry[1]);
        }
        return records.array();
    }
}
