/*
 * Runs a RoboSpice request on this handler's thread, either once or over and over at a fixed
 * interval, by posting messages to itself. Each message's arg1 says whether handling it should
 * queue the next run: 1 reschedules, 0 ends the chain. The isStopping flag is shared by start,
 * stop and buildMessage, so a stop also cancels any reschedule that is built after it. Every run
 * uses ALWAYS_EXPIRED, so cached data is never served and the request goes back to the network.
 */
package it.garsatix.radiodeejay.utils;

import android.os.Handler;
import android.os.Message;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import de.akquinet.android.androlog.Log;

public class RepeatingHandler<RESULT> extends Handler {

    private final PendingRequestListener<RESULT> mListener;
    private final long mRepetitionTimeInMills;
    private final SpiceRequest<RESULT> mRequest;
    private final SpiceManager mSpiceManager;
    private final Object mRequestCacheKey;
    private boolean isStopping;

    public RepeatingHandler(SpiceManager spiceManager, SpiceRequest<RESULT> request, Object requestCacheKey, PendingRequestListener<RESULT> pendingRequestListener, long repetitionTimeInMills) {
        mListener = pendingRequestListener;
        mRepetitionTimeInMills = repetitionTimeInMills;
        mRequest = request;
        isStopping = false;
        mSpiceManager = spiceManager;
        mRequestCacheKey = requestCacheKey;
    }

    /**
     * The flag is read when the message is built, not when it is handled, so after stop every new
     * message carries 0.
     */
    private Message buildMessage(boolean isrepeating) {
        Message message = new Message();
        message.arg1 = isrepeating && !isStopping ? 1 : 0;
        return message;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("Executing: " + this.mRequest.getClass().getSimpleName() + " and repeating after " + this.mRepetitionTimeInMills + " milliseconds.");
        // The request runs before the next one is queued, so the interval is measured from this
        // dispatch, not from when the result arrives. For example, with 30000 ms the next run is
        // queued 30 s after this one starts, however long it takes.
        this.mSpiceManager.execute(this.mRequest, this.mRequestCacheKey, DurationInMillis.ALWAYS_EXPIRED, this.mListener);
        boolean shouldRepeat = msg.arg1 == 1;

        if (shouldRepeat) {
            sendMessageDelayed(buildMessage(true), mRepetitionTimeInMills);
        }
    }

    public void once() {
        Log.v("RepeatingHandler will execute once for: " + this.mRequest.getClass().getSimpleName());
        // arg1 is always 0 here, so the chain ends after this single run.
        sendMessage(buildMessage(false));
    }

    public void start() {
        // The flag is cleared first so that buildMessage marks the first message as repeating even
        // after an earlier stop.
        isStopping = false;
        sendMessage(buildMessage(true));
        Log.v("RepeatingHandler started for: " + this.mRequest.getClass().getSimpleName());
    }

    public void stop() {
        isStopping = true;
        // The null token removes every queued message on this handler, so all pending runs,
        // repeating or one-off, are dropped.
        this.removeCallbacksAndMessages(null);
        Log.v("RepeatingHandler stopped for: " + this.mRequest.getClass().getSimpleName());
    }
}
