/*
 * Writes a byte array to a GATT characteristic through the held BluetoothGatt, and only logs a
 * warning when no GATT connection is set.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import static android.content.ContentValues.TAG;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

public class GensetPeripheralModule {
    private BluetoothGatt mBluetoothGatt;

    private void requestWrite(byte[] data, BluetoothGattCharacteristic characteristic){
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.i(TAG, "characteristic "+characteristic.toString());
        // setValue must come before writeCharacteristic, which sends the value stored on the
        // characteristic.
        characteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
