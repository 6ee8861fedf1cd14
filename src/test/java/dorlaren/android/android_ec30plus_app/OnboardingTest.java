/*
 * Walks the app's first-run and sign-on screens under Robolectric against a gateway that each test
 * powers on, either registered with PASSWORD or new when given null. A test opens one screen, taps
 * labelled controls through Phone and follows the activity that screen starts next. It then checks
 * screen text, intent extras and the values the gateway ended up holding, such as its password,
 * model, break-in flag, run seconds and the opcodes it received. The routes run from the start
 * screen to the gateway list or straight to sign-on, from the list to sign-on or the licence
 * terms, and then through password assignment and generator details to the main screen. Every test
 * calls powerOn before it opens its first screen.
 */
package dorlaren.android.android_ec30plus_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.UtilFunctions;
import stubs.Phone;

/** From the start screen to the main screen. */
public class OnboardingTest extends AppTestBase {

    @Test
    public void startWithoutSavedGatewayOpensTheGatewayList() throws Exception {
        powerOn(PASSWORD);
        StartActivity start = open(StartActivity.class, new Intent(app, StartActivity.class));
        // With no gateway stored, the start screen launches nothing on its own and waits for the
        // Start tap.
        assertNull(shadowOf(start).peekNextStartedActivity());
        Phone.tap(start, "Start");
        assertTrue(Phone.next(start) instanceof ConnectActivity);
    }

    @Test
    public void startWithSavedGatewaySignsOnWithTheStoredPassword() throws Exception {
        powerOn(PASSWORD);
        // The address and MAC go in the plain shared preferences and the password in the encrypted
        // store, both under the same prefs name, so the start screen finds all three already
        // saved.
        app.getSharedPreferences(app.getString(R.string.prefs_name), Context.MODE_PRIVATE).edit()
                .putString("deviceAddress", Phone.ADDRESS).putString("deviceMac", gateway.macId()).commit();
        new UtilFunctions().getEncryptedSharedPreferences(app, app.getString(R.string.prefs_name)).edit()
                .putString("devicePassword", PASSWORD).commit();
        StartActivity start = open(StartActivity.class, new Intent(app, StartActivity.class));
        // With a gateway stored, the start screen opens sign-on by itself, with no tap, and passes
        // the stored password on as the devicePassword extra.
        Activity signOn = Phone.next(start);
        assertTrue(signOn instanceof SignOnActivity);
        assertEquals(PASSWORD, signOn.getIntent().getStringExtra("devicePassword"));
        // Sign-on goes on to the main screen with nothing typed, because the password from the
        // extra matches the one the gateway was powered on with.
        assertTrue(Phone.next(signOn) instanceof MainActivity);
    }

    @Test
    public void gatewayListOpensSignOnForRegisteredAndLicenceTermsForNew() throws Exception {
        powerOn(PASSWORD);
        ConnectActivity connect = open(ConnectActivity.class, new Intent(app, ConnectActivity.class));
        // A registered gateway is listed without the "(new)" suffix and leads to sign-on, which
        // receives its address and hex MAC id as extras.
        Phone.tap(connect, "Gateway 3456");
        Activity signOn = Phone.next(connect);
        assertTrue(signOn instanceof SignOnActivity);
        assertEquals(Phone.ADDRESS, signOn.getIntent().getStringExtra("deviceAddress"));
        assertEquals(gateway.macId(), signOn.getIntent().getStringExtra("deviceMac"));

        // factoryReset clears the password and sets the registered flag in the advertisement to
        // zero. After the list is reopened, the same gateway is therefore shown as new and leads
        // to the licence terms instead of sign-on.
        gateway.factoryReset();
        connect = open(ConnectActivity.class, new Intent(app, ConnectActivity.class));
        Phone.tap(connect, "Gateway 3456 (new)");
        assertTrue(Phone.next(connect) instanceof EulaActivity);
    }

    @Test
    public void licenceTermsAcceptOnceReadToTheEndAndDeclineReturnsToStart() throws Exception {
        // A null password powers the gateway on as unregistered, which is the state the licence
        // and assignment screens expect.
        powerOn(null);
        EulaActivity eula = open(EulaActivity.class, gatewayIntent(EulaActivity.class));
        View accept = eula.findViewById(R.id.acceptButton);
        assertFalse(accept.isEnabled());
        ScrollView scroll = eula.findViewById(R.id.eulaScrollView);
        // The test scrolls to the bottom of the text and then calls the tree observer's
        // dispatchOnScrollChanged by reflection, so that any scroll listener registered on the
        // observer runs and can enable Accept.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(accept.isEnabled());
        Phone.tap(eula, "Accept");
        assertTrue(Phone.next(eula) instanceof AssignPasswordActivity);

        // The licence screen is still the one being tapped after Accept has started the next
        // screen. Decline brings up a Redirect to Home control, and that control leads back to the
        // start screen.
        Phone.tap(eula, "Decline");
        Phone.tap(eula, "Redirect to Home");
        Activity home = Phone.next(eula);
        assertTrue(home instanceof StartActivity);
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK, so the onboarding screens under it are
        // removed rather than left on the back stack.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Assigns the password on a new gateway and returns the generator information screen. */
    private Activity assignPassword(String password) {
        AssignPasswordActivity assign = open(AssignPasswordActivity.class, gatewayIntent(AssignPasswordActivity.class));
        EditText field = assign.findViewById(R.id.signInPassword);
        // With the text one character short of the password, the assign button is GONE, not merely
        // disabled. The field has to hold the full password before Assign Password can be tapped.
        field.setText(password.substring(1));
        assertEquals(View.GONE, assign.findViewById(R.id.signInButton).getVisibility());
        field.setText(password);
        Phone.tap(assign, "Assign Password");
        return Phone.next(assign);
    }

    @Test
    public void newGatewayGetsItsPassword() throws Exception {
        powerOn(null);
        assertTrue(assignPassword(PASSWORD) instanceof GeneratorInfoActivity);
        // The gateway keeps the password it decoded from the set-passphrase call, so this checks
        // that the value reached the device and not just the screen.
        assertEquals(PASSWORD, gateway.ownerPassword);
    }

    @Test
    public void generatorInfoNeedsAModelThenRecordsModelAndHours() throws Exception {
        powerOn(null);
        Activity info = assignPassword(PASSWORD);
        // Proceed with no model picked shows a prompt instead of moving on, and OK dismisses that
        // prompt.
        Phone.tap(info, "Proceed");
        assertTrue(Phone.screen(info).contains("Please select the generator model."));
        Phone.tap(info, "OK");

        ((NumberPicker) info.findViewById(R.id.modelSpinner)).setValue(3);
        ((EditText) info.findViewById(R.id.startHours)).setText("10");
        // Picker value 3 is sent as the model name checked below. The 10 start hours are sent as
        // 10 × 3600 = 36000 run seconds.
        Phone.tap(info, "Proceed");
        assertTrue(Phone.next(info) instanceof MainActivity);
        assertEquals("QG 4000 / LP 3600", gateway.model);
        // Break-in is written as 1 here with hours entered, just as in the next test without them.
        assertEquals(1, gateway.breakIn);
        assertEquals(10 * 3600, gateway.runSeconds);
    }

    @Test
    public void generatorInfoWithoutHoursIsInBreakIn() throws Exception {
        powerOn(null);
        Activity info = assignPassword(PASSWORD);
        ((NumberPicker) info.findViewById(R.id.modelSpinner)).setValue(3);
        Phone.tap(info, "Proceed");
        assertEquals(1, gateway.breakIn);
        assertEquals(0, gateway.runSeconds);
    }

    @Test
    public void closingAssignPasswordStopsItsLoginTimer() throws Exception {
        powerOn(null);
        // The controller is kept so the activity can be paused, stopped and destroyed by hand
        // after sign-in has begun.
        ActivityController<AssignPasswordActivity> assign = Robolectric.buildActivity(AssignPasswordActivity.class, gatewayIntent(AssignPasswordActivity.class)).setup();
        // A 50 ms timeout would fire well inside the 500 ms wait below if destroying the activity
        // left the timer running.
        assign.get().loginTimeout = 50;
        ((EditText) assign.get().findViewById(R.id.signInPassword)).setText(PASSWORD);
        assign.get().findViewById(R.id.signInButton).performClick();
        assign.pause().stop().destroy();
        // The test waits in real time and then settles the main looper, so anything the timer
        // posted runs before the screen is read.
        Thread.sleep(500);
        Phone.settle();
        assertFalse(Phone.screen(assign.get()).contains("Login timed out"));
    }

    @Test
    public void signOnChecksThePasswordLengthThenAsksTheGateway() throws Exception {
        powerOn(PASSWORD);
        SignOnActivity signOn = open(SignOnActivity.class, gatewayIntent(SignOnActivity.class));
        EditText field = signOn.findViewById(R.id.signInPassword);
        // Five characters fail the app's own length check. The gateway's received list stays
        // empty, so no RPC went out.
        field.setText("abcd1");
        Phone.tap(signOn, "Sign In");
        assertTrue(Phone.screen(signOn).contains("Invalid Password"));
        assertTrue(gateway.received.isEmpty());
        Phone.tap(signOn, "OK");

        // Eight characters pass the length check and reach the gateway, whose hash check fails.
        // The same Invalid Password message therefore now follows RPCs that were actually sent.
        field.setText("wrongpw1");
        Phone.tap(signOn, "Sign In");
        assertTrue(Phone.screen(signOn).contains("Invalid Password"));
        assertFalse(gateway.received.isEmpty());
        Phone.tap(signOn, "OK");

        field.setText(PASSWORD);
        Phone.tap(signOn, "Sign In");
        Activity main = Phone.next(signOn);
        assertTrue(main instanceof MainActivity);
        // For the owner password the extra is 1. The gateway grants session 1 to the owner and
        // session 2 to a technician password inside its access window.
        assertEquals(1, main.getIntent().getIntExtra("loginType", 0));
    }

    @Test
    public void signOnLinksToForgotPasswordAndAnotherGateway() throws Exception {
        powerOn(PASSWORD);
        SignOnActivity signOn = open(SignOnActivity.class, gatewayIntent(SignOnActivity.class));
        // Switch Device starts the gateway list. The sign-on screen stays the one tapped for the
        // next link.
        Phone.tap(signOn, "Switch Device");
        assertTrue(Phone.next(signOn) instanceof ConnectActivity);
        // Forgot Password? opens a screen whose text mentions the licence terms, and its Back
        // control finishes it.
        Phone.tap(signOn, "Forgot Password?");
        Activity forgot = Phone.next(signOn);
        assertTrue(Phone.screen(forgot).contains("licence terms"));
        Phone.tap(forgot, "Back");
        assertTrue(forgot.isFinishing());

        // Once Bluetooth is reported as unsupported, a newly opened sign-on screen finishes
        // straight away.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(open(SignOnActivity.class, gatewayIntent(SignOnActivity.class)).isFinishing());
    }

    /** Taps Sign In and runs the app until the gateway has the next seed request, the sign-on still pending. */
    private void signInUntilTheSeed(SignOnActivity signOn) {
        // Counts the seed requests already received, so the loop below can wait for exactly one
        // more, the first step of a sign-on.
        long seeds = gateway.received.stream().filter(op -> op == RPCDef.RPC_GET_SEED).count();
        signOn.findViewById(R.id.signInButton).performClick();
        // Runs main-looper tasks one at a time and stops at the first new seed request, leaving
        // the rest of the queue unrun. The cap of 200 tasks ends the loop if no request ever
        // arrives.
        for (int i = 0; i < 200 && gateway.received.stream().filter(op -> op == RPCDef.RPC_GET_SEED).count() == seeds; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void signOnRescansADroppedLinkAndStopsAtTheTimeout() throws Exception {
        powerOn(PASSWORD);
        SignOnActivity signOn = open(SignOnActivity.class, gatewayIntent(SignOnActivity.class));
        ((EditText) signOn.findViewById(R.id.signInPassword)).setText(PASSWORD);
        signInUntilTheSeed(signOn);
        // The link drops in the middle of sign-on. After settling, the app has reconnected and
        // finished, so the next started activity is the main screen.
        gateway.dropLink();
        Phone.settle();
        // getNextStartedActivity removes the intent it returns, unlike peek, so the second attempt
        // below starts with an empty queue.
        assertEquals(MainActivity.class.getName(), shadowOf(signOn).getNextStartedActivity().getComponent().getClassName());

        // A 50 ms timeout lets the second attempt expire inside the 500 ms wait after the gateway
        // powers off.
        signOn.loginTimeout = 50;
        signInUntilTheSeed(signOn);
        // powerOff also clears the scan results and refuses connections, not only dropping the
        // link, so no rescan can reach the gateway.
        gateway.powerOff();
        Thread.sleep(500);
        Phone.settle();
        assertTrue(Phone.screen(signOn).contains("Login timed out"));
        Phone.tap(signOn, "OK");
        // After the timeout message is dismissed, 31 s of looper time pass to show that no
        // leftover scan later reports the gateway as missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(Phone.screen(signOn).contains("Could not find Gateway"));
    }
}
