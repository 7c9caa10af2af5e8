/*
 * Shows a list of viral posts fetched through the uncached Spice manager, keeps the last response
 * across state saves, and opens a detail screen when a row is tapped. onCreateView builds the list
 * and adapter, then restores the response from the saved bundle or starts a request.
 * enqueViralRequest first tries to attach to a request still pending under this fragment's hash
 * code. If none is found, the listener executes a new ViralRequest under that same key. A
 * successful response is stored in mGarsatixViralResponse, which feeds the adapter, the click
 * handler and the saved state.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.activities.PostDetailActivity;
import it.garsatix.radiodeejay.adapters.ViralAdapter;
import it.garsatix.radiodeejay.fragments.BaseFragment;
import it.garsatix.radiodeejay.krux.KruxUtils;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;
import it.garsatix.radiodeejay.spice.requests.ViralRequest;
import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;

public class ViralFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Bundle key under which the whole response is saved in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	public static final String VIRAL_KEY = "news_key";
    private ViralAdapter mAdapter;
    private GarsatixViralResponse mGarsatixViralResponse;


    private void enqueViralRequest() {

        showLoading();
        // A request with this class and key that is already running gets the new listener;
        // otherwise the spice manager calls onRequestNotFound, which starts one, so the loading
        // indicator shown above is hidden by either outcome.
        mUncachedSpiceManager.addListenerIfPending(GarsatixViralResponse.class, hashCode(), new ViralRequestListner());

    }

    public static ViralFragment newInstance() {
        return new ViralFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_viral, null);

        initLoader(rootView);

		ListView v = (ListView) rootView.findViewById(R.id.listview);
		mAdapter = new ViralAdapter(mContext);
        v.setAdapter(mAdapter);
        v.setOnItemClickListener(this);
        
        // A restored bundle supplies the previous response; a fresh creation starts from null and
        // so always triggers a request.
        if (savedInstanceState != null) {
        	mGarsatixViralResponse = (GarsatixViralResponse) savedInstanceState.getSerializable(VIRAL_KEY);
        } else {
        	mGarsatixViralResponse = null;
        }
        
        if (mGarsatixViralResponse != null && mGarsatixViralResponse != null) {
            // A restored response is shown directly, so no network request is made after
            // recreation.
            mAdapter.setData(mGarsatixViralResponse);
        } else {
        	enqueViralRequest();
		}

        return rootView;
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(mContext, PostDetailActivity.class);
		// The clicked position is used directly as an index into the stored response's virals
		// list, so the adapter rows must keep the same order as that list.
		intent.putExtra("key_post", mGarsatixViralResponse.virals.get(position));
        intent.putExtra("key_sender_section", WebTrekkUtils.Section.WEB.getValue());
        intent.putExtra("key_sender_subsection", WebTrekkUtils.SubSection.VIRAL.getValue());

		startActivity(intent);

	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The response may still be null if the request had not finished, in which case the next
    	// creation requests it again.
    	outState.putSerializable(VIRAL_KEY, mGarsatixViralResponse);
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void trackFragmentOpened() {
        if (mContext != null) {
            WebTrekkUtils.trackAction(mContext,
                    WebTrekkUtils.getAperturaSottoSezione(mContext,
                            WebTrekkUtils.Section.WEB.getValue(), WebTrekkUtils.SubSection.VIRAL.getValue()));

            KruxUtils.trackSectionOpenTask(mContext,
                    "http://www.garsatix.it/viral/", "dettaglio_altro");

        } else {
            // Without a context nothing can be tracked yet, so only the inherited trackOpened flag
            // is set.
            trackOpened = true;
        }
    }


    private class ViralRequestListner implements PendingRequestListener<GarsatixViralResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure only hides the loading indicator; the list stays empty and no retry is
            // scheduled.
            hideLoading();

        }

        @Override
        public void onRequestNotFound() {
            // ALWAYS_EXPIRED makes any cached copy count as stale, so the data always comes from
            // the network.
            ViralRequest r = new ViralRequest();
            // keyed by the fragment's hash code, the key enqueViralRequest looks for
            mUncachedSpiceManager.execute(r, ViralFragment.this.hashCode(), DurationInMillis.ALWAYS_EXPIRED, new ViralRequestListner());

        }

        @Override
        public void onRequestSuccess(GarsatixViralResponse result) {
            hideLoading();

            // Keeping the result here lets it be saved with the instance state and looked up by
            // onItemClick.
            mGarsatixViralResponse = result;
            mAdapter.setData(mGarsatixViralResponse);

        }

    }

}
