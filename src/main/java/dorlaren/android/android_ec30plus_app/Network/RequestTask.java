package dorlaren.android.android_ec30plus_app.Network;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.MyApp;

/**
 * Fetches the given URL off the main thread and broadcasts the body of the answer as
 * ACTION_WEB_RESPONSE_RECEIVED with the extra "response" (null when the request failed).
 */
public class RequestTask extends AsyncTask<String, String, String> {

    // The update host; the system property "update.host" points it at another server.
    private static String checkGensetSoftwareVersion = System.getProperty("update.host", "https://updates.example/") +
            "genset-webapp/mobile-app-registered/checkGatewaySoftwareVersion?";

    public static String getCheckGensetSoftwareVersion() {
        return checkGensetSoftwareVersion;
    }

    @Override
    protected String doInBackground(String... args) {
        try (InputStream in = new URL(args[0]).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                body.write(buffer, 0, bytesRead);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("Error: ", "Request failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        Intent intent = new Intent(MainActivity.ACTION_WEB_RESPONSE_RECEIVED);
        intent.putExtra("response", response);
        MyApp.getContext().sendBroadcast(intent);
    }
}
