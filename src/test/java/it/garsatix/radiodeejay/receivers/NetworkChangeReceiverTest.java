/*
 * Broadcasts CONNECTIVITY_ACTION under three network states and checks the connection type that
 * NetworkChangeReceiver stores in shared preferences. Each pass sets the shadow
 * ConnectivityManager's active network first, then sends the broadcast, idles the main looper and
 * reads the stored int.
 */
package it.garsatix.radiodeejay.receivers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.utils.Utilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkChangeReceiverTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void connectivityChangeStoresTheStatus() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 marks the pass with no active network, and it becomes a null NetworkInfo below. types
        // and statuses are parallel arrays, so for example TYPE_MOBILE must store
        // Utilities.TYPE_MOBILE.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        int[] statuses = {Utilities.TYPE_WIFI, Utilities.TYPE_MOBILE, Utilities.TYPE_NOT_CONNECTED};

        for (int i = 0; i < types.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(types[i] < 0 ? null
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(getMainLooper()).idle();

            // The default of -1 makes the check fail if the receiver wrote nothing to "COON_PREF".
            assertEquals(statuses[i], app.getSharedPreferences("COON_PREF", Context.MODE_PRIVATE).getInt("connectivity", -1));
        }
    }
}
