package dorlaren.android.android_ec30plus_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import dorlaren.android.android_ec30plus_app.Bluetooth.BluetoothModule;
import dorlaren.android.android_ec30plus_app.Bluetooth.ScannedPeripheralsModule;
import stubs.GatewayStandIn;
import stubs.Phone;

/**
 * Each test gets a fresh phone (the app's singletons dropped) and a gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PASSWORD = "abcd1234";
    protected Application app;
    protected GatewayStandIn gateway;

    @Before
    public void freshPhone() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instances makes the next getInstance build new modules, so no
        // connection or scan state carries over from an earlier test.
        ReflectionHelpers.setStaticField(BluetoothModule.class, "instance", null);
        ReflectionHelpers.setStaticField(ScannedPeripheralsModule.class, "instance", null);
    }

    protected GatewayStandIn powerOn(String ownerPassword) throws Exception {
        gateway = Phone.setUp(ownerPassword);
        return gateway;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Phone.open(type, intent);
    }

    protected Intent gatewayIntent(Class<?> type) {
        // Needs powerOn first, because gateway stays null until then.
        return new Intent(app, type).putExtra("deviceAddress", Phone.ADDRESS).putExtra("deviceMac", gateway.macId());
    }

    /** Signs on as a saved gateway does (sign-on with the saved password) to the main screen. */
    protected ActivityController<MainActivity> mainScreen(String password) {
        SignOnActivity signOn = open(SignOnActivity.class, gatewayIntent(SignOnActivity.class).putExtra("devicePassword", password));
        // The sign-on screen starts the next screen itself. Its started intent is replayed into a
        // MainActivity that has been through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(signOn).getNextStartedActivity()).setup();
        // Settles after setup so that work the new screen queued has run before the caller
        // asserts.
        Phone.settle();
        return main;
    }

    protected MainActivity signedIn(String password) {
        return mainScreen(password).get();
    }

    /** Shows a bottom tab as the tab bar does when it is tapped. */
    protected void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        Phone.settle();
    }
}
