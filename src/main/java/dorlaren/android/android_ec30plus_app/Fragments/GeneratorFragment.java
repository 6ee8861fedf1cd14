/*
 * Shows a generator controller's live status and lets the user start, stop, prime and switch auto
 * mode over Bluetooth. On resume it draws from objects cached on MainActivity, then keeps the
 * screen current through broadcast receivers that are registered in onResume and removed in
 * onPause; each receiver stores the incoming object and redraws only its part of the screen.
 * Commands go out as RPC objects through the BluetoothModule singleton, and startSpinner shows a
 * blocking progress dialog while registering a success and failure receiver pair that dismisses it
 * on the first reply. The string field state records which command is in flight, so status
 * updates, stop-button releases, RPC failures and reconnect broadcasts can choose the right text,
 * alert and timer handling. A scroll listener shrinks the status image while the page scrolls down
 * and grows it back while it scrolls up.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.DCVolts;
import dorlaren.android.android_ec30plus_app.Models.GensetData;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.Models.GensetTempData;
import dorlaren.android.android_ec30plus_app.R;

public class GeneratorFragment extends Fragment {

    LinearLayout engBatterySection;
    View engBatterySectionLine;

    TextView generatorStatusLine, engineHours, outputVolts, houseBatteryText, engineBatteryText, hoursRemaining ;
    public Button genStartButton, genStopButton, genAutoButton;

    Context ctx;
    MainActivity mainActivity;
    BluetoothModule bluetoothModule;
    ImageView genStatusImage, houseBatteryImage, engineBatteryImage;
    ScrollView generatorStatusScrollView;
    /**
     * initialHeight is the scroll view's height at the first scroll callback, and prevScrollHeight
     * is the offset computed on the previous callback. primerCount is the number of seconds shown
     * while priming; it is reset to 1 on every stop-button press or release, on status 1 and on
     * reconnect.
     */
    int position=0, initialHeight=0, prevScrollHeight = 0, primerCount = 1;
    ProgressDialog spinner;
    /**
     * Holds the most recently posted delayed task so that a button release, a status update or a
     * reconnect can cancel it with removeCallbacks; every new post replaces both fields.
     */
    Handler primerHandler;
    Runnable primerRunnable;
    /**
     * Kept as a field so the dialog's button listeners can dismiss it; opening the confirmation a
     * second time overwrites it.
     */
    AlertDialog alertDialog;

    LinearLayout temp1Section, temp2Section, temp3Section, maintenanceRegLayout, maintenanceDueLayout, maintenanceOverdueLayout;
    TextView temp1title, temp2title, temp3title, temp1temp, temp2temp, temp3temp, temp1set, temp2set, temp3set;
    TextView tempSectionTitle, nextMaintenance, maintenanceTitle;
    View tempSectionLine;
    /**
     * The sensor last drawn in each of the three screen slots, kept across calls so that a sensor
     * with order 0 returns to the slot that already holds its nickname.
     */
    GensetTempData tempSensor1, tempSensor2, tempSensor3;

    private SharedPreferences mPrefs;

    /**
     * Set to "starting", "priming", "stoppingPrime", "stopping", "running" or "stopped" as
     * commands are sent and status arrives; rpcFailureReceiver, stopButtonReleased,
     * updateGensetStatus and reconnectingReceiver read it.
     */
    private String state = "initial";

    /**
     * Latest status and readings; they stay null until MainActivity has cached them or a broadcast
     * arrives, which is why most handlers check for null first.
     */
    private GensetStatus gensetStatus;
    private GensetData gensetData;

    public HashMap<String, GensetTempData> tempSensors = new HashMap<>();
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a");

    public static final String ACTION_GENSET_STATUS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_STATUS_UPDATE";
    public static final String ACTION_GENSET_DCVOLTS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_DCVOLTS_UPDATE";
    public static final String REQUEST_UPDATE_STATUS = "dorlaren.android.android_ec30plus_app.REQUEST_UPDATE_STATUS";
    public static final String ACTION_GENSET_READINGS_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_READINGS_UPDATE";
    public static final String ACTION_GENSET_TEMPDATA_UPDATE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_TEMPDATA_UPDATE";
    public static final String ACTION_GENSET_RPC_FAILURE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_FAILURE";
    public static final String ACTION_GENSET_RPC_SUCCESS = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_SUCCESS";
    public static final String ACTION_GATT_RECONNECTING = "dorlaren.android.android_ec30plus_app.ACTION_GATT_RECONNECTING";
    public static final String MAINT_HOURS_UPDATED = "dorlaren.android.android_ec30plus_app.MAINT_HOURS_UPDATED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building dialogs later, when the fragment's own context calls may be less
        // convenient inside listeners.
        ctx = getActivity();
        mainActivity = MainActivity.getInstance();
        bluetoothModule = BluetoothModule.getInstance();
        // The attribute request goes out before any view exists; its answers reach this screen
        // later through MainActivity's cached fields in onResume or through the broadcasts
        // registered there.
        requestValues();
        mPrefs = getActivity().getSharedPreferences(getString(R.string.prefs_name), Context.MODE_PRIVATE);
        // Read from the arguments only on a fresh creation, so a restored instance keeps the
        // default of 0.
        if (savedInstanceState == null && getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        genStatusImage = view.findViewById(R.id.generatorStatusImageView);
        generatorStatusScrollView = view.findViewById(R.id.generatorStatusScrollView);
        // Resizes genStatusImage between 85 dp and 170 dp as the page scrolls, keeping width equal
        // to height.
        generatorStatusScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollViewHeight = generatorStatusScrollView.getHeight();
                        // The dp limits are converted with the system display metrics; on a screen
                        // with density 2.0, 170 dp gives 340 px and 85 dp gives 170 px.
                        int maxScopeHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                170,
                                Resources.getSystem().getDisplayMetrics()
                        );
                        int minScopeHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                85,
                                Resources.getSystem().getDisplayMetrics()
                        );
                        // The baseline height is captured once, on the first callback, so later
                        // growth of the scroll view (as the image shrinks and frees room) can be
                        // measured against it.
                        if(initialHeight == 0)
                        {
                            initialHeight = scrollViewHeight;
                        }
                        int scrollYposition = generatorStatusScrollView.getScrollY();
                        // Combines the change in the scroll view's height with the scroll offset,
                        // so room freed by a shrinking image counts as movement. For example, with
                        // an unchanged height and scrollY rising from 0 to 40, the value goes from
                        // 0 to 40.
                        int scrollViewHeightInLayout = scrollViewHeight - initialHeight + scrollYposition;

                        // Negative when scrolling down. Half of the movement is applied, and
                        // integer division truncates toward zero, so a movement of -41 px changes
                        // the size by -20 px.
                        int scrollMovement = prevScrollHeight - scrollViewHeightInLayout;
                        int movePerUnit = scrollMovement / 2;
                        int currentSize = genStatusImage.getLayoutParams().height;
                        // Scrolling down: movePerUnit is negative here, so the image shrinks, and
                        // it is clamped so it never falls below minScopeHeight.
                        if(prevScrollHeight < scrollViewHeightInLayout)
                        { // Scrolling Down
                            int sizePlusIncrement = currentSize + movePerUnit;
                            if (sizePlusIncrement < minScopeHeight) {
                                genStatusImage.getLayoutParams().height = minScopeHeight;
                                genStatusImage.getLayoutParams().width = minScopeHeight;
                            } else {
                                genStatusImage.getLayoutParams().height = sizePlusIncrement;
                                genStatusImage.getLayoutParams().width = sizePlusIncrement;
                            }
                            genStatusImage.requestLayout();
                        }
                        else if (scrollYposition < maxScopeHeight - minScopeHeight && currentSize < maxScopeHeight) // Scrolling Up
                        {
                            int sizePlusIncrement = currentSize + movePerUnit;
                            if (sizePlusIncrement > maxScopeHeight) {
                                genStatusImage.getLayoutParams().height = maxScopeHeight;
                                genStatusImage.getLayoutParams().width = maxScopeHeight;
                            } else {
                                genStatusImage.getLayoutParams().height = sizePlusIncrement;
                                genStatusImage.getLayoutParams().width = sizePlusIncrement;
                            }
                            genStatusImage.requestLayout();
                        }
                        // Updated on every callback, including ones that resize nothing, so the
                        // next difference is measured from the latest position.
                        prevScrollHeight = scrollViewHeightInLayout;
                    }
                });
        generatorStatusLine = view.findViewById(R.id.generatorStatusLine);
        genStartButton = view.findViewById(R.id.genStartButton);
        // A plain click is enough for start; all checks are in startButtonClicked.
        genStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButtonClicked();
            }
        });

        genStopButton = view.findViewById(R.id.genStopButton);
        // A touch listener is used instead of a click listener so press and release can be handled
        // separately for hold-to-prime. Returning true on ACTION_DOWN keeps the later events of
        // the gesture coming, and ACTION_CANCEL is treated like a release so a pending prime timer
        // is cleared when the gesture is taken away.
        genStopButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        ViewCompat.setBackgroundTintList(genStopButton, ColorStateList.valueOf(Color.parseColor("#91160D")));
                        stopButtonPressed();
                        return true;
                    case MotionEvent.ACTION_UP:
                        ViewCompat.setBackgroundTintList(genStopButton, ColorStateList.valueOf(Color.parseColor("#EE2516")));
                        stopButtonReleased();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        ViewCompat.setBackgroundTintList(genStopButton, ColorStateList.valueOf(Color.parseColor("#EE2516")));
                        stopButtonReleased();
                        return true;
                    default:
                        return false;
                }
            }
        });

        genAutoButton = view.findViewById(R.id.genAutoButton);
        genAutoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoButtonClicked();
            }
        });

        houseBatteryImage = view.findViewById(R.id.houseBatteryImage);
        houseBatteryText = view.findViewById(R.id.houseBatteryText);
        engBatterySectionLine = view.findViewById(R.id.engBatterySectionLine);
        engBatterySection = view.findViewById(R.id.engBatterySection);
        engineBatteryImage = view.findViewById(R.id.engineBatteryImage);
        engineBatteryText = view.findViewById(R.id.engineBatteryText);
        // The engine battery section is shown here only when the cached engine battery DC reading
        // is above 0; otherwise it keeps whatever visibility the layout gives it until a DC volts
        // broadcast arrives.
        if (mainActivity != null) {
            if (mainActivity.dcVolts != null) {
                Double dcVolts = mainActivity.dcVolts.getEnginebattDC();
                if (dcVolts > 0) {
                    engBatterySectionLine.setVisibility(View.VISIBLE);
                    engBatterySection.setVisibility(View.VISIBLE);
                }
            }
        }

        tempSectionLine = view.findViewById(R.id.tempSectionLine);
        tempSectionTitle = view.findViewById(R.id.tempSectionTitle);
        temp1Section = view.findViewById(R.id.temp1Section);
        temp1title = view.findViewById(R.id.temp1title);
        temp1temp = view.findViewById(R.id.temp1temp);
        temp1set = view.findViewById(R.id.temp1set);
        temp2Section = view.findViewById(R.id.temp2Section);
        temp2title = view.findViewById(R.id.temp2title);
        temp2temp = view.findViewById(R.id.temp2temp);
        temp2set = view.findViewById(R.id.temp2set);
        temp3Section = view.findViewById(R.id.temp3Section);
        temp3title = view.findViewById(R.id.temp3title);
        temp3temp = view.findViewById(R.id.temp3temp);
        temp3set = view.findViewById(R.id.temp3set);

        outputVolts = view.findViewById(R.id.outputVolts);
        engineHours = view.findViewById(R.id.engineHours);
        maintenanceRegLayout = view.findViewById(R.id.maintenanceRegLayout);
        maintenanceDueLayout = view.findViewById(R.id.maintenanceDueLayout);
        // Both the due and the overdue banners open the alerts screen through the activity.
        maintenanceDueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.goToAlerts();
            }
        });
        maintenanceOverdueLayout = view.findViewById(R.id.maintenanceOverdueLayout);
        maintenanceOverdueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.goToAlerts();
            }
        });

        hoursRemaining = view.findViewById(R.id.hoursRemaining);
        maintenanceTitle = view.findViewById(R.id.maintenanceTitle);
        nextMaintenance = view.findViewById(R.id.nextMaintenance);

        // gensetStatus is normally still null at this point because onResume sets it later, so
        // this call only fills in the next-maintenance text line.
        updateMaintHours();
    }

    @Override
    public void onResume() {
        // Draws from MainActivity's cached status, temperatures and readings first, so the screen
        // is filled without waiting for a broadcast, then registers the live receivers.
        mainActivity.allowBackPressed = false;
        mainActivity.showHeaderView(false);
        gensetStatus = mainActivity.gensetStatus;
        if (gensetStatus != null) {
            updateGensetStatus();
        }
        // Temperatures are drawn even without a status; in that case the set-temperature lines
        // stay hidden because hvacSense cannot be read.
        updateGensetTempData();
        gensetData = mainActivity.gensetData;
        if (gensetData != null) {
            updateGensetData();
        }
        // Each receiver is registered on every resume and paired with an unregister in onPause.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (gensetStatusReceiver != null) {
            IntentFilter gensetStatusFilter = new IntentFilter(ACTION_GENSET_STATUS_UPDATE);
            getActivity().registerReceiver(gensetStatusReceiver, gensetStatusFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetDCVoltsReceiver != null) {
            IntentFilter gensetDCVoltsFilter = new IntentFilter(ACTION_GENSET_DCVOLTS_UPDATE);
            getActivity().registerReceiver(gensetDCVoltsReceiver, gensetDCVoltsFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (updateStatusReceiver != null) {
            IntentFilter updateStatusFilter = new IntentFilter(REQUEST_UPDATE_STATUS);
            getActivity().registerReceiver(updateStatusReceiver, updateStatusFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetTempDataUpdatedReceiver != null) {
            IntentFilter tempDataUpdatedFilter = new IntentFilter(ACTION_GENSET_TEMPDATA_UPDATE);
            getActivity().registerReceiver(gensetTempDataUpdatedReceiver, tempDataUpdatedFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (gensetDataReceiver != null) {
            IntentFilter gensetDataUpdatedFilter = new IntentFilter(ACTION_GENSET_READINGS_UPDATE);
            getActivity().registerReceiver(gensetDataReceiver, gensetDataUpdatedFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (reconnectingReceiver != null) {
            IntentFilter reconnectingFilter = new IntentFilter(ACTION_GATT_RECONNECTING);
            getActivity().registerReceiver(reconnectingReceiver, reconnectingFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (maintHoursUpdatedReceiver != null) {
            IntentFilter maintHoursFilter = new IntentFilter(MAINT_HOURS_UPDATED);
            getActivity().registerReceiver(maintHoursUpdatedReceiver, maintHoursFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The RPC success and failure receivers are only registered while a spinner is up.
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is why each call is wrapped and the exception ignored.
        if (spinner != null) { spinner.dismiss(); }
        try { getActivity().unregisterReceiver(gensetStatusReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(gensetDCVoltsReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(updateStatusReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(gensetTempDataUpdatedReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(gensetDataReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(rpcSuccessReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(rpcFailureReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(reconnectingReceiver); } catch (IllegalArgumentException e) {}
        try { getActivity().unregisterReceiver(maintHoursUpdatedReceiver); } catch (IllegalArgumentException e) {}
        // Restores the header that onResume hid.
        mainActivity.showHeaderView(true);
        super.onPause();
    }

    /**
     * Acts only when the status is 1, which updateGensetStatus shows as stopped, and the
     * activity's stopWait flag is clear; otherwise the tap does nothing. The start button gets the
     * same tint updateGensetStatus uses when starting is unavailable, and state "starting" lets
     * rpcFailureReceiver show a failed-to-start alert.
     */
    private void startButtonClicked() {
        if (gensetStatus != null) {
            if (gensetStatus.getGenStatus() == 1 && !mainActivity.stopWait) {
                startSpinner("Starting Generator...");
                ViewCompat.setBackgroundTintList(genStartButton, ColorStateList.valueOf(Color.parseColor("#828180")));
                generatorStatusLine.setText("Generator Starting...");
                state = "starting";
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_START_GEN, null));
            }
        }
    }

    /**
     * Hold-to-prime only applies while the status is 1. Holding for one second sets state to
     * "priming" and sends the prime-start RPC; a release before then cancels the task in
     * stopButtonReleased, so nothing is sent.
     */
    private void stopButtonPressed() {
        primerCount = 1;
        if (gensetStatus != null) {
            if (gensetStatus.getGenStatus() == 1) {
                generatorStatusLine.setTextColor(Color.parseColor("#EC7701"));
                generatorStatusLine.setText("Hold to prime...");
                primerHandler = new Handler();
                // The runnable is stored in primerRunnable as it is posted so that removeCallbacks
                // can cancel this exact task later.
                primerHandler.postDelayed(primerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        state = "priming";
                        bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GEN_PRIME_START, null));
                    }
                }, 1000);
            }
        }
    }

    /**
     * Worked cases: a quick tap while stopped cancels the timer, finds status 1 and state not
     * "priming", and just redraws the status. A release while running sends the stop RPC with a
     * spinner. A release after priming began (state "priming" or status 4) sends prime-stop.
     */
    private void stopButtonReleased() {
        primerCount = 1;
        if (primerHandler != null) {
            primerHandler.removeCallbacks(primerRunnable);
        }
        if (gensetStatus != null) {
            // state is compared with == against string literals, so the checks depend on state
            // holding the same literal instances assigned elsewhere in this class.
            if (gensetStatus.getGenStatus() != 4 && state != "priming") {
                if (gensetStatus.getGenStatus() == 1) {
                    updateGensetStatus();
                } else if (gensetStatus.getGenStatus() != 1) {
                    startSpinner("Stopping Generator...");
                    generatorStatusLine.setTextColor(Color.parseColor("#FFFFFF"));
                    generatorStatusLine.setText("Generator Stopping...");
                    state = "stopping";
                    bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_STOP_GEN, null));
                }
            } else {
                // Reached when the status is 4 or state is "priming". The redraw right after the
                // send sees state "stoppingPrime", so at status 4 it shows "Stopping Prime..." and
                // cancels the priming counter.
                state = "stoppingPrime";
                startSpinner("Stopping Prime...");
                bluetoothModule.requestRPCSend(new RPC(RPCDef.RPC_GEN_PRIME_STOP, null));

                updateGensetStatus();
            }
        }
    }

    private void autoButtonClicked() {
        // Turning auto mode on needs a confirmation dialog. With an accelerometer fault flagged,
        // an acknowledge-only dialog is shown and nothing is sent. Turning it off is sent
        // immediately.
        // Nothing to switch until the first status has arrived.
        if (gensetStatus == null) {
            return;
        }
        if (gensetStatus.getGenMode() != 1) {
            if (mainActivity != null && mainActivity.isAccelFault()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                // The dialog is created from the builder first and given its view afterwards; the
                // local reference is captured by the acknowledge listener so that button can close
                // it.
                AlertDialog accelFaultAlert = builder.create();
                accelFaultAlert.setCancelable(false);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.accel_fault_alert, null);
                Button ackButton = dialogLayout.findViewById(R.id.ackButton);

                ackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accelFaultAlert.dismiss();
                    }
                });

                accelFaultAlert.setView(dialogLayout);
                accelFaultAlert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                // Stored in the field that the acknowledge and cancel listeners below dismiss.
                alertDialog = builder.create();
                alertDialog.setCancelable(false);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.auto_mode_alert, null);
                Button ackButton = dialogLayout.findViewById(R.id.ackButton);
                Button cancelButton = dialogLayout.findViewById(R.id.cancelButton);

                ackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The dialog is closed before toggling; toggleAutoMode reads gensetStatus
                        // at confirm time, which may differ from the status when the dialog
                        // opened.
                        toggleAutoMode();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setView(dialogLayout);
                alertDialog.show();
            }
        } else {
            toggleAutoMode();
        }
    }

    /**
     * Sends the opposite of the current mode: mode 1 sends RPC_ON_OFF_MODE_OFF, any other mode
     * sends RPC_ON_OFF_MODE_ON. The spinner registers the RPC reply receivers that will dismiss
     * it. Requires gensetStatus to be non-null.
     */
    private void toggleAutoMode() {
        startSpinner("Switching Auto Mode...");
        RPC setOnOffMode = new RPC(gensetStatus.getGenMode() == 1 ? RPCDef.RPC_ON_OFF_MODE_OFF : RPCDef.RPC_ON_OFF_MODE_ON, null);
        bluetoothModule.requestRPCSend(setOnOffMode);
    }

    /**
     * Asks the controller to send its attributes; no reply is handled here.
     */
    private void requestValues() {
        RPC getStateReq = new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null);
        bluetoothModule.requestRPCSend(getStateReq);
    }

    /**
     * Only reveals the temperature header and the slots that have a sensor assigned; hiding is
     * done in updateGensetTempData, and a slot shown once stays visible for the life of this view.
     */
    private void showTempSensors() {
        tempSectionLine.setVisibility(View.VISIBLE);
        tempSectionTitle.setVisibility(View.VISIBLE);

        if (tempSensor1 != null) {
            temp1Section.setVisibility(View.VISIBLE);
        }
        if (tempSensor2 != null) {
            temp2Section.setVisibility(View.VISIBLE);
        }
        if (tempSensor3 != null) {
            temp3Section.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires gensetStatus to be non-null, since it is read without a check. Sets the auto button
     * background from the mode, the status image and line from genStatus and state, both battery
     * icons from their charge values, and then refreshes the maintenance banner.
     */
    public void updateGensetStatus() {
        int genStatus = gensetStatus.getGenStatus();
        int genMode = gensetStatus.getGenMode();

        if (genMode == 1) {
            genAutoButton.setBackgroundResource(R.drawable.automode_on);
        } else {
            genAutoButton.setBackgroundResource(R.drawable.automode_off);
        }

        // Status 2 is drawn as running: any spinner is closed and state becomes "running". In auto
        // mode the prefill flag wins over the temperature and battery reasons.
        if (genStatus == 2) {
            generatorStatusLine.setTextColor(Color.parseColor("#FFFFFF"));
            if (spinner != null) {
                spinner.dismiss();
            }
            state = "running";

            if (genMode == 1) {
                genStatusImage.setImageResource(R.drawable.generator_on_auto);
                if (gensetStatus.getOnPrefill() == 1) {
                    generatorStatusLine.setText("Quiet Time (Prefill)");
                } else {
                    boolean reasonAC = (gensetStatus.getOnTemp() == 1);
                    boolean reasonBattery = (gensetStatus.getOnBatt() == 1);

                    if (reasonAC && reasonBattery) {
                        generatorStatusLine.setText("Auto Mode (Air Conditioning, Battery)");
                    } else if (reasonAC) {
                        generatorStatusLine.setText("Auto Mode (Air Conditioning)");
                    } else if (reasonBattery) {
                        generatorStatusLine.setText("Auto Mode (Battery)");
                    } else if (gensetStatus.getOnMinRT() == 1) {
                        generatorStatusLine.setText("Auto Mode");
                    } else {
                        generatorStatusLine.setText("Auto Mode");
                    }
                }
            } else {
                genStatusImage.setImageResource(R.drawable.generator_on);
                generatorStatusLine.setText("Generator Running");
            }

            ViewCompat.setBackgroundTintList(genStartButton, ColorStateList.valueOf(Color.parseColor("#828180")));
        } else if (genStatus == 3) {
            ViewCompat.setBackgroundTintList(genStartButton, ColorStateList.valueOf(Color.parseColor("#828180")));
            generatorStatusLine.setTextColor(Color.parseColor("#FFFFFF"));
            generatorStatusLine.setText("Generator Cranking...");
        } else if (genStatus == 1) {
            primerCount = 1;
            generatorStatusLine.setTextColor(Color.parseColor("#FFFFFF"));
            if (spinner != null) {
                spinner.dismiss();
            }
            state = "stopped";

            if (genMode == 1) {
                genStatusImage.setImageResource(R.drawable.generator_off_auto);
                if (gensetStatus.getQuietStatus() == 1) {
                    generatorStatusLine.setText("Quiet Time");
                } else {
                    if (gensetStatus.getHvacSense() == 1) {
                        generatorStatusLine.setText("Auto Mode (Air Conditioning, Battery)");
                    } else {
                        generatorStatusLine.setText("Auto Mode (Battery)");
                    }
                }
            } else {
                genStatusImage.setImageResource(R.drawable.generator_off);
                generatorStatusLine.setText("Generator Stopped");
            }

            // While stopWait is set, the start button keeps the tint used when starting is
            // unavailable, matching the refusal in startButtonClicked.
            if (mainActivity.stopWait) {
                ViewCompat.setBackgroundTintList(genStartButton, ColorStateList.valueOf(Color.parseColor("#828180")));
            } else {
                ViewCompat.setBackgroundTintList(genStartButton, ColorStateList.valueOf(Color.parseColor("#28C02F")));
            }
        } else if (genStatus == 4) {
            generatorStatusLine.setTextColor(Color.parseColor("#EC7701"));
            if (state == "stoppingPrime") {
                generatorStatusLine.setText("Stopping Prime...");
                if (primerHandler != null) {
                    primerHandler.removeCallbacks(primerRunnable);
                }
            } else if (state == "priming") {
                // On each status-4 update the old task is cancelled and a fresh one is posted. For
                // example, the first update shows "1 Second", after one second the count becomes 2
                // and shows "2 Seconds", and so on each second. A later status-4 update restarts
                // the one-second wait but keeps the current count, because primerCount is not
                // reset here.
                if (primerCount == 1) {
                    generatorStatusLine.setText("Priming : " + primerCount + " Second");
                }
                if (primerHandler != null) {
                    primerHandler.removeCallbacks(primerRunnable);
                }
                primerHandler = new Handler();
                primerHandler.postDelayed(primerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        primerCount += 1;
                        generatorStatusLine.setText("Priming : " + primerCount + " Seconds");
                        // The runnable reposts itself through the field, so
                        // removeCallbacks(primerRunnable) elsewhere stops the whole chain.
                        primerHandler.postDelayed(primerRunnable, 1000);
                    }
                }, 1000);
            } else {
                generatorStatusLine.setText("Priming");
            }
        }

        // Charge above 66 shows battery100, exactly 66 shows battery60, exactly 33 shows
        // battery30, and any other value, such as 50 or 0, shows battery0. The engine battery
        // below uses the same mapping.
        int soc1 = gensetStatus.getSocHouse();
        houseBatteryText.setText(soc1 + "%");
        if (soc1 > 66) {
            houseBatteryImage.setImageResource(R.drawable.battery100);
        } else if (soc1 == 66) {
            houseBatteryImage.setImageResource(R.drawable.battery60);
        } else if (soc1 == 33) {
            houseBatteryImage.setImageResource(R.drawable.battery30);
        } else {
            houseBatteryImage.setImageResource(R.drawable.battery0);
        }

        int soc2 = gensetStatus.getSocEngine();
        engineBatteryText.setText(soc2 + "%");
        if (soc2 > 66) {
            engineBatteryImage.setImageResource(R.drawable.battery100);
        } else if (soc2 == 66) {
            engineBatteryImage.setImageResource(R.drawable.battery60);
        } else if (soc2 == 33) {
            engineBatteryImage.setImageResource(R.drawable.battery30);
        } else {
            engineBatteryImage.setImageResource(R.drawable.battery0);
        }

        updateMaintHours();
    }
    /**
     * These helpers read the parcelable extras under fixed keys; getParcelableExtra returns null
     * when the key is absent.
     */
    private GensetStatus getGensetInfoObject(Intent intent) {
        return intent.getParcelableExtra("gensetStatus");
    }
    private DCVolts getDCVoltsObject(Intent intent) {
        return intent.getParcelableExtra("dcVolts");
    }

    private GensetData getGensetDataObject(Intent intent) {
        return intent.getParcelableExtra("gensetData");
    }

    /**
     * Places each sensor from MainActivity's collection into one of three slots. A sensor with
     * order 1, 2 or 3 goes to that slot. A sensor with order 0 takes the first slot that is empty
     * or already holds its nickname. For example, on a first call with order-0 sensors "A" then
     * "B", A fills slot 1, and B skips slot 1 (it holds A) and fills slot 2.
     */
    private void updateGensetTempData() {
        boolean foundSensor1 = false, foundSensor2 = false, foundSensor3 = false;

        // With no sensors, only the section line and title are hidden; slot sections shown earlier
        // keep their visibility.
        if (mainActivity == null || mainActivity.tempSensors == null || mainActivity.tempSensors.isEmpty()) {
            tempSectionLine.setVisibility(View.GONE);
            tempSectionTitle.setVisibility(View.GONE);
        } else {
            for (GensetTempData tempData : mainActivity.tempSensors.values()) {
                int order = tempData.getOrder();
                String nickName = tempData.getNickName();
                // Because of the else-if chain, a sensor that matches slot 1 never reaches slots 2
                // or 3, and a sensor that matches no slot is not drawn.
                if ((order == 0 && (tempSensor1 == null || tempSensor1.getNickName().equals(nickName))) || order == 1) {
                    tempSensor1 = tempData;
                    temp1title.setText(nickName + " Temp.");
                    // A sensor with a communication alert shows "DISABLED" and hides its
                    // set-temperature line.
                    if ((tempSensor1.getCommAlerted()) || (tempData != null && tempData.getCommAlerted())) {
                        temp1temp.setText("DISABLED");
                        temp1temp.setTextColor(Color.parseColor("#FF1010"));
                        temp1set.setVisibility(View.GONE);
                    } else {
                        // A reading of 0 shows a dash and leaves the set-temperature line as it
                        // was.
                        if (tempData.getRemoteTemp() != 0) {
                            temp1temp.setText(tempData.getRemoteTemp() + " \u2109");
                            // The threshold line appears only when the status reports hvacSense 1;
                            // the threshold is placed in a font tag and rendered through
                            // Html.fromHtml so it shows in its own color.
                            if (gensetStatus != null && gensetStatus.getHvacSense() == 1) {
                                String setTempText = "(Set Temp. <font color='red'>" + tempData.getThreshold() + "</font> \u2109)";
                                temp1set.setText(Html.fromHtml(setTempText), TextView.BufferType.SPANNABLE);
                                temp1set.setVisibility(View.VISIBLE);
                            } else {
                                temp1set.setVisibility(View.GONE);
                            }
                        } else {
                            temp1temp.setText("-");
                        }
                        temp1temp.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    showTempSensors();
                    foundSensor1 = true;
                } else if ((order == 0 && (tempSensor2 == null || tempSensor2.getNickName().equals(nickName))) || order == 2) {
                    tempSensor2 = tempData;
                    temp2title.setText(nickName + " Temp.");
                    if ((tempSensor2.getCommAlerted()) || (tempData != null && tempData.getCommAlerted())) {
                        temp2temp.setText("DISABLED");
                        temp2temp.setTextColor(Color.parseColor("#FF1010"));
                        temp2set.setVisibility(View.GONE);
                    } else {
                        if (tempData.getRemoteTemp() != 0) {
                            temp2temp.setText(tempData.getRemoteTemp() + " \u2109");
                            if (gensetStatus != null && gensetStatus.getHvacSense() == 1) {
                                String setTempText = "(Set Temp. <font color='red'>" + tempData.getThreshold() + "</font> \u2109)";
                                temp2set.setText(Html.fromHtml(setTempText), TextView.BufferType.SPANNABLE);
                                temp2set.setVisibility(View.VISIBLE);
                            } else {
                                temp2set.setVisibility(View.GONE);
                            }
                        } else {
                            temp2temp.setText("-");
                        }
                        temp2temp.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    showTempSensors();
                    foundSensor2 = true;
                } else if ((order == 0 && (tempSensor3 == null || tempSensor3.getNickName().equals(nickName))) || order == 3) {
                    tempSensor3 = tempData;
                    temp3title.setText(nickName + " Temp.");
                    if ((tempSensor3.getCommAlerted()) || (tempData != null && tempData.getCommAlerted())) {
                        temp3temp.setText("DISABLED");
                        temp3temp.setTextColor(Color.parseColor("#FF1010"));
                        temp3set.setVisibility(View.GONE);
                    } else {
                        if (tempData.getRemoteTemp() != 0) {
                            temp3temp.setText(tempData.getRemoteTemp() + " \u2109");
                            if (gensetStatus != null && gensetStatus.getHvacSense() == 1) {
                                String setTempText = "(Set Temp. <font color='red'>" + tempData.getThreshold() + "</font> \u2109)";
                                temp3set.setText(Html.fromHtml(setTempText), TextView.BufferType.SPANNABLE);
                                temp3set.setVisibility(View.VISIBLE);
                            } else {
                                temp3set.setVisibility(View.GONE);
                            }
                        } else {
                            temp3temp.setText("-");
                        }
                        temp3temp.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    showTempSensors();
                    foundSensor3 = true;
                }
                // These checks run after every sensor, so a slot not yet filled at that point has
                // its set-temperature line hidden; a slot filled later in the same loop can show
                // it again.
                if (!foundSensor1) {
                    temp1set.setVisibility(View.GONE);
                }
                if (!foundSensor2) {
                    temp2set.setVisibility(View.GONE);
                }
                if (!foundSensor3) {
                    temp3set.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requires gensetData to be non-null; a missing voltage or hours value shows a dash.
     */
    private void updateGensetData() {
        if (gensetData.getOutputVolts() == null) {
            outputVolts.setText("-");
        } else {
            outputVolts.setText(String.valueOf(gensetData.getOutputVolts()));
        }
        if (gensetData.getEngineHours() == null) {
            engineHours.setText("-");
        } else {
            engineHours.setText(String.valueOf(gensetData.getEngineHours()));
        }
    }

    /**
     * Each call builds a new non-cancelable dialog and overwrites the spinner reference. It also
     * registers the success and failure receivers, which unregister themselves on the first reply,
     * so every command that shows a spinner gets exactly one reply handled.
     */
    private void startSpinner(String message) {
        spinner = new ProgressDialog(getContext());
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.setCancelable(false);
        spinner.setMessage(message);
        spinner.show();
        if (rpcSuccessReceiver != null) {
            IntentFilter rpcSuccessFilter = new IntentFilter(ACTION_GENSET_RPC_SUCCESS);
            getActivity().registerReceiver(rpcSuccessReceiver, rpcSuccessFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (rpcFailureReceiver != null) {
            IntentFilter rpcFailureFilter = new IntentFilter(ACTION_GENSET_RPC_FAILURE);
            getActivity().registerReceiver(rpcFailureReceiver, rpcFailureFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Run hours are rounded up before subtraction. With 250 maintenance hours and 900000 run
     * seconds, runHours is 250 and hoursLeft is 0, which shows the due banner. At 900001 seconds
     * runHours becomes 251 and hoursLeft becomes -1, which shows the overdue banner.
     */
    private void updateMaintHours() {
        int setMaintHours = mainActivity.getMaintHours();
        nextMaintenance.setText("Schedule a Maintenance at " + setMaintHours + " Generator Hours");
        if (gensetStatus != null) {
            // When the maintenance setting is 0, or there is no status yet, the three banners keep
            // their current visibility and only the text line is updated.
            if (setMaintHours != 0) {
                int runSeconds = gensetStatus.getRunSeconds();
                int runHours = (int) Math.ceil(runSeconds / 3600.0);

                int hoursLeft = setMaintHours - runHours;

                if (hoursLeft > 0) {
                    maintenanceRegLayout.setVisibility(View.VISIBLE);
                    maintenanceDueLayout.setVisibility(View.GONE);
                    maintenanceOverdueLayout.setVisibility(View.GONE);
                    maintenanceTitle.setText("Time to next maintenance interval:");
                    maintenanceTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    hoursRemaining.setText(hoursLeft + " Hrs.");
                    hoursRemaining.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (hoursLeft == 0) {
                    maintenanceRegLayout.setVisibility(View.GONE);
                    maintenanceDueLayout.setVisibility(View.VISIBLE);
                    maintenanceOverdueLayout.setVisibility(View.GONE);
                } else if (hoursLeft < 0) {
                    maintenanceRegLayout.setVisibility(View.GONE);
                    maintenanceDueLayout.setVisibility(View.GONE);
                    maintenanceOverdueLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * An unchanged status is ignored to avoid redrawing, using GensetStatus.equals. The
     * temperature slots are redrawn only when hvacSense changes, because that flag decides whether
     * the set-temperature lines appear.
     */
    private BroadcastReceiver gensetStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GensetStatus receiverStatus = getGensetInfoObject(intent);
            if (!receiverStatus.equals(gensetStatus)) {
                // Stored before the temperature redraw, which reads hvacSense from it.
                GensetStatus previousStatus = gensetStatus;
                gensetStatus = receiverStatus;
                if (previousStatus != null) {
                    if (receiverStatus.getHvacSense() != previousStatus.getHvacSense()) {
                        updateGensetTempData();
                    }
                }
                updateGensetStatus();
            }
        }
    };

    /**
     * Unlike the check in onViewCreated, this receiver also hides the engine battery section when
     * the reading is 0 or below.
     */
    private BroadcastReceiver gensetDCVoltsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DCVolts dcVolts = getDCVoltsObject(intent);
            if (dcVolts != null) {
                Double voltage = dcVolts.getEnginebattDC();
                if (voltage > 0) {
                    engBatterySectionLine.setVisibility(View.VISIBLE);
                    engBatterySection.setVisibility(View.VISIBLE);
                } else {
                    engBatterySectionLine.setVisibility(View.GONE);
                    engBatterySection.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Redraws from the stored status without reading the intent; it relies on gensetStatus already
     * being set.
     */
    private BroadcastReceiver updateStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGensetStatus();
        }
    };

    /**
     * Redraws from MainActivity's sensor collection; the intent carries nothing that is read here.
     */
    private BroadcastReceiver gensetTempDataUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGensetTempData();
        }
    };

    /**
     * An unchanged reading is ignored, using GensetData.equals.
     */
    private BroadcastReceiver gensetDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GensetData receiverData = getGensetDataObject(intent);

            if (!receiverData.equals(gensetData)) {
                gensetData = receiverData;
                updateGensetData();
            }
        }
    };

    /**
     * Closes the spinner and unregisters both reply receivers, so only the first reply after
     * startSpinner is handled.
     */
    private BroadcastReceiver rpcSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (spinner != null) {
                spinner.dismiss();
            }
            try { getActivity().unregisterReceiver(rpcSuccessReceiver); } catch (IllegalArgumentException e) {}
            try { getActivity().unregisterReceiver(rpcFailureReceiver); } catch (IllegalArgumentException e) {}
        }
    };

    /**
     * A failure shows an alert only when state is "starting"; failures of other commands just
     * close the spinner. Both reply receivers are then unregistered, as on success.
     */
    private BroadcastReceiver rpcFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (spinner != null) {
                spinner.dismiss();
            }
            if (state == "starting") {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Generator Failed to Start");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            try { getActivity().unregisterReceiver(rpcSuccessReceiver); } catch (IllegalArgumentException e) {}
            try { getActivity().unregisterReceiver(rpcFailureReceiver); } catch (IllegalArgumentException e) {}
        }
    };

    /**
     * A reconnect while priming stops the counter and moves state to "stopping", so a later
     * release takes the priming branch only if the status is still 4.
     */
    private BroadcastReceiver reconnectingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (state == "priming") {
                primerCount = 1;
                if (primerHandler != null) {
                    primerHandler.removeCallbacks(primerRunnable);
                }
                state = "stopping";
            }
        }
    };

    /**
     * Refreshes the maintenance banner when the activity reports new maintenance hours.
     */
    private BroadcastReceiver maintHoursUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMaintHours();
        }
    };
}
