package dorlaren.android.android_ec30plus_app.Bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

import dorlaren.android.android_ec30plus_app.AppTestBase;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import stubs.Phone;

/** Sign-on and the RPC exchange with the gateway stand-in. */
public class BluetoothModuleTest extends AppTestBase {

    private BluetoothModule module() {
        // The first call in a test builds a new singleton, because freshPhone dropped the old one.
        // Each call supplies the Bluetooth manager again and initializes again.
        BluetoothModule module = BluetoothModule.getInstance();
        module.setmBluetoothManager((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE));
        module.initialize();
        return module;
    }

    /** The broadcast with the action sent last, or null. */
    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks backwards so the newest matching broadcast wins when one action was sent several
        // times.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private int login(String password) {
        // Clearing first keeps an earlier attempt's success or failure from being read as this
        // one's.
        shadowOf(app).clearBroadcastIntents();
        module().login(Phone.ADDRESS, password);
        Phone.settle();
        Intent success = last(BluetoothModule.LOGIN_SUCCESS);
        // A success gives its type extra (-1 if that is absent), a failure alone gives 0, and no
        // result gives -1. For example, a wrong password yields 0 and the owner yields 1.
        return success == null ? (last(BluetoothModule.LOGIN_FAILED) != null ? 0 : -1) : success.getIntExtra("type", -1);
    }

    @Test
    public void signOnAnswersOwnerTechnicianInsideItsWindowOrFailure() throws Exception {
        powerOn(PASSWORD);
        assertEquals(0, login("wrongpw1"));
        assertEquals(1, login(PASSWORD));
        // Window bounds are Unix seconds. A window from a minute ago to an hour ahead admits the
        // password; moving its end one second into the past makes the same password fail.
        int now = (int) (System.currentTimeMillis() / 1000);
        gateway.techPassword = "tech";
        gateway.techStart = now - 60;
        gateway.techEnd = now + 3600;
        assertEquals(2, login("tech"));
        gateway.techEnd = now - 1;
        assertEquals(0, login("tech"));
    }

    @Test
    public void aNewGatewaysPasswordIsItsMac() throws Exception {
        powerOn(null);
        assertEquals(1, login(gateway.macId()));
    }

    @Test
    public void requestsReachTheGatewayAndAnswersComeBackAsTheirBroadcasts() throws Exception {
        powerOn(PASSWORD);
        login(PASSWORD);
        BluetoothModule module = module();
        module.requestRPCSend(new RPC(RPCDef.RPC_GEN_RUN_SEC_PUT, 'L', 7200));
        module.requestRPCSend(new RPC(RPCDef.RPC_GENSET_MODEL, 'S', "QD 6000 / QD 8000"));
        module.requestRPCSend(new RPC(RPCDef.RPC_MODELSERIAL_GET, null));
        gateway.faultCode = 4;
        module.requestRPCSend(new RPC(RPCDef.RPC_REQUEST_ATTRIBUTES, null));
        Phone.settle();
        assertEquals(7200, gateway.runSeconds);
        assertEquals("RPC_GEN_RUN_SEC_PUT", last(BluetoothModule.ACTION_GENSET_RPC_SUCCESS).getStringExtra("responseRPC"));
        assertEquals(1, last(BluetoothModule.ACTION_GENSET_RPC_STATUS).getIntExtra("status", 0));
        RPC modelSerial = last(BluetoothModule.ACTION_GENSET_RPC_RECEIVED).getParcelableExtra("rpc");
        assertEquals("QD 6000 / QD 8000", RPCDef.parseModelSerial(modelSerial).getModel());
        assertEquals("Over Crank", last(BluetoothModule.ACTION_GENSET_FAULT_CODE).getStringExtra("name"));

        module.clearRPCQueue();
        gateway.dropLink();
        Phone.settle();
        assertEquals(BluetoothModule.ACTION_GATT_RECONNECTING, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // With reconnect off, a manual connect and then disconnect(false) must send no
        // reconnecting broadcast, and exactly one sign-on success follows the fresh connect.
        module.setShouldReconnect(false);
        shadowOf(app).clearBroadcastIntents();
        assertEquals(true, module.connect(Phone.ADDRESS));
        Phone.settle();
        module.disconnect(false);
        Phone.settle();
        assertNull(last(BluetoothModule.ACTION_GATT_RECONNECTING));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals(BluetoothModule.LOGIN_SUCCESS)).count());
    }
}
