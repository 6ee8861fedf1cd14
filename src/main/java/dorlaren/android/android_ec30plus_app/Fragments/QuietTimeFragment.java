/*
 * Lets the user view and edit one quiet-time slot on a connected device over Bluetooth RPC. On
 * resume the fragment registers its broadcast receivers and sends a quiet-slot get request. The
 * received-RPC receiver fills the toggle, day, start and end from the reply, and only then
 * attaches the click handlers, so edits start from the device's values. Changing the toggle or
 * pressing save sends a quiet-slot put with the enabled flag, day, start seconds and end seconds.
 * The success and failure receivers close the spinner and report the outcome, and all receivers
 * are unregistered in onPause.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circleview.CircleView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.QuietSlots;
import dorlaren.android.android_ec30plus_app.R;

public class QuietTimeFragment extends Fragment {

    MainActivity mainActivity;

    BluetoothModule bluetoothModule;

    /**
     * Broadcast action that carries an RPC from the device in the "rpc" parcelable extra;
     * gensetRpcReceiver handles it.
     */
    public static final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED";

    /**
     * The success and failure actions carry the answered RPC name in the "responseRPC" string
     * extra, and only quiet-slot put answers are acted on.
     */
    public static final String ACTION_GENSET_RPC_SUCCESS =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";

    public static final String ACTION_GENSET_RPC_FAILURE =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    Context ctx;

    /**
     * One shared progress dialog: whichever of requestValues or save created it last is the one
     * the receivers and onPause dismiss.
     */
    ProgressDialog spinner;
    CircleView circleView;
    TextView quietTimeTitle;
    ToggleButton quietTimeToggle;
    LinearLayout quietTimeSection;
    TextView quietTimeStart;
    TextView quietTimeEnd;
    Button saveButton;
    /**
     * Set by save and cleared by the first success or failure answer, so only a save started here
     * shows a result dialog, and it shows only once.
     */
    Boolean saving = false;
    /**
     * When true, the success dialog's OK also navigates back; the save button sets it and the
     * toggle does not.
     */
    boolean leave = false;

    /**
     * Day index taken from the device reply and sent back unchanged on save; it is 0 until a reply
     * arrives.
     */
    int day = 0;

    /**
     * These defaults of 22:00 to 6:00 stay in place when the device reports an unset slot, with
     * start and end both 0.
     */
    int quietTimeStartHour = 22;
    int quietTimeStartMin = 0;

    int quietTimeEndHour = 6;
    int quietTimeEndMin = 0;

    public QuietTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();

        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiet_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initComponents(view);
    }

    /**
     * Only looks up views here; onClickEvents attaches the listeners later, once device values
     * arrive.
     */
    private void initComponents(View view) {
        bluetoothModule = BluetoothModule.getInstance();

        quietTimeTitle = view.findViewById(R.id.quietTimeTitle);
        quietTimeToggle = view.findViewById(R.id.quietTimeToggle);
        quietTimeSection = view.findViewById(R.id.quietTimeSection);
        quietTimeStart = view.findViewById(R.id.quietTimeStart);
        quietTimeEnd = view.findViewById(R.id.quietTimeEnd);
        saveButton = view.findViewById(R.id.saveButton);
    }

    /**
     * Wires the toggle, both time fields and the save button. It runs on every quiet-slot reply.
     * Each run replaces the click listeners but adds one more text watcher to each time field, and
     * since every watcher only shows the save button, the extra ones have the same effect.
     */
    void onClickEvents() {
        quietTimeToggle.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // Updates the title colour and section visibility first, then saves at
                        // once without leaving, so toggling needs no press of the save button.
                        quietTimeToggle();
                        save(false);
                    }
                }
        );

        // Quiet Time Start
        quietTimeStart.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on the start time currently held, in 12-hour mode. The
                        // chosen values are stored before the text is set, so the text watcher and
                        // a later save see the same time.
                        final TimePickerDialog timePicker = new TimePickerDialog(
                                ctx,
                                android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                                        quietTimeStartHour = hour;
                                        quietTimeStartMin = minutes;

                                        quietTimeStart.setText(formatTime(quietTimeStartHour, quietTimeStartMin));
                                    }
                                },
                                quietTimeStartHour,
                                quietTimeStartMin,
                                false
                        );
                        timePicker.setTitle("Select Quiet Time Start");
                        timePicker.show();
                    }
                }
        );
        // Once added, the watcher shows the save button on any change to the start text, whether
        // it comes from the picker or from a later device reply.
        quietTimeStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Quiet Time End
        quietTimeEnd.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // Works the same as the start picker. Nothing ties the end to the start;
                        // save reads an end earlier than the start as crossing midnight.
                        final TimePickerDialog timePicker = new TimePickerDialog(
                                ctx,
                                android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hour, int minutes) {

                                        quietTimeEndHour = hour;
                                        quietTimeEndMin = minutes;

                                        quietTimeEnd.setText(formatTime(quietTimeEndHour, quietTimeEndMin));
                                    }
                                },
                                quietTimeEndHour,
                                quietTimeEndMin,
                                false
                        );
                        timePicker.setTitle("Select Quiet Time End");
                        timePicker.show();
                    }
                }
        );
        quietTimeEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        saveButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // Saves, then leaves the screen after the user confirms the success
                        // dialog.
                        save(true);
                    }
                }
        );
    }

    /**
     * Builds the quiet-slot put request from four 'L' parameters in this order: enabled flag (1 or
     * 0), day, start seconds and end seconds, each counted from midnight. The spinner stays up
     * until the success or failure receiver sees the put answer. For example, 22:00 to 6:00 gives
     * start 79200 and end 21600, and the check below raises the end to 108000.
     */
    private void save(boolean leave) {
        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Saving Parameters");
        spinner.show();

        saving = true;
        this.leave = leave;

        ArrayList<RPCParameter> params = new ArrayList<>();
        params.add(new RPCParameter('L', (quietTimeToggle.isChecked() ? 1 : 0)));
        params.add(new RPCParameter('L', day));

        int startSeconds = getSeconds(quietTimeStartHour, quietTimeStartMin);
        int endSeconds = getSeconds(quietTimeEndHour, quietTimeEndMin);
        // If start is after end we are crossing midnight so the end moves into the next day
        if (startSeconds > endSeconds) {
            endSeconds += 60*60*24;
        }

        // Equal start and end are not shifted, so 00:00 to 00:00 sends 0 and 0, which the reply
        // handler treats as an unset slot.
        params.add(new RPCParameter('L', startSeconds));
        params.add(new RPCParameter('L', endSeconds));

        RPC request = new RPC(RPCDef.RPC_QUIET_SLOT_PUT, params);

        // Nothing is returned here; the result reaches this fragment only through the broadcast
        // receivers.
        bluetoothModule.requestRPCSend(request);
    }

    /**
     * Turns 24-hour values into 12-hour text with a zero-padded minute and an unpadded hour. For
     * example, 0:05 gives "12:05 AM", 12:30 gives "12:30 PM" and 13:07 gives "1:07 PM".
     */
    private String formatTime(int hour, int minutes) {
        String period = "AM";

        if (hour >= 12) {
            hour -= 12;
            period = "PM";
        }

        if (hour == 0) {
            hour = 12;
        }

        String displayHour = hour + ":";
        String displayMinutes = (minutes < 10 ? "0" + minutes : minutes + "");

        return displayHour + displayMinutes + " " + period;
    }

    /**
     * Reflects the toggle state on screen only; it neither sends nor stores anything.
     */
    private void quietTimeToggle() {
        if (quietTimeToggle.isChecked()) {
            quietTimeTitle.setTextColor(Color.parseColor("#85D2FF")); // #85D2FF
            quietTimeSection.setVisibility(View.VISIBLE);
        } else {
            quietTimeTitle.setTextColor(Color.WHITE);
            quietTimeSection.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses any spinner already showing so only one is on screen, then asks for the quiet slot
     * with no parameters. The reply comes back through gensetRpcReceiver, which closes this
     * spinner.
     */
    private void requestValues() {
        // Start a spinner
        if (spinner != null) {
            spinner.dismiss();
        }

        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Getting Parameters");
        spinner.show();

        // Send request to get config value
        RPC request = new RPC(RPCDef.RPC_QUIET_SLOT_GET, null);

        bluetoothModule.requestRPCSend(request);
    }

    /**
     * Handles received RPCs whose opcode name is "RPC_QUIET_SLOT_PUT"; other opcodes fall through
     * the switch and leave the spinner open. It unpacks the reply into the toggle, day and times,
     * then attaches the listeners.
     */
    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            RPC rpc = intent.getParcelableExtra("rpc");

            switch (RPCDef.lookup(rpc.getOpCode())) {
                case "RPC_QUIET_SLOT_PUT":

                    QuietSlots response = RPCDef.parseQuietSlotsParams(rpc);

                    quietTimeToggle.setChecked(response.getEnabled() == 1);
                    // Called directly because setChecked does not go through the click listener,
                    // so the colour and section would not follow the new state otherwise.
                    quietTimeToggle();

                    day = response.getDay();

                    // A start and end both 0 mean the slot was never set, so the current hour
                    // and minute stay in place; otherwise a start of 0 is midnight.
                    boolean slotSet = response.getStart() != 0 || response.getStop() != 0;
                    if (slotSet) {
                        // Splits the seconds into an hour and the remaining minutes and drops any
                        // leftover seconds. For example, 81000 gives 22 hours, and 81000 - 79200 =
                        // 1800 seconds gives 30 minutes.
                        quietTimeStartHour = (int) TimeUnit.SECONDS.toHours(response.getStart());
                        quietTimeStartMin = (int) TimeUnit.SECONDS.toMinutes(response.getStart() - (quietTimeStartHour*3600));
                    }
                    quietTimeStart.setText(formatTime(quietTimeStartHour, quietTimeStartMin));

                    // If the end is at or past 24:00 we have crossed midnight
                    // so we take away a day
                    int end = response.getStop();
                    // 108000 becomes 21600, which shows as 6:00 AM, and 86400 becomes midnight.
                    if (end >= 60*60*24) {
                        end -= 60*60*24;
                    }
                    if (slotSet) {
                        quietTimeEndHour = (int) TimeUnit.SECONDS.toHours(end);
                        quietTimeEndMin = (int) TimeUnit.SECONDS.toMinutes(end - (quietTimeEndHour*3600));
                    }

                    quietTimeEnd.setText(formatTime(quietTimeEndHour, quietTimeEndMin));

                    // Set onclick events now as have the values from the device to get a full set
                    onClickEvents();
                    spinner.dismiss();
                    break;
            }
        }
    };

    /**
     * Acts only on answers named "RPC_QUIET_SLOT_PUT". It closes the spinner for any such answer,
     * but shows the dialog only if a save from this fragment set saving.
     */
    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            String responseRPC = null;
            if (b != null && b.getString("responseRPC") != null) {
                responseRPC = b.getString("responseRPC");
            }

            if (responseRPC.equals("RPC_QUIET_SLOT_PUT")) {
                if (spinner != null) {
                    spinner.dismiss();
                }

                if (saving) {
                    // Cleared before the dialog is shown, so a repeated answer does not open a
                    // second one.
                    saving = false;

                    AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                    alertDialog.setTitle("Saved");
                    alertDialog.setMessage("Quiet Time Preferences successfully saved.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (leave) {
                                // Goes back only for saves started from the save button; saves
                                // from the toggle keep the user on this screen.
                                getActivity().onBackPressed();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    };

    /**
     * Mirrors the success receiver for failed puts, but never navigates away, so the user can try
     * again.
     */
    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            String responseRPC = null;
            if (b != null && b.getString("responseRPC") != null) {
                responseRPC = b.getString("responseRPC");
            }

            if (responseRPC.equals("RPC_QUIET_SLOT_PUT")) {
                if (spinner != null) {
                    spinner.dismiss();
                }

                if (saving) {
                    saving = false;

                    AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                    alertDialog.setTitle("Unable to save Quiet Time setup");
                    alertDialog.setMessage("Your request to save Quiet Time was not successful, try again.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    };

    public static final String LOGIN_SUCCESS =
            "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";

    /**
     * After a login broadcast the values are fetched again and replace what is shown.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestValues();
        }
    };

    /**
     * The receivers are registered before requestValues sends the get request, so they are already
     * in place when its reply arrives. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
     * this app.
     */
    @Override
    public void onResume() {
        // Allow user to navigate between Fragments
        MainActivity.getInstance().allowBackPressed = true;

        // RPC Received
        if (gensetRpcReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            getActivity().registerReceiver(gensetRpcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        // RPC Success
        if (rpcSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
            getActivity().registerReceiver(rpcSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        // RPC Failure
        if (rpcFailureReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
            getActivity().registerReceiver(rpcFailureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        // Logged in
        if (loginSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(LOGIN_SUCCESS);
            getActivity().registerReceiver(loginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        requestValues();

        super.onResume();
    }

    /**
     * Dismisses the spinner so it does not outlive the screen, then unregisters each receiver in
     * its own try. unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, and separate tries keep one such failure from skipping the rest.
     */
    @Override
    public void onPause() {
        if (spinner != null) {
            spinner.dismiss();
        }

        try {
            getActivity().unregisterReceiver(gensetRpcReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }

        try {
            getActivity().unregisterReceiver(rpcSuccessReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }

        try {
            getActivity().unregisterReceiver(rpcFailureReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }

        try {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }

        super.onPause();
    }

    /**
     * Converts a time of day to seconds since midnight; for example, 6:30 gives 21600 + 1800 =
     * 23400. Parts that are zero or negative add nothing.
     */
    private int getSeconds(int hours, int minutes) {
        int seconds = 0;
        if (hours > 0) {
            seconds += hours * 60 * 60;
        }
        if (minutes > 0) {
            seconds += minutes * 60;
        }

        return seconds;
    }
}
