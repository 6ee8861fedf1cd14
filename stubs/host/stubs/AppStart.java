package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's runner (not part of the test run): starts the manifest's launcher activity
 * under Robolectric on a phone set up as a user's would be, with the gateway stand-in powered on,
 * and prints what the screen shows. Optional steps, separated by ";" in the system property
 * "steps": "tap:Label" taps what shows that label, "type:id=text" types into an input field.
 * The property "gateway.password" powers the gateway on as registered with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone.setUp(System.getProperty("gateway.password"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Phone.open(launcher, launch);
        print(activity);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("> " + step);
            if (step.startsWith("tap:")) {
                Phone.tap(activity, step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                int id = app.getResources().getIdentifier(field[0], "id", app.getPackageName());
                ((EditText) activity.findViewById(id)).setText(field[1]);
                Phone.settle();
            }
            Activity next = Phone.next(activity);
            activity = next != null ? next : activity;
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(Phone.screen(activity));
    }
}
