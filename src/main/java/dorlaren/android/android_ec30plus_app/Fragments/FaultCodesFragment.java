/*
 * Shows the generator's stored fault codes as a list of rows, newest first. requestValues asks the
 * shared BluetoothModule to send an RPC_FAULTCODEALL request each time the screen resumes, after a
 * login-success broadcast, and after a broadcast carrying a nonzero fault code. The reply arrives
 * as a broadcast holding an RPC, which gensetRpcReceiver parses into TimeCode items and draws into
 * scrollLayout, replacing any rows already there. All three receivers are registered in onResume
 * and removed in onPause, so broadcasts sent while the screen is paused are not handled.
 * initComponents runs from onViewCreated, before onResume, and sets the BluetoothModule and
 * scrollLayout that the request and the reply handler use.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.Models.TimeCode;
import dorlaren.android.android_ec30plus_app.R;

public class FaultCodesFragment extends Fragment {

    Context ctx;
    MainActivity mainActivity;
    BluetoothModule bluetoothModule;
    ProgressDialog spinner;
    LinearLayout scrollLayout;
    LayoutInflater liInflater;

    public FaultCodesFragment() {
        // Required empty public constructor
    }

    /**
     * These action strings are the filters registered in onResume; a LOGIN_SUCCESS broadcast makes
     * the screen fetch the list again.
     */
    public static final String ACTION_GENSET_RPC_RECEIVED = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_RECEIVED", LOGIN_SUCCESS = "dorlaren.android.android_ec30plus_app.LOGIN_SUCCESS";
    public final String ACTION_GENSET_FAULT_CODE = "dorlaren.android.android_ec30plus_app.ACTION_GENSET_FAULT_CODE";
    /**
     * Receives every RPC broadcast, but only an opcode that RPCDef.lookup maps to
     * "RPC_FAULTCODEALL" has any effect; other opcodes fall through the switch unchanged.
     */
    private BroadcastReceiver gensetRpcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RPC rpc = intent.getParcelableExtra("rpc");
            switch (RPCDef.lookup(rpc.getOpCode())) {
                case "RPC_FAULTCODEALL":
                    // Both a null result and an empty list take the else branch and show "No fault
                    // found.".
                    List<TimeCode> timeCodes = RPCDef.parseTimeCodesArray(rpc);

                    if (timeCodes != null && !timeCodes.isEmpty() ) {
                        TextView tvTitle = getView().findViewById(R.id.faultCodeTitle);
                        tvTitle.setText("Fault code(s) with description");
                        // Clearing first means a second reply, for example one after login and
                        // another after resume, replaces the list instead of adding to it.
                        scrollLayout.removeAllViews();
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Newest fault first
                        Collections.sort(timeCodes, new Comparator<TimeCode>() {
                            @Override
                            public int compare(TimeCode first, TimeCode second) {
                                // The arguments are swapped, comparing second to first, so the
                                // later of two timestamps sorts ahead of the earlier one.
                                return second.getTimeStamp().compareTo(first.getTimeStamp());
                            }
                        });

                        // The formatters are built once per reply and reused for every row; "hh:mm
                        // a" is a 12-hour clock with a marker, so 14:05 shows as 02:05 PM in an
                        // English locale.
                        SimpleDateFormat faultDate = new SimpleDateFormat("dd MMM yy"), faultTime = new SimpleDateFormat("hh:mm a");
                        for (TimeCode fault: timeCodes) {
                            // The row is inflated without a parent and attached by addView at the
                            // end of the loop.
                            View view = inflater.inflate(R.layout.fault_code_row, null);
                            TextView tvDate = view.findViewById(R.id.faultCodeDate);
                            tvDate.setText(faultDate.format(fault.getTimeStamp()));
                            TextView tvTime = view.findViewById(R.id.faultCodeTime);
                            tvTime.setText(faultTime.format(fault.getTimeStamp()));
                            TextView tvCode = view.findViewById(R.id.faultCode);
                            tvCode.setText(String.valueOf(fault.getCode()));
                            // This text stays when the code has no description to look up.
                            String description = "Model specific fault. Refer to Operator Manual.";
                            try {
                                // If the lookup yields nothing for this code, calling
                                // getDescription on the result throws, and the catch below keeps
                                // the default text.
                                description = mainActivity.faultCodeMap.get(fault.getCode()).getDescription();
                            } catch (Exception e) {
                                // Use default description
                            }
                            TextView tvDescription = view.findViewById(R.id.faultCodeDescription);
                            tvDescription.setText(description);
                            scrollLayout.addView(view);
                        }
                    } else {
                        // Rows from an earlier reply go too, so none stays under this title.
                        scrollLayout.removeAllViews();
                        TextView tvTitle = getView().findViewById(R.id.faultCodeTitle);
                        tvTitle.setText("No fault found.");
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver faultCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so only a broadcast that carries a nonzero code sends a
            // new request for the full list.
            int fault = intent.getIntExtra("faultCode", 0);
            if (fault != 0) {
                requestValues();
            }
        }
    };

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestValues();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity supplies the inflater service used when rows are built.
        this.ctx = getActivity();
        mainActivity = MainActivity.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.liInflater = inflater;
        return inflater.inflate(R.layout.fragment_fault_codes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initComponents(view);
    }

    @Override
    public void onResume() {
        mainActivity.allowBackPressed = true;
        if (gensetRpcReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_RECEIVED);
            getActivity().registerReceiver(gensetRpcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (faultCodeReceiver != null) {
            IntentFilter filter = new IntentFilter(ACTION_GENSET_FAULT_CODE);
            getActivity().registerReceiver(faultCodeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        if (loginSuccessReceiver != null) {
            IntentFilter filter = new IntentFilter(LOGIN_SUCCESS);
            getActivity().registerReceiver(loginSuccessReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // The request goes out after the receivers are registered, so a reply cannot arrive before
        // the fault-list receiver is listening.
        requestValues();
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            getActivity().unregisterReceiver(gensetRpcReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        try {
            getActivity().unregisterReceiver(faultCodeReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        try {
            getActivity().unregisterReceiver(loginSuccessReceiver);
        } catch (IllegalArgumentException ex) {
            // Will arise if we try to unregister a receiver that's not registered
        }
        super.onPause();
    }

    private void initComponents(View v) {
        bluetoothModule = BluetoothModule.getInstance();
        // This layout must exist before any reply is handled, since both branches of the reply
        // handler clear it.
        scrollLayout = v.findViewById(R.id.scroll_layout);
    }

    private void requestValues() {
        RPC rpc = new RPC(RPCDef.RPC_FAULTCODEALL, null);
        bluetoothModule.requestRPCSend(rpc);
    }
}
