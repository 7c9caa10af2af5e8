/*
 * Records the current connectivity status on every network change broadcast. The value from
 * Utilities is written under "connectivity" in the private "COON_PREF" preferences, replacing the
 * previous one.
 */
package it.garsatix.radiodeejay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.garsatix.radiodeejay.utils.Utilities;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = Utilities.getConnectivityStatus(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("COON_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("connectivity", status);
        // commit writes synchronously, so the new status is saved before onReceive returns.
        editor.commit();
    }
}
