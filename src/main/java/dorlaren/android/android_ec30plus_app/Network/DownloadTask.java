package dorlaren.android.android_ec30plus_app.Network;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.MyApp;

/**
 * Downloads the software update package from the given URL into the app's storage location
 * as package.zip, broadcasting progress and completion.
 */
public class DownloadTask extends AsyncTask<String, String, String> {

    // Constants, also for URL
    // The update host; the system property "update.host" points it at another server.
    private static String retrieveGensetSoftwareUpdate = System.getProperty("update.host", "https://updates.example/") +
            "genset-webapp/mobile-app-registered/retrieveGatewaySoftwareUpdate?";

    public static final String ACTION_WEB_DOWNLOAD_PROGRESS_UPDATED = "dorlaren.android" +
            ".android_ec30plus_app.ACTION_WEB_DOWNLOAD_PROGRESS_UPDATED";
    public static final String ACTION_WEB_DOWNLOAD_COMPLETED = "dorlaren.android" +
            ".android_ec30plus_app.ACTION_WEB_DOWNLOAD_COMPLETED";

    public static String getRetrieveGensetSoftwareUpdate() {
        return retrieveGensetSoftwareUpdate;
    }

    MainActivity mainActivity = MainActivity.getInstance();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        // the first value in the String array is the download URL
        try {
            URL url = new URL(args[0]);
            // initialize the connection we will be making to the url
            URLConnection connection = url.openConnection();
            connection.connect();

            // the expected storage location
            File storageDir = new File(mainActivity.STORAGE_LOCATION);
            if (!storageDir.isDirectory()) {
                // the storage directory is not there, so create it
                if (!storageDir.mkdirs()) {
                    Log.e("Error: ", "Could not create directory");
                }
            }

            int length = connection.getContentLength(); // number of BYTES in the whole file

            // buffered input stream to read the file; both streams close however the copy ends
            try (InputStream in = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream out = new FileOutputStream(mainActivity.STORAGE_LOCATION + "package.zip")) {
                byte[] buffer = new byte[1024]; // temporarily store data
                int bytesRead;

                long total = 0;

                while ((bytesRead = in.read(buffer)) != -1) {
                    total += bytesRead;
                    // progress can only be computed when the server reports the length
                    if (length > 0) {
                        publishProgress("" + (int) ((total * 100) / length));
                    }
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            }

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... value) {
        // notify listeners of the download progress
        Intent intent = new Intent(ACTION_WEB_DOWNLOAD_PROGRESS_UPDATED);
        intent.putExtra("progress", value[0]);
        MyApp.getContext().sendBroadcast(intent);
    }

    @Override
    protected void onPostExecute(String file_url) {
        Intent intent = new Intent(ACTION_WEB_DOWNLOAD_COMPLETED);
        intent.putExtra("fileUrl", file_url);
        MyApp.getContext().sendBroadcast(intent);
    }
}
