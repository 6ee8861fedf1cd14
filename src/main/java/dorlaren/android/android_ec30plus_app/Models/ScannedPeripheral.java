/*
 * Records a Bluetooth device found while scanning, with its latest signal strength and the time it
 * was last seen.
 */
package dorlaren.android.android_ec30plus_app.Models;

import android.bluetooth.BluetoothDevice;

import java.util.Date;

public class ScannedPeripheral {

    public BluetoothDevice peripheral;
    public Date lastBroadcastTime;
    public Integer rssi;
    public Integer passwordType;
    public String displayName;
    public String macId;
    public String name;
    public Boolean registrationComplete;

    /**
     * Replaces rssi and stamps lastBroadcastTime with the time of this call.
     */
    public void update( Integer mRssi) {
        this.rssi = mRssi;
        this.lastBroadcastTime = new Date();
    }
}
