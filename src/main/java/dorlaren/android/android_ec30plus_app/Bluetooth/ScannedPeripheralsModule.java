package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Models.ScannedPeripheral;

/**
 * The gateways heard while scanning, by address. A gateway advertises manufacturer data of its
 * 6-byte MAC followed by one byte that is 1 once it has been registered (given its password).
 */
public class ScannedPeripheralsModule {
    private static final long STALE_MILLIS = 30000;
    private static ScannedPeripheralsModule instance;
    private final HashMap<String, ScannedPeripheral> peripherals = new HashMap<>();

    public static synchronized ScannedPeripheralsModule getInstance() {
        if (instance == null) {
            instance = new ScannedPeripheralsModule();
        }
        return instance;
    }

    /**
     * Records one advertisement, drops gateways not heard for 30 s, and returns those left.
     * Advertisements without gateway data are not recorded.
     */
    public synchronized HashMap<String, ScannedPeripheral> cleanPeripheral(BluetoothDevice device, int rssi, SparseArray<byte[]> manufacturerData) {
        if (manufacturerData != null && manufacturerData.size() > 0 && manufacturerData.valueAt(0).length >= 7) {
            byte[] data = manufacturerData.valueAt(0);
            ScannedPeripheral sp = peripherals.get(device.getAddress());
            if (sp == null) {
                sp = new ScannedPeripheral();
                peripherals.put(device.getAddress(), sp);
            }
            sp.peripheral = device;
            sp.macId = RPCDef.byteArrayToHex(Arrays.copyOfRange(data, 0, 6));
            sp.registrationComplete = data[6] == 1;
            sp.name = device.getName() != null ? device.getName() : "Gateway";
            sp.displayName = sp.name + " " + sp.macId.substring(8);
            sp.update(rssi);
        }
        long now = new Date().getTime();
        Iterator<ScannedPeripheral> i = peripherals.values().iterator();
        while (i.hasNext()) {
            if (now - i.next().lastBroadcastTime.getTime() > STALE_MILLIS) {
                i.remove();
            }
        }
        return peripherals;
    }
}
