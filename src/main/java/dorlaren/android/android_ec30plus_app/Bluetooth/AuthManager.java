/*
 * Builds a password proof for the genset and sends it over Bluetooth. validatePassword hashes a
 * fixed salt, the nonce and the attempt together with SHA-256, Base64-encodes the digest, and
 * hands the result as a pass-phrase RPC to the BluetoothModule given at construction.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;

public class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();

    BluetoothModule bluetoothModule;
    public AuthManager(BluetoothModule bluetoothModule){

        this.bluetoothModule = bluetoothModule;
    }



    /**
     * Both arguments must be non-null, since getBytes is called on each. The salt, nonce, attempt
     * order feeds the digest, so reordering the writes changes the hash. If writing or hashing
     * throws, the stack trace is printed and no RPC is sent.
     */
    public void validatePassword (String attempt, String nonce){

        byte[] finalValue;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();



        final MessageDigest digest;

        Log.d(TAG, "Send password function called " );

        try {
            // SHA-256 over salt + nonce + attempt, sent to the genset as Base64
            outputStream.write("REPLACE_WITH_PASS_PHRASE_SALT".getBytes(StandardCharsets.UTF_8));
            outputStream.write(nonce.getBytes(StandardCharsets.UTF_8));
            outputStream.write(attempt.getBytes(StandardCharsets.UTF_8));

            finalValue = outputStream.toByteArray();

            digest = MessageDigest.getInstance("SHA-256");

            byte[] hash = digest.digest(finalValue);
            // The 32-byte SHA-256 digest becomes a 44-character Base64 string, and NO_WRAP keeps
            // it on one line with no trailing newline.
            String finalBase64 = Base64.encodeToString(hash, Base64.NO_WRAP);

            RPC rpc = new RPC(RPCDef.RPC_PASS_PHRASE, 'S', finalBase64);
            this.bluetoothModule.requestRPCSend(rpc);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }
}
