/*
 * A subclass supplies newRequest, getItems and getText; this class drives them. onCreateView
 * builds an AdvListAdapter whose text comes from getText, then either refills it from the Bundle
 * or shows the loader and waits on ResponseListener. The listener starts newRequest only when
 * nothing is pending. On success it stores the answer in mResponse and hands getItems(answer) to
 * the adapter, and onSaveInstanceState writes mResponse back. The subclass constructor must pass
 * the answer's class, since generics give no class at run time.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.adapters.AdvListAdapter;
import it.garsatix.radiodeejay.fragments.BaseFragment;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;

import java.io.Serializable;
import java.util.List;

/**
 * A What's Hot page that lists the entries of its request's answer, as ViralFragment lists virals:
 * the request runs on the uncached SpiceManager under the fragment's hash code, so a page rebuilt
 * while loading joins it, and the answer is kept in saved state. Its rows open nothing.
 */
public abstract class WhatsHotListFragment<T extends Serializable, I extends GarsatixAdvObj> extends BaseFragment {

    /**
     * Bundle key for mResponse, written in onSaveInstanceState and read in onCreateView.
     */
    private static final String RESPONSE_KEY = "response_key";
    /**
     * Needed because T is erased: it casts the restored Serializable and tells
     * addListenerIfPending which result type to match.
     */
    private final Class<T> mResponseClass;
    /**
     * Rebuilt on every onCreateView, so a listener that outlives a view fills the newest adapter.
     */
    private AdvListAdapter<I> mAdapter;
    /**
     * Null until a request succeeds. When it is null, the saved Bundle holds null and the next
     * onCreateView loads again.
     */
    private T mResponse;

    protected WhatsHotListFragment(Class<T> responseClass) {
        mResponseClass = responseClass;
    }

    protected abstract SpiceRequest<T> newRequest();

    protected abstract List<I> getItems(T response);

    protected abstract CharSequence getText(I item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.listview, which is cast to ListView below.
        View rootView = inflater.inflate(R.layout.fragment_viral, null);
        initLoader(rootView);
        mAdapter = new AdvListAdapter<I>(mContext) {
            @Override
            protected CharSequence getText(I item) {
                return WhatsHotListFragment.this.getText(item);
            }
        };
        ((ListView) rootView.findViewById(R.id.listview)).setAdapter(mAdapter);

        // Class.cast passes null through; a saved value of another type would throw
        // ClassCastException here.
        mResponse = savedInstanceState != null ? mResponseClass.cast(savedInstanceState.getSerializable(RESPONSE_KEY)) : null;
        if (mResponse != null) {
            mAdapter.setItems(getItems(mResponse));
        } else {
            // The loader stays visible until ResponseListener hides it on success or failure.
            showLoading();
            // The key is this fragment's hashCode(); if nothing is pending under it,
            // onRequestNotFound starts the request.
            mUncachedSpiceManager.addListenerIfPending(mResponseClass, hashCode(), new ResponseListener());
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving null is allowed and means nothing has loaded yet.
        outState.putSerializable(RESPONSE_KEY, mResponse);
        super.onSaveInstanceState(outState);
    }

    /**
     * On failure the list stays as it was; with nothing pending a new request starts.
     */
    private class ResponseListener implements PendingRequestListener<T> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The loader goes away but the adapter keeps whatever it already showed, possibly
            // nothing.
            hideLoading();
        }

        @Override
        public void onRequestNotFound() {
            // ALWAYS_EXPIRED keeps a cached answer from being served; the same hashCode key lets a
            // later addListenerIfPending find this request.
            mUncachedSpiceManager.execute(newRequest(), WhatsHotListFragment.this.hashCode(), DurationInMillis.ALWAYS_EXPIRED, new ResponseListener());
        }

        @Override
        public void onRequestSuccess(T result) {
            hideLoading();
            mResponse = result;
            // The adapter's content comes from getItems, so a subclass returning null passes null
            // to setItems.
            mAdapter.setItems(getItems(result));
        }
    }
}
