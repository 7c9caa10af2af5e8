/*
 * RoboSpice network checker that skips the permission check and always reports the network as
 * available, so requests are always attempted and any offline failure comes from the request
 * itself.
 */
package it.garsatix.radiodeejay.spice.services;

import android.content.Context;

import com.octo.android.robospice.networkstate.NetworkStateChecker;

/**
 * Don't check network state before a request
 */
class LocalSpiceNetworkStateChecker implements NetworkStateChecker {

    final LocalSpiceService service;

    LocalSpiceNetworkStateChecker(LocalSpiceService service) {
        this.service = service;
    }

    @Override
    public void checkPermissions(Context context) {
        // nothing to do
    }

    /**
     * @return always true, the network is always reported as available.
     */
    @Override
    public boolean isNetworkAvailable(Context context) {
        return true;
    }
}
