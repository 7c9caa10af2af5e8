/*
 * Polls the song on air through RoboSpice, timed by a Handler. execute() sets isExecuting and
 * posts the runnable after half the delay. The runnable joins any pending request under the key
 * context.hashCode() + 2. When none is pending, the listener starts a new OnAirSongRequest under
 * that same key. A success goes to the caller's listener, and the runnable is posted again after
 * the full delay while isExecuting holds. A failure clears the flag and polling ends. stop()
 * removes queued posts but does not cancel a request in flight, so that request's result still
 * reaches the listener without being rescheduled.
 */
package it.garsatix.radiodeejay.requests;

import android.content.Context;
import android.os.Handler;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.spice.requests.OnAirSongRequest;

public class OnAirSongProvider {

    private OnAirSongProviderListener listener;
    private SpiceManager spiceManager;
    private Context context;

    /**
     * Milliseconds between polls. With the default, the first poll runs 10000 ms after execute(),
     * and the next ones run 20000 ms apart.
     */
    private int delay = 20000;

    public interface OnAirSongProviderListener {
        public void onRequestSuccess(EarOneNowResponse response);
        public void onRequestFailed();
    }

    private Handler mOnAirSongHandler;
    private Runnable mOnAirSongRunnable;

    private boolean isExecuting = false;

    public OnAirSongProvider(Context context, OnAirSongProviderListener listener, SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        this.listener = listener;
        this.context = context;

        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // the runnable and every repost run on that thread.
        mOnAirSongHandler = new Handler();

        mOnAirSongRunnable = new Runnable() {

            @Override
            public void run() {
                // The +2 offset keeps this key apart from ProgramDetailsProvider's plain
                // context.hashCode() on the same context. onRequestNotFound must use the identical
                // key for later runs to find the request.
                spiceManager.addListenerIfPending(EarOneNowResponse.class, context.hashCode() + 2, new OnAirSongRequestListener());
            }

        };
    }

    public boolean checkIfExecuting() {
        return isExecuting;
    }

    public void execute() {
        isExecuting = true;
        mOnAirSongHandler.postDelayed(mOnAirSongRunnable, delay / 2);
    }

    public void stop() {
        isExecuting = false;
        mOnAirSongHandler.removeCallbacks(mOnAirSongRunnable);
    }

    /**
     * Only affects posts made after the call; a run already queued keeps its old delay.
     */
    public void setInteraval(int delay) {
        this.delay = delay;
    }

    public class OnAirSongRequestListener implements PendingRequestListener<EarOneNowResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Nothing is posted here, so after a failure polling restarts only through a new
            // execute().
            isExecuting = false;
            listener.onRequestFailed();
        }

        @Override
        public void onRequestNotFound() {
            OnAirSongRequest request = new OnAirSongRequest();
            // ALWAYS_EXPIRED makes RoboSpice ignore any cached response and fetch again on every
            // poll.
            spiceManager.execute(request, context.hashCode() + 2, DurationInMillis.ALWAYS_EXPIRED,
                    new OnAirSongRequestListener());
        }

        @Override
        public void onRequestSuccess(EarOneNowResponse earOneNowResponse) {

            if (earOneNowResponse != null) {
                // Catching here keeps an exception in the caller's listener from skipping the
                // reschedule below.
                try {
                    listener.onRequestSuccess(earOneNowResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Rescheduled even for a null response, so polling goes on until stop() is called.
            if (isExecuting)
                mOnAirSongHandler.postDelayed(mOnAirSongRunnable, delay);
        }
    }

}
