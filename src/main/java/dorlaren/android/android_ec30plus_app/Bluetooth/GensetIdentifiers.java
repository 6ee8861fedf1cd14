/*
 * Maps the genset's Bluetooth GATT UUID strings to short names. The characteristic UUIDs share one
 * base suffix and differ in their first group. The static block registers the RPC and packet
 * characteristics so that lookup can name them and supported can test for them.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import java.util.HashMap;

public class GensetIdentifiers {

    /**
     * The map is declared before the static block, so it exists when the block fills it. The
     * service, MAIN_V and DFU UUIDs are never added, so supported returns false for them.
     */
    private static HashMap<String, String> attributes = new HashMap<String, String>();

    private static String GENSET_BASE_UUID = "5355-5253-4454-4E4F43554153";
    public static String GENSET_UUID_SERVICE = "00001523-" + GENSET_BASE_UUID;
    public static String GENSET_UUID_MAIN_V = "00001566-" + GENSET_BASE_UUID;
    
    public static String GENSET_BLE_DCVOLTS_PKT_ST    = "00001710-" + GENSET_BASE_UUID;
    public static String GENSET_BLE_STATUS_PKT_ST     = "00001711-" + GENSET_BASE_UUID;
    public static String GENSET_BLE_TEMP_READINGS_PKT_ST = "00001712-" + GENSET_BASE_UUID;
    public static String GENSET_BLE_READINGS_PKT_ST   = "00001713-" + GENSET_BASE_UUID;
    
    public static String GENSET_BLE_MON_DATA_PKT_ST = "00001715-" + GENSET_BASE_UUID;

    public static String GENSET_UUID_DFU_SERVICE = "0000fe59-0000-1000-8000-00805f9b34fb";

    //RPC id's
    public static String GENSET_UUID_RPC_FROM_GENSET_COUNTER = "00001541-" + GENSET_BASE_UUID;
    public static String GENSET_UUID_RPC_FROM_GENSET_DATA = "00001542-" + GENSET_BASE_UUID;

    public static String GENSET_UUID_RPC_FROM_APP_COUNTER = "00001543-" + GENSET_BASE_UUID;
    public static String GENSET_UUID_RPC_FROM_APP_DATA = "00001544-" + GENSET_BASE_UUID;

    static {
        attributes.put(GENSET_UUID_RPC_FROM_GENSET_COUNTER, "FromGensetCounter");
        attributes.put(GENSET_UUID_RPC_FROM_GENSET_DATA, "FromGensetData");
        attributes.put(GENSET_UUID_RPC_FROM_APP_COUNTER, "FromAppCounter");
        attributes.put(GENSET_UUID_RPC_FROM_APP_DATA, "FromAppData");
        attributes.put(GENSET_BLE_DCVOLTS_PKT_ST, "GensetDCVolts");
        attributes.put(GENSET_BLE_READINGS_PKT_ST, "GensetReadings");
        attributes.put(GENSET_BLE_STATUS_PKT_ST, "GensetStatus");
        attributes.put(GENSET_BLE_TEMP_READINGS_PKT_ST, "GensetTempData");
        attributes.put(GENSET_BLE_MON_DATA_PKT_ST, "GensetMonData");

    }

    /**
     * Matches the key exactly, so a lowercase UUID string returns defaultName, whereas supported
     * upper-cases its input first.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }

    public static Boolean supported(String uuid) {
        // Upper-casing lets lowercase UUID strings match the keys, and a null uuid throws here.
        String name = uuid.toUpperCase();
        name = attributes.get(name);
        return name != null;
    }
}
