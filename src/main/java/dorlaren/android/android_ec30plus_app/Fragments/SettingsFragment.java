/*
 * Shows the settings menu, where each row opens its own inner settings screen, and displays the
 * device MAC, gateway version and app version read from the shared MainActivity instance. Every
 * row handler builds a new inner fragment, stores it in mainActivity.settingsFragment and then
 * swaps it into flContainer through goToFragment on the back stack. Because that field lives on
 * the activity, recreating this fragment's view reopens the last inner screen chosen. onCreate
 * must run before onViewCreated, since the click handlers and labels use the mainActivity
 * reference it fetches.
 */
package dorlaren.android.android_ec30plus_app.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.MainActivity;
import dorlaren.android.android_ec30plus_app.R;

public class SettingsFragment extends Fragment {

    Context ctx;
    MainActivity mainActivity;
    BluetoothModule bluetoothModule;
    LinearLayout quietTimeLinearLayout;
    LinearLayout generatorSetupLinearLayout;
    LinearLayout historyLinearLayout;
    LinearLayout gatewaySettingsLinearLayout;
    LinearLayout dataLinearLayout;
    TextView macID;
    TextView softwareVersion;
    TextView appVersion;
    /**
     * Read from the "position" argument only when there is no saved state, so after a recreation
     * it stays 0 whatever was passed in.
     */
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = getActivity();
        // Singletons are fetched here so the view callbacks below can use mainActivity without
        // looking it up again.
        mainActivity = MainActivity.getInstance();
        bluetoothModule = BluetoothModule.getInstance();

        if(savedInstanceState == null){
            if(getArguments() != null){
                position = getArguments().getInt("position", 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        quietTimeLinearLayout = view.findViewById(R.id.quietTimeLinearLayout);
        // Storing the new fragment before navigating lets the reopen check at the end of
        // onViewCreated restore this screen the next time the menu's view is built.
        quietTimeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuietTimeFragment quietTimeFragment = new QuietTimeFragment();
                mainActivity.settingsFragment = quietTimeFragment;
                goToFragment(quietTimeFragment);
            }
        });

        generatorSetupLinearLayout = view.findViewById(R.id.generatorSetupLinearLayout);
        generatorSetupLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneratorSetupFragment generatorSetupFragment = new GeneratorSetupFragment();
                mainActivity.settingsFragment = generatorSetupFragment;
                goToFragment(generatorSetupFragment);
            }
        });

        historyLinearLayout = view.findViewById(R.id.historyLinearLayout);
        historyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFragment historyFragment = new HistoryFragment();
                mainActivity.settingsFragment = historyFragment;
                goToFragment(historyFragment);
            }
        });

        gatewaySettingsLinearLayout = view.findViewById(R.id.gatewaySettingsLinearLayout);
        gatewaySettingsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatewaySettingsFragment gatewaySettingsFragment = new GatewaySettingsFragment();
                mainActivity.settingsFragment = gatewaySettingsFragment;
                goToFragment(gatewaySettingsFragment);
            }
        });

        // The layout id is generatorData even though the field is named dataLinearLayout.
        dataLinearLayout = view.findViewById(R.id.generatorData);
        dataLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneratorDataFragment generatorDataFragment = new GeneratorDataFragment();
                mainActivity.settingsFragment = generatorDataFragment;
                goToFragment(generatorDataFragment);
            }
        });

        macID = view.findViewById(R.id.macID);
        // String concatenation turns a null MAC into the text "null" rather than throwing.
        macID.setText("MAC ID: " + mainActivity.getDeviceMac());

        softwareVersion = view.findViewById(R.id.softwareVersion);
        softwareVersion.setText("Gateway Version: " + mainActivity.getSoftwareVersionDisplay());

        appVersion = view.findViewById(R.id.appVersion);
        // Joins version and build into one label, for example version 1.2 and build 34 give "App
        // Version: 1.2 (34)".
        appVersion.setText("App Version: " + mainActivity.getAppVersion() + " (" + mainActivity.getAppBuild() + ")");

        // Reopen the inner settings screen that was last shown
        if(mainActivity.settingsFragment != null){
            goToFragment(mainActivity.settingsFragment);
        }

    }

    /**
     * Replaces whatever occupies flContainer with f under the tag "SettingsInnerFragment" and adds
     * the swap to the back stack, so Back returns to the earlier content. getFragmentManager needs
     * the fragment to be attached.
     */
    private void goToFragment(Fragment f){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.flContainer, f, "SettingsInnerFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    public void updateView(int position){

    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this menu from an inner screen resets
        // allowBackPressed to false each time.
        mainActivity.allowBackPressed = false;
        super.onResume();
    }
}
