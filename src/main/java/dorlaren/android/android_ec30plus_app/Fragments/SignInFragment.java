/*
 * Shows the password sign-in screen and hands each user action to the host activity through
 * SignInFragmentListener. The listener is captured in onAttach, and a host that does not implement
 * the interface makes attachment throw ClassCastException. The sign-in, switch-device and
 * forgot-password taps only forward to the listener. The show/hide button flips the password field
 * between masked and plain text, with the hidden flag recording which state is active.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dorlaren.android.android_ec30plus_app.R;

public class SignInFragment extends Fragment {

    public TextView forgotPassword;
    public EditText signInPassword;
    public Button signInButton;
    public TextView switchDevice;
    public ImageButton showHideBtn;
    /**
     * True means the next tap on showHideBtn reveals the text. It must change together with the
     * transformation method or the toggle falls out of step.
     */
    boolean hidden = true;

    /**
     * Set during attachment and read by the click handlers, so it is null before onAttach runs.
     */
    private SignInFragmentListener mListener;

    /**
     * The host activity implements this. The password arrives as the field's raw text, which can
     * be empty.
     */
    public interface SignInFragmentListener {
        void signInButtonClicked(String password);
        void forgotPasswordClicked();
        void switchDeviceClicked();
    }

    @Override
    public void onAttach(Activity context){
        super.onAttach(context);
        try {
            mListener = (SignInFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SignInFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mListener = (SignInFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement SignInFragmentListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        signInPassword = view.findViewById(R.id.signInPassword);
        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so it reflects the latest typing, and a blank
                // field yields "".
                mListener.signInButtonClicked(signInPassword.getText().toString());
            }
        });

        switchDevice = view.findViewById(R.id.switchDevice);
        switchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.switchDeviceClicked();
            }
        });

        forgotPassword = view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.forgotPasswordClicked();
            }
        });

        showHideBtn = view.findViewById(R.id.showHideBtn);
        showHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trace: the first tap finds hidden true, applies HideReturnsTransformationMethod
                // to show plain text and sets hidden false. The second tap restores
                // PasswordTransformationMethod and sets it back to true.
                if(hidden){
                    signInPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hidden = false;
                }
                else{
                    signInPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hidden = true;
                }

                // Keep the cursor at the end after switching the transformation
                signInPassword.setSelection(signInPassword.getText().length());

            }
        });
    }
}
