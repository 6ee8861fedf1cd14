package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Host set-up shared by the start command and the tests: the phone as a user's would be
 * (Bluetooth on, location granted, Play services and a key store present, the update server
 * running) with a gateway stand-in powered on, and helpers that look at and tap the screen.
 */
public final class Phone {
    public static final String ADDRESS = "C0:FF:EE:12:34:56";

    private Phone() {
    }

    /** A new gateway when ownerPassword is null. */
    public static GatewayStandIn setUp(String ownerPassword) throws IOException {
        KeyStoreStandIn.register();
        UpdateServerStandIn.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GatewayStandIn gateway = new GatewayStandIn(ADDRESS, ownerPassword);
        gateway.powerOn();
        return gateway;
    }

    /**
     * Lets the main looper run what is due until it stays idle and no background task (such as a
     * web request) is running, for at most five seconds.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 500 && quiet < 8; i++) {
            if (background.getActiveCount() > 0) {
                quiet = 0;
            } else if (looper.isIdle()) {
                quiet++;
            } else {
                looper.idle();
                quiet = 0;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The activity that the given one started last, built and shown, or null. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds and shows the activity for the intent, and lets the app answer. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** What shows, top first: the dialogs still showing, newest first, then the activity. */
    public static List<View> layers(Activity activity) {
        List<View> layers = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                layers.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        layers.add(activity.getWindow().getDecorView());
        return layers;
    }

    /** Every visible text, one per line, top first. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (View layer : layers(activity)) {
            collect(layer, text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(view instanceof EditText ? "[" : "").append(((TextView) view).getText()).append(view instanceof EditText ? "]" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps the visible view on top that shows the label, and lets the app answer. */
    public static void tap(Activity activity, String label) {
        View view = null;
        for (View layer : layers(activity)) {
            view = view != null ? view : find(layer, label);
        }
        if (view == null) {
            throw new IllegalStateException("Nothing shows \"" + label + "\" on:\n" + screen(activity));
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            // The label itself, its row in a list, or the nearest view around it that takes taps.
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                target = (View) target.getParent();
            }
            return target.isClickable() || target.getParent() instanceof AdapterView ? target : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
