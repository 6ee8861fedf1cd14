/*
 * Extends the Nordic DFU base service so that firmware-update progress reaches the rest of the app
 * as broadcasts. Each progress update is re-sent as ACTION_DFU_PROGRESS_UPDATED with a "progress"
 * extra, but the values -5 and -6 are sent as ACTION_DFU_CLOSED instead. Destroying the service
 * sends ACTION_DFU_CLOSED again, so receivers can get the closed action more than once in a run.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * DFU service that broadcasts progress updates and closure to the app.
 */
public class DfuService extends DfuBaseService {

    public final static String ACTION_DFU_CLOSED = "dorlaren.android.android_ec30plus_app.ACTION_DFU_CLOSED";
    public final static String ACTION_DFU_PROGRESS_UPDATED = "dorlaren.android.android_ec30plus_app.ACTION_DFU_PROGRESS_UPDATED";
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // Activity opened when the DFU notification is clicked
        return NotificationActivity.class;
    }

    /**
     * @return true to print logs to LogCat
     */
    @Override
    protected boolean isDebug() {
        return true;
    }

    @Override
    protected void updateProgressNotification(final NotificationCompat.Builder builder, final int progress) {
        if(progress==-5 || progress== -6){
            Intent intent = new Intent(ACTION_DFU_CLOSED);
            this.getApplicationContext().sendBroadcast(intent);

        } else {
            Intent intent = new Intent(ACTION_DFU_PROGRESS_UPDATED);
            intent.putExtra("progress", progress);

            this.getApplicationContext().sendBroadcast(intent);
        }
        // The base notification is still updated after either broadcast, because this call sits
        // outside the branch.
        super.updateProgressNotification(builder, progress);


    }

    @Override
    public void onDestroy() {
        Intent intent = new Intent(ACTION_DFU_CLOSED);
        this.getApplicationContext().sendBroadcast(intent);
        super.onDestroy();
    }
}
