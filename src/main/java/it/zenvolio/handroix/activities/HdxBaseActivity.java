/*
 * Lets separate helper objects share one activity's lifecycle. Each override first runs the
 * platform's own handling, then calls the same method on every registered proxy, in the order they
 * were added. The proxy list is the only state, and nothing removes an entry from it. A proxy
 * added after a callback has fired never sees that call, so a proxy that needs onCreate must be
 * added before the subclass calls super.onCreate().
 */
package it.zenvolio.handroix.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import it.zenvolio.handroix.interfaces.HdxActivityProxyInterface;

import java.util.ArrayList;

/**
 * Base activity that forwards its lifecycle calls and callbacks to the proxies given to addProxy,
 * in the order they were added.
 */
public class HdxBaseActivity extends FragmentActivity {

    /**
     * The same proxy may be added twice, and it then receives every call twice.
     */
    private ArrayList<HdxActivityProxyInterface> mProxies = new ArrayList<HdxActivityProxyInterface>();

    /**
     * Adds a proxy that receives this activity's calls from then on.
     * @param pProxy the proxy
     */
    public void addProxy(HdxActivityProxyInterface pProxy) {
        mProxies.add(pProxy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first in every override, so proxies see the activity already in its new
        // state.
        super.onCreate(savedInstanceState);
        // If a proxy calls addProxy from inside its callback, this loop throws
        // ConcurrentModificationException.
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onConfigurationChanged(newConfig);
    }

    /**
     * Every proxy receives the item. It counts as handled when any proxy handled it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        for (HdxActivityProxyInterface proxy : mProxies)
            handled |= proxy.onOptionsItemSelected(item);
        // The platform's handler runs only when no proxy handled the item.
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every proxy receives every result, so each must check the requestCode itself.
        super.onActivityResult(requestCode, resultCode, data);
        for (HdxActivityProxyInterface proxy : mProxies)
            proxy.onActivityResult(requestCode, resultCode, data);
    }
}
