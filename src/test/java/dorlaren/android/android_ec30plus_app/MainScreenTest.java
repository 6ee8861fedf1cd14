package dorlaren.android.android_ec30plus_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import dorlaren.android.android_ec30plus_app.Bluetooth.NotificationActivity;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import stubs.Phone;
import stubs.UpdateServerStandIn;

/** The main screen, its alerts and its lighter tabs. */
public class MainScreenTest extends AppTestBase {
    /**
     * Seconds in a day, matching the gateway's Unix-second times.
     */
    private static final int DAY = 24 * 3600;

    @Test
    public void mainScreenShowsTheModelSetsTheClockAndSignsOut() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        assertEquals("Gen Model: QG 4000 / LP 3600", ((TextView) main.findViewById(R.id.modelText)).getText().toString());
        // Signing on sets the gateway clock to the phone's time in Unix seconds; a minute of slack
        // covers the test's run time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - gateway.clock) < 60);
        // An owner sees five tabs, while the technician test below sees three.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        main.findViewById(R.id.signout).performClick();
        Phone.settle();
        // Sign-out both sends its RPC to the gateway and returns to the sign-on screen.
        assertTrue(gateway.received.contains(RPCDef.RPC_SIGN_OUT));
        assertTrue(Phone.next(main) instanceof SignOnActivity);
    }

    @Test
    public void technicianHasNoProfileOrContactsTab() throws Exception {
        powerOn(PASSWORD);
        gateway.techPassword = "tech";
        gateway.techEnd = (int) (System.currentTimeMillis() / 1000) + 3600;
        MainActivity main = signedIn("tech");
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(3, tabs.getMenu().size());
        // findItem returns null, so the profile tab is absent from the menu rather than hidden.
        assertEquals(null, tabs.getMenu().findItem(R.id.userprofile));
    }

    @Test
    public void blankModelOpensGeneratorInfoAndOldGatewaySoftwareAsksForUpdate() throws Exception {
        powerOn(PASSWORD);
        // An empty model sends the user to generator info. With a model set, an old software
        // version string instead brings an out-of-date prompt on the main screen.
        gateway.model = "";
        assertTrue(Phone.next(signedIn(PASSWORD)) instanceof GeneratorInfoActivity);

        gateway.model = "QG 4000 / LP 3600";
        gateway.swVersion = "20210101";
        MainActivity main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("out of date"));
    }

    @Test
    public void faultCodeAlertClearsTheFault() throws Exception {
        powerOn(PASSWORD);
        gateway.faultCode = 4;
        MainActivity main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("Engine did not start"));
        Phone.tap(main, "Clear Fault Code");
        assertEquals(0, gateway.faultCode);
    }

    @Test
    public void maintenanceAndExerciseRemindersFromTheGatewaysState() throws Exception {
        powerOn(PASSWORD);
        // 151 hours of run time bring the overdue notice, and the reset button sets the run time
        // back to 0.
        gateway.runSeconds = 151 * 3600;
        MainActivity main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("Maintenance is overdue."));
        Phone.tap(main, "Maintenance done: reset");
        assertEquals(0, gateway.runSeconds);

        // A last start 40 days ago shows an exercise reminder, and its section is visible on the
        // notifications tab.
        gateway.lastStarted = (int) (System.currentTimeMillis() / 1000) - 40 * DAY;
        main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("exercise") || Phone.screen(main).contains("Exercise"));
        tab(main, R.id.notification);
        assertEquals(View.VISIBLE, main.findViewById(R.id.exerciseReminderSection).getVisibility());
    }

    @Test
    public void temperatureSensorBatteryAndLinkAlerts() throws Exception {
        powerOn(PASSWORD);
        gateway.sensors.add(new String[] {"0a0b0c0d0e0f", "Kitchen"});
        // 2200 mV brings the low-battery alert and 3000 mV does not. With a reading 20 minutes
        // old, the app reports the sensor and AC sense as disabled and sends the sensor-enable
        // RPC.
        gateway.sensorBatteryMillivolts = 2200;
        MainActivity main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("Low Battery warning for Temp Sensor Kitchen"));
        Phone.tap(main, "Remove");
        assertTrue(Phone.screen(main).contains("Find New Sensors"));

        gateway.sensorBatteryMillivolts = 3000;
        gateway.sensorReadingAgeSeconds = 20 * 60;
        main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("Temp Sensor Kitchen and AC Sense have been disabled"));
        assertTrue(gateway.received.contains(RPCDef.RPC_TEMPSEN_ENA));
    }

    @Test
    public void alertsBecomeNotificationsInTheBackground() throws Exception {
        powerOn(PASSWORD);
        ActivityController<MainActivity> main = mainScreen(PASSWORD);
        // Pausing first makes the later status arrive while the screen is in the background, where
        // the alert is posted as a notification with an immutable pending intent.
        main.pause();
        gateway.accelFault = 1;
        gateway.sendStatus();
        Phone.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).isImmutable());
    }

    @Test
    public void pausedMainScreenKeepsTheGatewayForTheNextStart() throws Exception {
        powerOn(PASSWORD);
        // Stopping without signing out leaves the gateway saved, so the start screen forwards to
        // sign-on with the saved password.
        mainScreen(PASSWORD).pause().stop();
        Activity signOn = Phone.next(open(StartActivity.class, new Intent(app, StartActivity.class)));
        assertTrue(signOn instanceof SignOnActivity);
        assertEquals(PASSWORD, signOn.getIntent().getStringExtra("devicePassword"));
    }

    @Test
    public void droppedLinkReconnectsAndAResetGatewaySendsTheUserToStart() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        // Counts sign-ons so far; one dropped link must add exactly one more and leave no
        // reconnecting message on screen.
        int signOns = (int) gateway.received.stream().filter(op -> op == RPCDef.RPC_PASS_PHRASE).count();
        gateway.dropLink();
        Phone.settle();
        assertEquals(signOns + 1, gateway.received.stream().filter(op -> op == RPCDef.RPC_PASS_PHRASE).count());
        assertFalse(Phone.screen(main).contains("Reconnecting"));

        // A factory reset of the gateway sends the user back to the start screen.
        gateway.factoryReset();
        Phone.settle();
        assertTrue(Phone.next(main) instanceof StartActivity);
    }

    @Test
    public void reconnectGivesUpAfterItsTimeout() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        gateway.powerOff();
        Phone.settle();
        assertTrue(Phone.screen(main).contains("Reconnecting to the gateway..."));
        // Advances main-looper time by 91 seconds without waiting; the reconnect dialog's OK then
        // leads back to sign-on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        Phone.tap(main, "OK");
        assertTrue(Phone.next(main) instanceof SignOnActivity);
    }

    @Test
    public void settingsMenuShowsMacAndVersions() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        tab(main, R.id.settings);
        String screen = Phone.screen(main);
        assertTrue(screen.contains("MAC ID: " + gateway.macId()));
        assertTrue(screen.contains("Gateway Version: 03/01/2021"));
        assertTrue(screen.contains("App Version: "));
    }

    @Test
    public void contactCallsSupportOrSaysTheNumberWithoutTelephony() throws Exception {
        powerOn(PASSWORD);
        // Call permission and telephony are granted, so tapping the number starts ACTION_CALL
        // directly, with the dashes stripped from the dialed URI.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainActivity main = signedIn(PASSWORD);
        tab(main, R.id.contact);
        ((TextView) main.findViewById(R.id.contactCall)).setText("0800-555-0100");
        Phone.tap(main, "0800-555-0100");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08005550100", call.getDataString());

        // Without telephony, the same tap shows the number in a message instead of calling.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        Phone.tap(main, "0800-555-0100");
        assertTrue(Phone.screen(main).contains("You call Example Power at 0800-555-0100"));
    }

    @Test
    public void notificationsTabAndUpdateCheckFollowTheUpdateServer() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        assertTrue(Phone.screen(main).contains("A gateway software update is available."));
        Phone.tap(main, "Remind Me Later");
        tab(main, R.id.notification);
        assertTrue(Phone.screen(main).contains("Gateway software update available."));

        // Setting the newest build equal to the gateway's version removes both the prompt and the
        // notification.
        UpdateServerStandIn.newestBuild = "03/01/2021";
        try {
            main = signedIn(PASSWORD);
            assertFalse(Phone.screen(main).contains("update is available"));
            tab(main, R.id.notification);
            assertTrue(Phone.screen(main).contains("No notifications"));
        } finally {
            // Restored in finally because the field is static and shared with later tests.
            UpdateServerStandIn.newestBuild = "06/01/2021";
        }
        // Leaving and reopening the tab checks again, now against the restored newer build.
        tab(main, R.id.generator);
        tab(main, R.id.notification);
        assertTrue(Phone.screen(main).contains("Gateway software update available."));
        assertFalse(Phone.screen(main).contains("No notifications"));
    }

    @Test
    public void updateNotificationBringsTheAppToTheFront() throws Exception {
        powerOn(PASSWORD);
        MainActivity main = signedIn(PASSWORD);
        // The notification target finishes itself and starts another activity.
        Activity target = open(NotificationActivity.class, new Intent(main, NotificationActivity.class));
        assertTrue(target.isFinishing());
        assertNotNull(shadowOf(target).getNextStartedActivity());
    }
}
