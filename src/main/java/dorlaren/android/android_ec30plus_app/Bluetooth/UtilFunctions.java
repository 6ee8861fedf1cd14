package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte helpers for the packets and RPCs of the gateway, which are little-endian, and the app's
 * date and preference helpers.
 */
public class UtilFunctions {
    private static final String TAG = UtilFunctions.class.getSimpleName();

    /**
     * Reads a 1- or 2-byte field as unsigned and a 4-byte field as a signed int; any other
     * length throws.
     */
    public static int getInt(byte[] bytes) throws IOException {
        switch (bytes.length) {
            case 1:
                return bytes[0] & 0xFF;
            case 2:
                return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8;
            case 4:
                return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
            default:
                throw new IOException("Cannot read an int from " + bytes.length + " bytes");
        }
    }

    public static byte[] intToByte(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Parses "MM/dd/yyyy"; null when the text is not such a date.
     */
    public Date parseDate(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date);
        } catch (ParseException e) {
            Log.e(TAG, "Invalid date " + date, e);
            return null;
        }
    }

    /**
     * The encrypted store of the given name, or null when it cannot be opened.
     */
    public SharedPreferences getEncryptedSharedPreferences(Context context, String name) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
            return EncryptedSharedPreferences.create(context, name, masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Encrypted preferences unavailable", e);
            return null;
        }
    }
}
