/*
 * Shows the device's event history as a list of rows. Each time the screen resumes it registers
 * two app-internal receivers, shows a blocking spinner and sends an event-history request through
 * BluetoothModule. When an RPC whose opcode RPCDef looks up as RPC_EVENT_HISTORY_PUT arrives, its
 * time codes are parsed, reversed and drawn as rows, and the spinner is closed. A login broadcast
 * repeats the request. Pausing closes the spinner and unregisters both receivers.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.TimeCode;
import dorlaren.android.android_ec30plus_app.R;

public class EventHistoryFragment extends Fragment {
    /**
     * Broadcast actions this fragment listens for; the RPC broadcast must carry the RPC as the
     * "rpc" Parcelable extra.
     */
    public static final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED";
    public static final String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";

    MainActivity mainActivity;
    Context ctx;
    // Queue for all RPC communications
    BluetoothModule bluetoothModule;

    ProgressDialog spinner;

    LinearLayout scrollLayout;
    TextView title;


    public EventHistoryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // MainActivity is reached through its shared instance so onResume can set its back-press
        // flag.
        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_history, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        initComponents(view);
    }

    @Override
    public void onResume() {
        // Back presses are allowed again whenever this screen resumes.
        mainActivity.allowBackPressed = true;

        if (gensetRpcReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from within the app.
            getActivity().registerReceiver(gensetRpcReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (loginSuccessReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(LOGIN_SUCCESS);
            getActivity().registerReceiver(loginSuccessReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        // History is requested on every resume, so returning to the screen always refreshes the
        // list.
        this.requestValues();

        super.onResume();
    }

    @Override
    public void onPause() {
        if (spinner != null)
            spinner.dismiss();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored.
            getActivity().unregisterReceiver(gensetRpcReceiver);
        }
        catch (IllegalArgumentException ignored){}
        try {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        }
        catch (IllegalArgumentException ignored){}
        super.onPause();
    }

    // Look up the views used to show the history
    private void initComponents( View view ) {
        bluetoothModule = BluetoothModule.getInstance();
        title = view.findViewById(R.id.eventHistoryTitle);
        scrollLayout = view.findViewById(R.id.scroll_layout);
    }

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mainContext, Intent intent) {
            // A login broadcast sends a new history request, which replaces the current spinner
            // with a new one.
            requestValues();
        }
    };

    // Receiver for interpreting received RPC values
    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive ( Context mainContext, Intent intent ) {
            RPC rpc = intent.getParcelableExtra("rpc");
            // Only the event-history reply is handled here; all other opcodes are ignored.
            switch (RPCDef.lookup(rpc.getOpCode())) {
                case "RPC_EVENT_HISTORY_PUT":
                    List<TimeCode> events = RPCDef.parseTimeCodesArray(rpc);

                    if (events != null && !events.isEmpty()) {

                        // Old rows are removed first so a repeated reply replaces the list instead
                        // of adding to it.
                        scrollLayout.removeAllViews();

                        // Rows are drawn in the reverse of the order the parser returned.
                        Collections.reverse(events);

                        title.setVisibility(View.GONE);
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Both formats use the default locale; the time uses a 12-hour clock with
                        // an AM/PM marker.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
                        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
                        for (TimeCode e : events
                        ) {
                            // Rows are inflated without a parent and then added to scrollLayout
                            // one by one.
                            View event = inflater.inflate(R.layout.event_history_row, null);
                            ((TextView) event.findViewById(R.id.eventHistoryDate)).setText(sdf.format(e.getTimeStamp()));
                            ((TextView) event.findViewById(R.id.eventHistoryTime)).setText(time.format(e.getTimeStamp()));
                            TextView tv = event.findViewById(R.id.eventHistoryDescription);
                            int c = e.getCode();
                            tv.setText(getEvent(c));

                            // Codes fall into three highlight groups, with white for all others.
                            // Example: code 12 (Pre-fill Off) gets the first group's colour.
                            if (c == 2 || c == 12 || c == 14) {
                                tv.setTextColor(Color.parseColor("#FE0303"));
                            } else if (c == 1 || c == 5 || c == 7 || c == 11) {
                                tv.setTextColor(Color.parseColor("#18F211"));
                            } else if (c == 6 || c == 8 || c == 13 || c == 15) {
                                tv.setTextColor(Color.parseColor("#EC7701"));
                            } else {
                                tv.setTextColor(Color.parseColor("#FFFFFF"));
                            }

                            scrollLayout.addView(event);
                        }
                    }
                    else
                        title.setVisibility(View.VISIBLE);
                    // Runs for both a filled and an empty history, so the non-cancelable spinner
                    // always closes once the reply arrives.
                    spinner.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Replaces any spinner still showing so that only one is on screen, then sends the request.
     * The spinner cannot be cancelled, so it stays until the reply arrives or the fragment pauses.
     */
    private void requestValues() {
        if (spinner != null)
            spinner.dismiss();

        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Getting History");

        spinner.show();

        // Null parameters produce a frame with an empty marshalling string.
        RPC eventHistory = new RPC(RPCDef.RPC_EVENT_HISTORY_GET, null);

        bluetoothModule.requestRPCSend(eventHistory);
    }

    /**
     * Maps event codes 0 to 15 to display text; any other code, like 0, shows "--".
     */
    private String getEvent( int code) {
        String name = "--";
        switch (code) {
            case 0:
                name = "--";
                break;
            case 1:
                name = "Manual On";
                break;
            case 2:
                name = "Manual Off";
                break;
            case 3:
                name = "Ext On";
                break;
            case 4:
                name = "Ext Off";
                break;
            case 5:
                name = "Auto On Air Conditioning";
                break;
            case 6:
                name = "Auto Off Air Conditioning";
                break;
            case 7:
                name = "Auto On battery";
                break;
            case 8:
                name = "Auto Off battery";
                break;
            case 9:
                name = "Quiet Time On";
                break;
            case 10:
                name = "Quiet Time Off";
                break;
            case 11:
                name = "Pre-fill On";
                break;
            case 12:
                name = "Pre-fill Off";
                break;
            case 13:
                name = "Switched to AUTO Mode";
                break;
            case 14:
                name = "Switched to MANUAL Mode";
                break;
            case 15:
                name = "Auto Off Quiet Time";
                break;
        }
        return name;
    }
}
