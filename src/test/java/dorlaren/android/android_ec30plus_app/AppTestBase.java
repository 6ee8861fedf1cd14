package dorlaren.android.android_ec30plus_app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        ReflectionHelpers.setStaticField(BluetoothModule.class, "instance", null);
        ReflectionHelpers.setStaticField(ScannedPeripheralsModule.class, "instance", null);
    }

    protected GatewayStandIn powerOn(String ownerPassword) throws Exception {
        gateway = Phone.setUp(ownerPassword);
        return gateway;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return activity;
    }

    protected Intent gatewayIntent(Class<?> type) {
        return new Intent(app, type).putExtra("deviceAddress", Phone.ADDRESS).putExtra("deviceMac", gateway.macId());
    }

    /** Signs on as the saved gateway does (sign-on with the saved password) to the main screen. */
    protected MainActivity signedIn(String password) {
        SignOnActivity signOn = open(SignOnActivity.class, gatewayIntent(SignOnActivity.class).putExtra("devicePassword", password));
        return (MainActivity) Phone.next(signOn);
    }
}
