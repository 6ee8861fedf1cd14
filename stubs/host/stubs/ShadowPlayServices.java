package stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for installed Play services on the host: Robolectric has none, so this shadow answers
 * the availability check as a phone with current Play services would.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServices {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
