/*
 * Exercises the generator tab on the main screen and the screens reached from the Settings rows
 * and the Profile tab, against a gateway powered on with PASSWORD. Each test first puts into the
 * gateway any state it needs, such as sensors, a quiet slot, history entries or technician access.
 * It then drives the screens through Phone taps, raw touches, time pickers and pager changes.
 * Afterwards it checks both what the screen shows and what the gateway recorded. settingsRow
 * bundles sign-in, the Settings tab and the row tap. Phone.settle follows each direct view call,
 * so posted work and gateway replies have run before anything is asserted.
 */
package dorlaren.android.android_ec30plus_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.DfuService;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import no.nordicsemi.android.dfu.DfuBaseService;
import stubs.Phone;

/** The generator tab and the screens behind Settings and Profile. */
public class SettingsScreensTest extends AppTestBase {

    /**
     * Signs in with PASSWORD, so the caller must have powered the gateway on with that same
     * password. It then opens the Settings tab, taps the row with the given label and returns the
     * main activity that hosts the row's screen.
     */
    private MainActivity settingsRow(String row) throws Exception {
        MainActivity main = signedIn(PASSWORD);
        tab(main, R.id.settings);
        Phone.tap(main, row);
        return main;
    }

    /**
     * Sends a single MotionEvent of the given action at 0,0. This lets press and release be split
     * in time, which a tap cannot do. settle then runs whatever the touch posted.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
        Phone.settle();
    }

    @Test
    public void generatorTabStartsStopsPrimesAndSwitchesAutoMode() throws Exception {
        powerOn(PASSWORD);
        gateway.sensors.add(new String[] {"0a0b0c0d0e0f", "Kitchen"});
        MainActivity main = signedIn(PASSWORD);
        // The gateway's status packet carries 90 and 95 in the two bytes after the status byte,
        // and the tab shows them as the two percentages. genStatus 1 reads as stopped.
        assertTrue(Phone.screen(main).contains("Generator Stopped\n"));
        assertTrue(Phone.screen(main).contains("90%\n95%\n"));
        // Start sets genStatus 2 on the gateway, which confirms and then sends fresh status and
        // readings, so the screen switches to running.
        Phone.tap(main, "Start");
        assertEquals(2, gateway.genStatus);
        assertTrue(Phone.screen(main).contains("Generator Running"));

        // A short press is down then up with no looper time between them, and it leaves the
        // gateway at status 1.
        View stop = main.findViewById(R.id.genStopButton);
        touch(stop, MotionEvent.ACTION_DOWN);
        touch(stop, MotionEvent.ACTION_UP);
        assertEquals(1, gateway.genStatus);

        // Holding Stop for 1.1 s of looper time moves the gateway to priming, status 4, so the
        // hold threshold is below 1100 ms. Releasing brings it back to 1.
        touch(stop, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Phone.settle();
        assertEquals(4, gateway.genStatus);
        touch(stop, MotionEvent.ACTION_UP);
        assertEquals(1, gateway.genStatus);

        // Auto is confirmed with OK. The gateway then holds mode 1, which it sends in the upper
        // four bits of the status byte.
        Phone.tap(main, "Auto");
        Phone.tap(main, "OK");
        assertEquals(1, gateway.genMode);

        // Set Temp. appears only after the first auto-start parameter becomes 1. The gateway
        // shifts that parameter into bit 2 of status byte 3 and pushes the packet through
        // sendStatus, with no request from the app.
        assertFalse(Phone.screen(main).contains("Set Temp."));
        gateway.autoParams.set(0, new RPCParameter('L', 1));
        gateway.sendStatus();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("Set Temp."));
    }

    @Test
    public void generatorDataShowsTheReadings() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = settingsRow("Generator Data");
        // After the DC power toggle, 12.8 must appear from the gateway's fixed voltage readings.
        main.findViewById(R.id.dcPowerToggle).performClick();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("12.8"));
        // Checks that the reading is still shown after leaving for the generator tab and popping
        // the back stack to return.
        tab(main, R.id.generator);
        main.getSupportFragmentManager().popBackStackImmediate();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("12.8"));
    }

    /**
     * Clicks the time field, takes the newest dialog as the TimePickerDialog it opened, sets the
     * time and presses the positive button, as a user confirming the picker would.
     */
    private static void pickTime(MainActivity main, int field, int hour, int minute) {
        main.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();
    }

    /** Saves the slot, goes back to Settings, and opens Quiet Time again; returns start and end. */
    private static String saveAndReadBack(MainActivity main) {
        // The Save result is dismissed with OK before the Quiet Time row is tapped again, so the
        // times below come from a fresh load of the slot.
        Phone.tap(main, "Save");
        Phone.tap(main, "OK");
        Phone.tap(main, "Quiet Time");
        // Gives text such as "9:30 PM - 12:00 AM", taken from the two time fields after the
        // reload.
        return ((TextView) main.findViewById(R.id.quietTimeStart)).getText() + " - " + ((TextView) main.findViewById(R.id.quietTimeEnd)).getText();
    }

    @Test
    public void quietTimeReadsAndWritesTheSlot() throws Exception {
        powerOn(PASSWORD);
        // Slot times are seconds since midnight: 22 × 3600 = 79200 shows as 10:00 PM and 6 × 3600
        // = 21600 as 6:00 AM. The first two entries come back unchanged in the array check below.
        gateway.quietSlot = new int[] {1, 0, 22 * 3600, 6 * 3600};
        MainActivity main = settingsRow("Quiet Time");
        assertTrue(Phone.screen(main).contains("10:00 PM"));
        pickTime(main, R.id.quietTimeStart, 21, 30);
        // An end at midnight is written as 24 × 3600 = 86400, not 0, as the array check shows, yet
        // it still reads back as 12:00 AM.
        pickTime(main, R.id.quietTimeEnd, 0, 0);
        assertEquals("9:30 PM - 12:00 AM", saveAndReadBack(main));
        assertArrayEquals(new int[] {1, 0, 21 * 3600 + 30 * 60, 24 * 3600}, gateway.quietSlot);
        // Midnight as the start of the slot also reads back as 12:00 AM, here with an end of 6:30,
        // which is 23400 s.
        pickTime(main, R.id.quietTimeStart, 0, 0);
        pickTime(main, R.id.quietTimeEnd, 6, 30);
        assertEquals("12:00 AM - 6:30 AM", saveAndReadBack(main));
    }

    @Test
    public void generatorSetupWritesAutoStartAndLinksToSensorSetUp() throws Exception {
        powerOn(PASSWORD);
        // A MAC the gateway reports as heard but not registered, so Set Up Sensors can offer it.
        gateway.unregisteredSensors.add("010203040506");
        MainActivity main = settingsRow("Generator Setup");
        // After this toggle, the save below must write 1 into auto-start parameter 7, which the
        // gateway holds as 2 by default.
        main.findViewById(R.id.batterySenseToggle).performClick();
        Phone.tap(main, "Advanced Settings");
        // The gateway's parameter 8 is 118 and is shown as 11.8. Typing 12.0 saves 120, so the
        // field works in tenths.
        assertEquals("11.8", ((EditText) main.findViewById(R.id.startVolts)).getText().toString());
        ((EditText) main.findViewById(R.id.startVolts)).setText("");
        // An empty field blocks the save with a prompt, which OK dismisses before a value is typed
        // again.
        Phone.tap(main, "Save");
        assertTrue(Phone.screen(main).contains("Please enter a number in each field."));
        Phone.tap(main, "OK");
        ((EditText) main.findViewById(R.id.startVolts)).setText("12.0");
        Phone.tap(main, "Save");
        assertEquals(1, gateway.autoParams.get(7).getValue());
        assertEquals(120, gateway.autoParams.get(8).getValue());

        // AC sense is turned on while no sensor exists. Adding one through Set Up Sensors must
        // keep it checked and replace the no-sensor notice with a temperature field for sensor 1.
        main.findViewById(R.id.acSenseToggle).performClick();
        Phone.tap(main, "Set Up Sensors");
        Phone.tap(main, "New sensor 010203040506");
        // The gateway moves the MAC from its unregistered list to the end of the registered list
        // and then sends that sensor's reading.
        Phone.tap(main, "Add Sensor");
        assertEquals("010203040506", gateway.sensors.get(0)[0]);
        assertTrue(((ToggleButton) main.findViewById(R.id.acSenseToggle)).isChecked());
        assertFalse(Phone.screen(main).contains("No temperature sensor is set up."));
        assertTrue(Phone.screen(main).contains("Set Sensor 1 Temp."));
    }

    @Test
    public void historyListsEventsAndFaultCodes() throws Exception {
        powerOn(PASSWORD);
        // Entries are {unix seconds, code}. Event code 3 is expected as Ext On and fault code 4 as
        // Engine did not start.
        gateway.events.add(new int[] {1600000000, 3});
        gateway.faults.add(new int[] {1600000000, 4});
        MainActivity main = settingsRow("History");
        assertTrue(Phone.screen(main).contains("Ext On"));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        Phone.settle();
        assertTrue(Phone.screen(main).contains("Engine did not start"));
        // The faults are cleared and the link dropped. The page must then show the empty-list text
        // and not the old entry, so the list is expected to be fetched again once the link
        // returns.
        gateway.faults.clear();
        gateway.dropLink();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("No fault found."));
        assertFalse(Phone.screen(main).contains("Engine did not start"));
    }

    @Test
    public void gatewaySettingsRemovesAndAddsSensors() throws Exception {
        powerOn(PASSWORD);
        gateway.sensors.add(new String[] {"0a0b0c0d0e0f", "Kitchen"});
        MainActivity main = settingsRow("Gateway Settings");
        main.findViewById(R.id.tempSensor1Radio).performClick();
        // On removal the gateway drops the sensor from its registered list and adds its MAC to the
        // unregistered list. That is why Find New Sensors can offer the same MAC again below.
        Phone.tap(main, "Remove Sensor");
        assertTrue(gateway.sensors.isEmpty());
        assertTrue(Phone.screen(main).contains("No temperature sensors found."));

        Phone.tap(main, "Find New Sensors");
        Phone.tap(main, "New sensor 0a0b0c0d0e0f");
        Phone.tap(main, "Add Sensor");
        assertEquals("0a0b0c0d0e0f", gateway.sensors.get(0)[0]);
        // The re-added sensor is listed as Sensor 1 along with its MAC.
        assertTrue(Phone.screen(main).contains("Sensor 1 (0a0b0c0d0e0f)"));
    }

    @Test
    public void firmwareUpdateDownloadsThePackageAndStartsDfu() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = settingsRow("Gateway Settings");
        Phone.tap(main, "Update Gateway Software");
        // The download and the hand-over to DFU take several settles, so up to 50 are run,
        // stopping as soon as DFU mode is reported.
        for (int i = 0; i < 50 && !BluetoothModule.getInstance().isDfuMode(); i++) {
            Phone.settle();
        }
        // The package must be saved non-empty under the activity's storage location, and the
        // DfuService intent started below must name that same path.
        assertTrue(new File(main.STORAGE_LOCATION + "package.zip").length() > 0);
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(main.STORAGE_LOCATION + "package.zip", dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // Creating and destroying the service runs its lifecycle with no update taking place,
        // after which the screen must report that the update ended.
        Robolectric.buildService(DfuService.class, dfu).create().destroy();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("Update ended"));
    }

    @Test
    public void profileResetsThePasswordAndSetsTechnicianAccess() throws Exception {
        powerOn(PASSWORD);
        // The technician window starts tomorrow and lasts two days, so it is stored but not yet in
        // force. The gateway grants a technician session only between techStart and techEnd.
        long day = 24 * 3600;
        int tomorrow = (int) (System.currentTimeMillis() / 1000 + day);
        gateway.techPassword = "1234";
        gateway.techStart = tomorrow;
        gateway.techEnd = tomorrow + (int) (2 * day);
        MainActivity main = signedIn(PASSWORD);
        tab(main, R.id.userprofile);
        ((EditText) main.findViewById(R.id.currentPassword)).setText("wrongpw1");
        ((EditText) main.findViewById(R.id.newPassword)).setText("newpass12");
        // A wrong current password gets a message on screen, and OK dismisses it.
        Phone.tap(main, "Save");
        assertTrue(Phone.screen(main).contains("Current Password is incorrect"));
        Phone.tap(main, "OK");
        ((EditText) main.findViewById(R.id.currentPassword)).setText(PASSWORD);
        // Only the current password is retyped. The new password typed earlier is still in its
        // field and is what the gateway ends up holding.
        Phone.tap(main, "Save");
        assertEquals("newpass12", gateway.ownerPassword);
        Phone.tap(main, "OK");

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the profile pager holds technician access, filled from the PIN the gateway
        // sent back.
        Phone.settle();
        EditText pin = main.findViewById(R.id.password);
        assertEquals("1234", pin.getText().toString());
        pin.setText("5678");
        ((View) pin.getParent()).findViewById(R.id.saveButton).performClick();
        // The Save button is found through the PIN field's parent, so the button next to the PIN
        // is clicked.
        Phone.settle();
        assertEquals("5678", gateway.techPassword);
        // Saving only the PIN leaves the access window as it was, so the start sent back is still
        // tomorrow.
        assertEquals(tomorrow, gateway.techStart);
    }
}
