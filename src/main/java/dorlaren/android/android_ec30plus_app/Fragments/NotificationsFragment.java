/*
 * Renders the notifications screen from state held by MainActivity: accelerometer fault, software
 * update availability, maintenance hours and the exercise reminder. Each section sets its own
 * visibility and clears a shared flag, so the "no notifications" text shows only when no section
 * is visible. When the view is created, the fragment sends a software-version check request if a
 * network is connected, then draws the current state. While resumed, a receiver for
 * ACTION_WEB_RESPONSE_RECEIVED parses the JSON reply, stores the update flag on MainActivity and
 * redraws. The receiver is registered in onResume and unregistered in onPause.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.Network.RequestTask;
import dorlaren.android.android_ec30plus_app.R;

// This fragment shows notifications
public class NotificationsFragment extends Fragment {

    int position = 0;
    MainActivity mainActivity;
    View view;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity comes from a static accessor rather than getActivity(); updateView returns
        // early while it is null.
        mainActivity = MainActivity.getInstance();
        // Arguments are read only on a fresh creation; when the fragment is recreated from saved
        // state, position keeps its default of 0.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                position = getArguments().getInt("position", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Kept in a field so that updateView, which the receiver also calls, can find the sections
        // after creation.
        view = v;
        checkForUpdate();
        updateView();
    }

    public void updateView() {
        // The receiver can call this before a view exists or after it is gone, so rendering is
        // skipped in those cases.
        if (view == null || mainActivity == null) {
            return;
        }

        // Cleared by any visible section; the empty-state text is decided last.
        boolean showNoNotification = true;
        // The exercise reminder interval in days; 0 once the reminder was acknowledged.
        int reminderDays = mainActivity.getExerciseReminderDays();

        // Accel fault warning
        LinearLayout accelFaultSection = view.findViewById(R.id.accelFaultSection);
        if (mainActivity.isAccelFault()) {
            showNoNotification = false;
            accelFaultSection.setVisibility(View.VISIBLE);
        } else {
            accelFaultSection.setVisibility(View.GONE);
        }

        // Update available
        LinearLayout updateSection = view.findViewById(R.id.updateAvailableSection);
        if (mainActivity.isNeedsUpdate()) {
            showNoNotification = false;
            updateSection.setVisibility(View.VISIBLE);
            Button updateButton = updateSection.findViewById(R.id.updateButton);
            updateButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.doUpdate();
                        }
                    }
            );
        } else {
            updateSection.setVisibility(View.GONE);
        }

        GensetStatus gensetStatus = mainActivity.gensetStatus;

        // Maintenance reminder
        LinearLayout maintenanceSection = view.findViewById(R.id.maintenanceReminderSection);
        // The section shows whenever a second maintenance reminder exists; run hours compared with
        // the maintenance hours then pick one of three subsections.
        if (mainActivity.getMaintSecondReminder() != null) {
            showNoNotification = false;
            int maintHours = mainActivity.getMaintHours();
            // A part hour counts as a full hour: 7201 run seconds gives 7201 / 3600.0 ≈ 2.0003,
            // which rounds up to 3.
            int totalHours = (int) Math.ceil(gensetStatus.getRunSeconds() / 3600.0);
            maintenanceSection.setVisibility(View.VISIBLE);
            LinearLayout section;
            // With maintHours 250: a total of 260 gives "Overdue by 10 hours", 250 gives the due
            // subsection, and 240 gives "10 Generator hours remaining".
            if (totalHours > maintHours) {
                section = view.findViewById(R.id.serviceOverdue);
                TextView text = view.findViewById(R.id.serviceOverdueText);
                text.setText("Service Overdue by "+(totalHours - maintHours)+" hours." );
            } else if (totalHours == maintHours) {
                section = view.findViewById(R.id.serviceDue);
            } else {
                section = view.findViewById(R.id.serviceReminder);
                TextView text = view.findViewById(R.id.serviceReminderText);
                text.setText((maintHours - totalHours) + " Generator hours remaining until the next maintenance interval. Please contact Cummins to schedule an appointment");
            }
            // Only the chosen subsection is made visible here; this method never hides the other
            // two.
            section.setVisibility(View.VISIBLE);
        } else {
            maintenanceSection.setVisibility(View.GONE);
        }

        // Exercise reminder
        LinearLayout exerciseSection = view.findViewById(R.id.exerciseReminderSection);
        // Shown when a last start time is known and the generator has not run for the reminder
        // interval.
        if (reminderDays > 0 && gensetStatus != null && gensetStatus.getLastStarted() != null
                && new Date().getTime() - gensetStatus.getLastStarted().getTime() >= reminderDays * 86400000L) {
            showNoNotification = false;
            exerciseSection.setVisibility(View.VISIBLE);

            // The Calendars only wrap the current time and the last start time, so the day count
            // is elapsed milliseconds divided by 86,400,000, not a count of calendar dates.
            Calendar today = Calendar.getInstance();
            Calendar last = Calendar.getInstance();

            today.setTime(new Date());
            last.setTime(gensetStatus.getLastStarted());
            // Integer division truncates, so 7.9 elapsed days shows as 7. Because the condition
            // above requires at least reminderDays, the value shown is never below reminderDays.
            int diffInDays = (int) ((today.getTime().getTime() - last.getTime().getTime())
                    / (1000 * 60 * 60 * 24));

            TextView exerciseText = view.findViewById(R.id.exerciseReminderText);
            exerciseText.setText("Generator set has not been run for the last "+diffInDays+" days. Cummins recommends exercising your generator for two hours to optimize engine life and system reliability.");
        } else {
            exerciseSection.setVisibility(View.GONE);
        }

        TextView noNotifications = view.findViewById(R.id.noNotifications);
        // The placeholder shows only if none of the four sections above cleared the flag.
        noNotifications.setVisibility(showNoNotification ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when there is no active connected network. Otherwise it appends networkId (the
     * device MAC), softwareType=gateway and buildDate (the displayed software version) to the base
     * check URL and runs the request asynchronously.
     */
    public void checkForUpdate(){
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();

        if (isConnected && gensetWebReceiver != null) {
            String siteUrl = RequestTask.getCheckGensetSoftwareVersion()
                    + "networkId=" + mainActivity.getDeviceMac()
                    + "&softwareType=gateway&buildDate="+ mainActivity.getSoftwareVersionDisplay();
            new RequestTask().execute(siteUrl);
        }
    }

    @Override
    public void onResume() {
        // Back presses are disabled each time this screen comes to the front.
        mainActivity.allowBackPressed = false;
        IntentFilter iFilt = new IntentFilter(ACTION_WEB_RESPONSE_RECEIVED);
        // RECEIVER_NOT_EXPORTED means the receiver gets broadcasts only from this app, not from
        // other apps.
        getActivity().registerReceiver(gensetWebReceiver, iFilt, Context.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is ignored so that onPause still reaches super.
            getActivity().unregisterReceiver(gensetWebReceiver);
        } catch(IllegalArgumentException ignored) {}
        super.onPause();
    }
    public static final String ACTION_WEB_RESPONSE_RECEIVED =
            "dorlaren.android.android_ec30plus_app.ACTION_WEB_RESPONSE_RECEIVED";

    private BroadcastReceiver gensetWebReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply is expected to be JSON with response.data.upgradeAvailable and
            // response.data.buildDate.
            String response = intent.getStringExtra("response");

            Boolean updateAvailable = false;
            String buildDate = null;
            try {
                JSONObject json = new JSONObject(response);
                JSONObject responseJson = json.getJSONObject("response");
                JSONObject dataJson = responseJson.getJSONObject("data");
                updateAvailable = dataJson.getBoolean("upgradeAvailable");
                buildDate = dataJson.getString("buildDate");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An update is flagged only when both fields were read and upgradeAvailable is true.
            if (buildDate == null || !updateAvailable) {
                mainActivity.setNeedsUpdate(false);
            } else {
                mainActivity.setNeedsUpdate(true);
            }

            // Redraws so that the update section appears or disappears to match the new flag.
            updateView();
        }
    };
}
