/*
 * Lets a user view and edit a time-limited technician access setting, a four-character PIN plus a
 * start and an end day, on a device reached through BluetoothModule. On resume the fragment
 * registers four broadcast receivers and sends a GET RPC. The reply arrives as a broadcast whose
 * RPC fills in the PIN and dates, switches the service toggle on while access is still running,
 * and only then wires up the click listeners. Saving, or switching the toggle off, sends a PUT RPC
 * with the PIN in Base64 and the dates as epoch seconds. A success or failure broadcast then
 * closes the spinner and reports the outcome.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.MechanicAccess;
import dorlaren.android.android_ec30plus_app.R;

public class TechnicianAccessFragment extends Fragment {
    BluetoothModule bluetoothModule;
    MainActivity mainActivity;
    Context ctx;
    /**
     * One progress dialog is shared by the GET and the PUT; each path dismisses it, and onPause
     * dismisses whatever is still showing.
     */
    ProgressDialog spinner;

    ToggleButton serviceModeToggle;
    TextView serviceMessage;
    LinearLayout settingsLayout;
    TextView startDateText;
    TextView endDateText;
    LinearLayout startDateCalendar;
    LinearLayout endDateCalendar;
    EditText password;
    Button saveButton;

    /**
     * startDate is the first allowed day. endDate is midnight of the day after the chosen last
     * day, which makes it an exclusive bound; endDateDisplay is the chosen day itself, used only
     * for the label and the picker.
     */
    Date startDate;
    Date endDate;
    Date endDateDisplay;
    /**
     * Local midnight of the day the fragment was created, used as the earliest day either picker
     * will offer.
     */
    Date today;

    /**
     * These seed the date pickers so that a picker opens on the current choice. The two text
     * setters below refresh them.
     */
    int startYear;
    int startMonth;
    int startDay;

    int endYear;
    int endMonth;
    int endDay;

    /**
     * Formats labels as weekday abbreviation, month abbreviation with a period, then day number.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM. d");
    public static final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED";
    public static final String ACTION_GENSET_RPC_SUCCESS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";
    public static final String ACTION_GENSET_RPC_FAILURE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    public static final String LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        mainActivity = MainActivity.getInstance();

        // Zeroing every time field gives midnight, so a picker minimum set from it still allows
        // today itself.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_technician_access, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initComponents(view);
    }

    private void initComponents(View view) {
        this.bluetoothModule = BluetoothModule.getInstance();

        this.serviceModeToggle = view.findViewById(R.id.serviceModeToggle);
        this.serviceMessage = view.findViewById(R.id.serviceMessage);
        this.settingsLayout = view.findViewById(R.id.settingsLayout);
        this.startDateText = view.findViewById(R.id.startDate);
        this.endDateText = view.findViewById(R.id.endDate);
        this.startDateCalendar = view.findViewById(R.id.startDateLayout);
        this.endDateCalendar = view.findViewById(R.id.endDateLayout);
        this.password = view.findViewById(R.id.password);
        this.saveButton = view.findViewById(R.id.saveButton);
    }

    /**
     * Called from the GET reply handler rather than from initComponents, so the pickers, toggle
     * and save button do nothing until values have arrived. A later reply calls it again, and each
     * setOnClickListener call replaces the earlier listener.
     */
    void onClickEvents() {
        this.startDateCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpview, int year, int month, int dayOfMonth) {
                        startYear = year;
                        startMonth = month;
                        startDay = dayOfMonth;

                        Calendar calendar = Calendar.getInstance();
                        // The five-argument set leaves seconds and milliseconds at the current
                        // clock values. A start chosen as today is therefore at or just after
                        // today's midnight and passes the not-in-past check at save.
                        calendar.set(year, month, dayOfMonth, 0, 0);
                        startDate = calendar.getTime();

                        setStartDateText();
                    }
                }, startYear, startMonth, startDay);
                datePickerDialog.setTitle("Select Start Date");
                datePickerDialog.getDatePicker().setMinDate(today.getTime());
                datePickerDialog.show();
            }
        });

        this.endDateCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End Date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dpview, int year, int month, int dayOfMonth) {
                        endYear = year;
                        endMonth = month;
                        endDay = dayOfMonth;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth, 0, 0);
                        endDateDisplay = calendar.getTime();

                        // Example: picking the 10th stores endDateDisplay as the 10th at 00:00 and
                        // endDate as the 11th at 00:00, so access covers the whole chosen day.
                        calendar.add(Calendar.DATE, 1);
                        endDate = calendar.getTime();

                        setEndDateText();
                    }
                }, endYear, endMonth, endDay);
                datePickerDialog.setTitle("Select End Date");
                // The end picker cannot go earlier than the chosen start, or earlier than today
                // when no start has been picked yet.
                if (startDate == null) {
                    datePickerDialog.getDatePicker().setMinDate(today.getTime());
                } else {
                datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
                }
                datePickerDialog.show();
            }
        });

        this.serviceModeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the toggle state after the click. Turning it off clears the fields and
                // saves at once; turning it on only reveals the settings.
                toggleServiceMode(true);
            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Today's midnight is recomputed here rather than reusing the field, so validation
                // uses the actual current day even if the fragment was created earlier.
                Calendar currentLocalTime = new GregorianCalendar();
                currentLocalTime.set(Calendar.HOUR_OF_DAY, 0);
                currentLocalTime.set(Calendar.MINUTE, 0);
                currentLocalTime.set(Calendar.SECOND, 0);
                currentLocalTime.set(Calendar.MILLISECOND, 0);
                Date today = currentLocalTime.getTime();

                String msg = "";
                // Only the character count is checked here. Errors build up in msg, one line each.
                // The date checks form an else-if chain, so at most one date error appears; for
                // example a two-character PIN with no dates yields two lines and then the closing
                // sentence.
                if (password.getText().length() != 4) {
                    msg = msg + "Pin must be 4 digits.\n";
                }
                if (startDate == null || endDate == null) {
                    msg = msg + "You must select both start and end dates.\n";
                } else {
                    // Because endDate is the day after the chosen end, choosing today as the end
                    // gives tomorrow's midnight, which is after today and passes.
                    if (!endDate.after(today)) {
                        msg = msg + "End date must be in the future.\n";
                    } else if (startDate.before(today)) {
                        msg = msg + "Start date must not be in the past.\n";
                    } else if (startDate.after(endDate)) {
                        msg = msg + "Start date must be before the end date.\n";
                    }
                }

                if (!msg.equals("")) {
                    msg = msg + "Please correct any errors.";

                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Invalid Data");
                    alertDialog.setMessage(msg);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    saveValues();
                }
            }
        });
    }

    /**
     * doSave is false when the GET reply drives this method, so showing stored values never sends
     * a PUT. When the toggle is off, start, end and display dates and the PIN are cleared before
     * any save, so the PUT carries an empty PIN and zero for both times.
     */
    private void toggleServiceMode(boolean doSave) {
        if (serviceModeToggle.isChecked()) {
            serviceMessage.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
        } else {
            serviceMessage.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            startDate = null;
            setStartDateText();

            endDate = null;
            endDateDisplay = null;
            setEndDateText();

            password.setText(null);

            if (doSave) {
                saveValues();
            }
        }
    }

    /**
     * Sends three parameters in a fixed order: the Base64 PIN tagged 'S', then the start and the
     * end tagged 'L'. The spinner stays up until the success or failure receiver, or onPause,
     * dismisses it.
     */
    private void saveValues() {
        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Saving Parameters");
        spinner.show();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(password.getText().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the encoded PIN on one line with no trailing newline.
        String base64overwritePassword = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

        ArrayList<RPCParameter> parameters = new ArrayList<>();
        RPCParameter param = new RPCParameter('S', base64overwritePassword);
        parameters.add(param);

        // A null date is sent as 0. Otherwise milliseconds are divided by 1000 and cast to int to
        // give epoch seconds.
        int start = 0;
        int end = 0;

        if (startDate != null) {
            start = (int) (startDate.getTime() / 1000);
        }

        if (endDate != null) {
            end = (int) (endDate.getTime() / 1000);
        }

        param = new RPCParameter('L', start);
        parameters.add(param);
        param = new RPCParameter('L', end);
        parameters.add(param);

        RPC rpc = new RPC(RPCDef.RPC_MECHANIC_ACCESS_PUT, parameters);
        this.bluetoothModule.requestRPCSend(rpc);
    }

    /**
     * Any spinner already showing is dismissed first, so that repeated calls from onResume and the
     * login broadcast do not stack dialogs.
     */
    private void requestValues() {
        if (spinner != null) {
            spinner.dismiss();
        }

        spinner = new ProgressDialog(ctx);
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage("Getting Parameters");
        spinner.show();

        RPC rpc = new RPC(RPCDef.RPC_MECHANIC_ACCESS_GET, null);
        bluetoothModule.requestRPCSend(rpc);
    }

    /**
     * Also resets startYear, startMonth and startDay, to the chosen date or to the current day
     * when it is null, so the next picker opens there.
     */
    private void setStartDateText() {
        Calendar calendar = new GregorianCalendar();
        if (startDate != null) {
            startDateText.setText(sdf.format(startDate));
            calendar.setTime(startDate);

        } else {
            startDateText.setText("-");
            calendar.setTime(new Date());

        }

        this.startYear = calendar.get(Calendar.YEAR);
        this.startMonth = calendar.get(Calendar.MONTH);
        this.startDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * With no end chosen, the picker seed defaults to one week from now and the label shows a
     * dash.
     */
    private void setEndDateText() {
        Calendar calendar = new GregorianCalendar();

        if (endDateDisplay != null) {
            endDateText.setText(sdf.format(endDateDisplay));
            calendar.setTime(endDateDisplay);
        } else {
            endDateText.setText("-");
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 7);
        }

        this.endYear = calendar.get(Calendar.YEAR);
        this.endMonth = calendar.get(Calendar.MONTH);
        this.endDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onResume() {
        // The MainActivity flag is cleared on every resume. The success dialog below leaves
        // through getActivity().onBackPressed().
        this.mainActivity.allowBackPressed = false;

        if (this.gensetRpcReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            // RECEIVER_NOT_EXPORTED keeps these receivers from being reached by broadcasts from
            // other apps. Each receiver registered here is unregistered in onPause.
            getActivity().registerReceiver(gensetRpcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (this.rpcSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
            getActivity().registerReceiver(rpcSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (this.rpcFailureReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
            getActivity().registerReceiver(rpcFailureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        if (this.loginSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(LOGIN_SUCCESS);
            getActivity().registerReceiver(loginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        // Values are fetched again on each resume, so returning to the fragment reloads them from
        // the device.
        requestValues();
        super.onResume();
    }

    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The opcode is matched by its name from RPCDef.lookup, and only the one case named in
            // the switch is handled here.
            RPC rpc = intent.getParcelableExtra("rpc");
            switch (RPCDef.lookup(rpc.getOpCode())) {
                case "RPC_MECHANIC_ACCESS_PUT": {
                    MechanicAccess mechanicAccess = RPCDef.parseMechanicAccess(rpc);
                    password.setText(mechanicAccess.getPassword());
                    startDate = mechanicAccess.getStartDate();
                    setStartDateText();
                    // This reverses the day shift made by the end picker: the stored end is kept
                    // as the exclusive bound, and one day earlier becomes the day shown and used
                    // to seed the picker.
                    if (mechanicAccess.getEndDate() != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mechanicAccess.getEndDate());
                        endDate = calendar.getTime();
                        calendar.add(Calendar.DATE, -1);
                        endDateDisplay = calendar.getTime();

                    }
                    setEndDateText();

                    Date today = new Date();
                    // Compared with the current time, not with midnight. If the stored end is
                    // still ahead, the settings panel opens with the toggle on and nothing is
                    // saved.
                    if (endDate != null && endDate.after(today)) {
                        serviceModeToggle.setChecked(true);
                        toggleServiceMode(false);
                    }

                    onClickEvents();

                    spinner.dismiss();
                    break;
                }
            }
        }
    };

    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both the success and failure receivers act only when the responseRPC extra names
                // the PUT; any other extra, or none, is ignored.
                String requestType = bundle.getString("responseRPC");
                if (requestType != null) {
                    if (requestType.equals("RPC_MECHANIC_ACCESS_PUT")) {

                        if (spinner != null) {
                            spinner.dismiss();
                        }

                        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                        alertDialog.setTitle("Saved Technician Access setup");
                        alertDialog.setMessage("Your request to save Technician Access was successful.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // After a successful save, the OK button closes the dialog
                                        // and then leaves the fragment through the activity's back
                                        // handling.
                                        getActivity().onBackPressed();
                                    }
                                });
                        alertDialog.show();
                    }
                }

            }
        }
    };

    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String requestType = bundle.getString("responseRPC");
                if (requestType != null) {
                    if (requestType.equals("RPC_MECHANIC_ACCESS_PUT")) {

                        if (spinner != null) {
                            spinner.dismiss();
                        }

                        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                        alertDialog.setTitle("Unable to save Technician Access setup");
                        alertDialog.setMessage("Your request to save Technician Access was not successful, try again.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On failure the user stays on the fragment with the
                                        // entered values kept, so the save can be tried again.
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
        }
    };

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login broadcast the values are fetched again, replacing any spinner that is
            // showing.
            requestValues();
        }
    };

    @Override
    public void onPause() {
        if (spinner != null) {
            spinner.dismiss();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Each receiver has its own try block, so one failure does not stop the others
        // from being unregistered.
        try {
            getActivity().unregisterReceiver(gensetRpcReceiver);
        } catch (IllegalArgumentException e) {

        }
        try {
            getActivity().unregisterReceiver(rpcSuccessReceiver);
        } catch (IllegalArgumentException e) {

        }
        try {
            getActivity().unregisterReceiver(rpcFailureReceiver);
        } catch (IllegalArgumentException e) {

        }
        try {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException e) {

        }
        super.onPause();
    }
}
