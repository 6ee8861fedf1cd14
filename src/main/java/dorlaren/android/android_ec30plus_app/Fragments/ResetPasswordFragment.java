/*
 * Lets the user change the device passphrase. The typed current password is checked against the
 * one MainActivity holds. On a match the fragment registers a status receiver and sends the new
 * password, UTF-8 encoded then Base64, in a set-passphrase RPC. The status broadcast either stores
 * the new password in MainActivity and clears the fields, or reports a failure. The status
 * receiver is registered only when save is pressed and is removed in onPause.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.R;

public class ResetPasswordFragment extends Fragment {

    MainActivity mainActivity;

    BluetoothModule bluetoothModule;

    /**
     * Broadcast action whose "status" extra is 1 when the device accepted the new passphrase; any
     * other value, or no extras at all, is treated as failure.
     */
    public static final String ACTION_GENSET_RPC_STATUS =
            "dorlaren.android.android_ec30plus_app.ACTION_GENSET_RPC_STATUS";

    Context ctx;

    ProgressDialog spinner;

    EditText currentPassword;
    EditText newPassword;

    ImageButton showHideCurrentBtn;
    ImageButton showHideNewBtn;
    Button saveButton;

    /**
     * Each flag tracks whether its field currently masks its text; both fields start masked.
     */
    boolean currentHidden = true;
    boolean newHidden = true;

    /**
     * Handles the answer to a set-passphrase request. On status 1 it stores the new password in
     * MainActivity before clearing the fields, because the value is read from the field, so those
     * steps cannot be swapped. The spinner it dismisses is the one saveButtonClicked creates
     * before registering this receiver.
     */
    private BroadcastReceiver appCodeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            spinner.dismiss();

            Bundle b = intent.getExtras();

            if(b != null && (Integer) b.get("status") == 1){
                mainActivity.setDevicePassword(newPassword.getText().toString());
                newPassword.setText("");
                currentPassword.setText("");

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Password Reset");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Reset Password Failed");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    };

    public ResetPasswordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ctx = getActivity();

        mainActivity = MainActivity.getInstance();
        bluetoothModule = BluetoothModule.getInstance();

        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        saveButtonClicked();
                    }
                }
        );

        currentPassword = view.findViewById(R.id.currentPassword);
        newPassword = view.findViewById(R.id.newPassword);
        newPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only allow saving once the new password has at least 8 characters
                if (s.length() >= 8) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.GONE);
                }
            }
        });


        showHideCurrentBtn = view.findViewById(R.id.showHideCurrentBtn);
        // Switches the current-password field between plain and masked text and flips
        // currentHidden to match.
        showHideCurrentBtn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        if (currentHidden) {
                            currentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            currentHidden = false;
                        } else {
                            currentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            currentHidden = true;
                        }

                        // Puts the cursor back at the end of the text after the transformation
                        // changes, so typing continues where it left off.
                        currentPassword.setSelection(currentPassword.getText().length());
                    }
                }
        );

        showHideNewBtn = view.findViewById(R.id.showHideNewBtn);
        showHideNewBtn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        if (newHidden) {
                            newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            newHidden = false;
                        } else {
                            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            newHidden = true;
                        }

                        newPassword.setSelection(newPassword.getText().length());
                    }
                }
        );
    }

    /**
     * The device is contacted only when the typed current password matches the one MainActivity
     * holds. On a match this shows a spinner, registers the status receiver and sends the new
     * password; otherwise it shows an error dialog.
     */
    private void saveButtonClicked() {
        // Check Current Password is correct
        if (currentPassword.getText().toString().equals(mainActivity.getDevicePassword())) {
            // Start a spinner
            spinner = new ProgressDialog(getContext());
            spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            spinner.setCancelable(false);
            spinner.setMessage("Resetting Password");
            spinner.show();

            // Registered here, just before sending, and unregistered in onPause, so status
            // broadcasts are heard only after a save attempt.
            if (appCodeStatusReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_GENSET_RPC_STATUS);
                getActivity().registerReceiver(appCodeStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }


            try {
                // Create New Passphrase
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // The password is converted to UTF-8 bytes and then to Base64 with NO_WRAP, so the
                // string has no line breaks. For example, an 8-character ASCII password gives 8
                // bytes and a 12-character string.
                output.write(newPassword.getText().toString().getBytes(StandardCharsets.UTF_8));

                byte[] outputBytes = output.toByteArray();

                String passphrase = Base64.encodeToString(outputBytes, Base64.NO_WRAP);

                // Send RPC to set new password
                ArrayList<RPCParameter> params = new ArrayList<>();
                // The parameters are an 'L' value of 0 followed by the encoded passphrase as an
                // 'S' string.
                params.add(new RPCParameter('L', 0));
                params.add(new RPCParameter('S', passphrase));
                RPC request = new RPC(RPCDef.RPC_SET_PASSPHRASE, params);

                bluetoothModule.requestRPCSend(request);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Current Password is incorrect");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onResume() {
        // Disables back navigation while this screen is shown, unlike QuietTimeFragment, which
        // allows it.
        mainActivity.allowBackPressed = false;
        super.onResume();
    }
    @Override
    public void onPause() {
        // Closes the spinner and drops the status receiver. The catch covers the case where save
        // was never pressed, so the receiver was never registered.
        if (spinner != null) {
            spinner.dismiss();
        }

        try {
            getActivity().unregisterReceiver(appCodeStatusReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }

        super.onPause();
    }
}
