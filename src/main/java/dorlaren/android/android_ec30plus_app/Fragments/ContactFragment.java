/*
 * Shows a contact screen with a phone number and a web address. Tapping the number places a call
 * through ACTION_CALL once CALL_PHONE permission is held. Without that permission it first asks
 * for it, and onRequestPermissionsResult retries the call when it is granted. On devices without
 * telephony it only shows the number in a dialog. Tapping the web text opens it in a browser.
 * full_number turns keypad letters in the number into digits before dialing.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import dorlaren.android.android_ec30plus_app.R;

public class ContactFragment extends Fragment {

    TextView contactCall;
    TextView contactWeb;
    Context ctx;
    /**
     * Lets onRequestPermissionsResult recognise the answer to the CALL_PHONE request made in
     * callSupport.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final String TAG = "ContactFragment";
    int position = 0;

    public ContactFragment() {
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();

        // The position argument is read only on a fresh creation, not when state is being
        // restored.
        if (savedInstanceState == null && getArguments() != null) {
            position = getArguments().getInt("position", 0);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        contactCall = view.findViewById(R.id.contactCall);
        contactCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                callSupport();
            }
        });
        contactWeb = view.findViewById(R.id.contactWeb);
        // LinkMovementMethod makes any links inside the text tappable; the click listener below
        // also opens the whole text as a web address.
        contactWeb.setMovementMethod(LinkMovementMethod.getInstance());
        contactWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                String url = contactWeb.getText().toString();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://" + url));
                startActivity(i);
            }
        });
    }

    private void callSupport() {
        // Devices without telephony skip the permission request entirely and go to the dialog
        // branch.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
            else {
                startActivity(
                        new Intent(Intent.ACTION_CALL).setData(
                                Uri.parse("tel:" + full_number(contactCall.getText().toString().replace("-", "")))));
            }
        } else {
            // Without a phone feature, the number is only shown to the user, with a single OK
            // button that dismisses the dialog.
            final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setMessage("You call Example Power at " + contactCall.getText());
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, for example when the request is cancelled, is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callSupport();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                    final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                    alertDialog.setMessage("You need to give permission to make calls");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    //get the equivalent numbers for letters input in a string, as digits so leading zeros stay

    public static String full_number(String phoneNumber)
    {
        // Builds a new string one input character at a time; unmapped characters add nothing, so
        // the result can be shorter than the input.
        StringBuilder number=new StringBuilder();
        int len=phoneNumber.length();
        for (int i=0; i<len; i++){
            char x= phoneNumber.charAt(i);
            if (Character.isLetter(x)){

                // Only uppercase A to Z are matched; lowercase letters pass isLetter but hit no
                // case and are dropped.
                switch (x){
                    case 'A':
                    case 'B':
                    case 'C':
                        number.append(2);
                        break;

                    case 'D':
                    case 'E':
                    case 'F':
                        number.append(3);
                        break;

                    case 'G':
                    case 'H':
                    case 'I':
                        number.append(4);
                        break;

                    case 'J':
                    case 'K':
                    case 'L':
                        number.append(5);
                        break;

                    case 'M':
                    case 'N':
                    case 'O':
                        number.append(6);
                        break;

                    case 'P':
                    case 'Q':
                    case 'R':
                    case 'S':
                        number.append(7);
                        break;

                    case 'T':
                    case 'U':
                    case 'V':
                        number.append(8);
                        break;

                    case 'W':
                    case 'X':
                    case 'Y':
                    case 'Z':
                        number.append(9);
                        break;

                }
            }

            else if (Character.isDigit(x)){
                // getNumericValue keeps each digit as its own character, so leading zeros survive.
                number.append(Character.getNumericValue(x));
            }

            else {
                // Spaces, dashes and other symbols are reported on standard output and left out of
                // the result.
                System.out.println("Invalid character!");
            }

    }
        return number.toString();
}
}
