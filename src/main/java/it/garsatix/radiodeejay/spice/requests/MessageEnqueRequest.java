package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.content.Message;
import it.garsatix.radiodeejay.models.content.MessageImpl1;

/**
 * Enqueues a single message through the ORM helper. The Boolean result is whatever enqueMessage
 * returns.
 */
public class MessageEnqueRequest extends SpiceRequest<Boolean> {

    public static final String CACHE_KEY = "request.message.enque";

    private MessageImpl1 mMessage;

    public MessageEnqueRequest(MessageImpl1 message) {
        super(Boolean.class);
        mMessage = message;
    }

    /** This is blocking. Being run on a background thread it will call the Callback's requestSuccess or requestFailure.
     * If the method doesn't return before timeout, timeout exception is sent back to the callback's requestFailure method.
     */
    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // Only DELIVERABLE messages may be enqueued. Any other status fails the request before the
        // ORM is touched.
        if (mMessage.getStatus() != Message.Status.DELIVERABLE) {
            throw new RuntimeException("A message can be enqued with Status == DELIVERABLE only!");
        } else {
            return GarsatixApplication.getOrmHelper().enqueMessage(mMessage);
        }
    }
}
