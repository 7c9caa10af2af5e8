/*
 * Works like the proxy-forwarding activity, but for a fragment. Each override calls the platform
 * method first, then the same method on each registered proxy, in the order they were added. Only
 * attach, detach, destroy, pause, resume and low memory are forwarded; no other lifecycle call
 * reaches a proxy.
 */
package it.zenvolio.handroix.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import it.zenvolio.handroix.interfaces.HdxFragmentProxyInterface;

import java.util.ArrayList;

/**
 * Base fragment that forwards its lifecycle calls to the proxies given to addProxy, in the order
 * they were added.
 */
public class HdxBaseFragment extends Fragment {

    /**
     * Duplicates are kept, and nothing removes a proxy, so each proxy stays for as long as the
     * fragment does.
     */
    private ArrayList<HdxFragmentProxyInterface> mProxies = new ArrayList<HdxFragmentProxyInterface>();

    /**
     * Adds a proxy that receives this fragment's calls from then on.
     * @param pProxy the proxy
     */
    public void addProxy(HdxFragmentProxyInterface pProxy) {
        mProxies.add(pProxy);
    }

    @Override
    public void onAttach(Activity activity) {
        // A proxy receives onAttach only if it was added before the fragment was attached, for
        // example right after construction.
        super.onAttach(activity);
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onDetach();
    }

    @Override
    public void onDestroy() {
        // Proxies get onDestroy before onDetach, in the same order as the fragment's own
        // lifecycle.
        super.onDestroy();
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (HdxFragmentProxyInterface proxy : mProxies)
            proxy.onLowMemory();
    }
}
