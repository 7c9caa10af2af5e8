/*
 * A Handler runnable joins any pending details request under the key context.hashCode() + 5 +
 * requestId. When none is pending, the listener starts a WebradioDetailRequest for urlRequest
 * under that key, bypassing the cache. execute() posts the first run with no delay. Non-null
 * responses go to the caller's listener. Unlike OnAirSongProvider, a failure does not end polling,
 * and the caller is never told of it. isExecuting is cleared only by stop(), even in justOne mode.
 */
package it.garsatix.radiodeejay.requests;

import android.content.Context;
import android.os.Handler;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradioDetailResponse;
import it.garsatix.radiodeejay.spice.requests.WebradioDetailRequest;

/**
 * Polls web radio details. Each reply, or failure, schedules the next poll unless justOne is set or
 * stop() was called.
 */
public class WebradioDetailsPlaylistProvider {

    private WebradioDetailsPlaylistProviderListener listener;
    private SpiceManager spiceManager;
    private Context context;
    private int delay = 20000;

    /**
     * Offsets the request key, so different ids give separate requests. For example, with a
     * context hash h and id 3 the key is h + 8.
     */
    private int requestId = 0;

    public interface WebradioDetailsPlaylistProviderListener {
        public void onRequestSuccess(GarsatixWebradioDetailResponse response);
    }

    private Handler mOnAirSongHandler;
    private Runnable mOnAirSongRunnable;

    private boolean justOne = false;
    private String urlRequest;

    private boolean isExecuting = false;

    public WebradioDetailsPlaylistProvider(Context context, WebradioDetailsPlaylistProviderListener listener, SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.context = context;

        // Bound to the constructing thread's Looper, so the runnable and every repost run on that
        // thread.
        mOnAirSongHandler = new Handler();

        mOnAirSongRunnable = new Runnable() {

            @Override
            public void run() {
                // requestId is read at each run, so setRequestId() takes effect on the next poll
                // and on the request it may start.
                spiceManager.addListenerIfPending(GarsatixWebradioDetailResponse.class, context.hashCode() + 5 + requestId, new WrDetailsRequestListener());
            }

        };
    }

    public WebradioDetailsPlaylistProvider(Context context, WebradioDetailsPlaylistProviderListener listener, SpiceManager spiceManager,
                                           boolean justOne) {
        this(context, listener, spiceManager);
        // Set right after delegation and before any execute(), so with true only the first reply
        // or failure is handled and nothing is reposted.
        this.justOne = justOne;
    }

    public boolean checkIfExecuting() {
        return isExecuting;
    }

    public void execute() {
        isExecuting = true;
        // A zero delay still queues the run for the Looper instead of running it inside execute().
        mOnAirSongHandler.postDelayed(mOnAirSongRunnable, 0);
    }

    public void stop() {
        isExecuting = false;
        // A request already in flight still calls back, but with the flag false it posts nothing
        // more.
        mOnAirSongHandler.removeCallbacks(mOnAirSongRunnable);
    }

    public void setInteraval(int delay) {
        this.delay = delay;
    }

    /**
     * Read only when onRequestNotFound builds a request, so it must be set before the first run;
     * later changes apply to the next new request.
     */
    public void setMetadataUrl(String mUrlRequest) {
        this.urlRequest = mUrlRequest;
    }

    public void setRequestId(int id) {
        requestId = id;
    }

    public class WrDetailsRequestListener implements PendingRequestListener<GarsatixWebradioDetailResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed poll just waits one interval and tries again.
            if (!justOne && isExecuting) {
                mOnAirSongHandler.postDelayed(mOnAirSongRunnable, delay);
            }
        }

        @Override
        public void onRequestNotFound() {
            WebradioDetailRequest request = new WebradioDetailRequest(urlRequest);
            spiceManager.execute(request, context.hashCode() + 5 + requestId, DurationInMillis.ALWAYS_EXPIRED,
                    new WrDetailsRequestListener());

        }

        @Override
        public void onRequestSuccess(GarsatixWebradioDetailResponse garsatixWebradioDetailResponse) {

            if (garsatixWebradioDetailResponse != null) {
                try {
                    // Catching here keeps an exception in the caller's listener from skipping the
                    // repost below.
                    listener.onRequestSuccess(garsatixWebradioDetailResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (!justOne && isExecuting) {
                mOnAirSongHandler.postDelayed(mOnAirSongRunnable, delay);
            }
        }
    }

}
