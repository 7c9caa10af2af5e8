package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import de.akquinet.android.androlog.Log;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.content.Message;
import it.garsatix.radiodeejay.models.content.MessageListWrapper;

import java.util.Collections;
import java.util.List;

public class MessagesByDescendingDateRequest extends SpiceRequest<MessageListWrapper> {
    public static final String CACHE_KEY = "request.messageList";

    public MessagesByDescendingDateRequest() {
        super(MessageListWrapper.class);
    }

    /** This is blocking. Being run on a background thread it will call the Callback's requestSuccess or requestFailure.
     * If the method doesn't return before timeout, timeout exception is sent back to the callback's requestFailure method.
     */
    @Override
    public MessageListWrapper loadDataFromNetwork() throws Exception {
        // Starts as an empty list so the request still succeeds when the ORM query throws. The
        // error is only logged and the caller gets a wrapper with no messages.
        List messageList = Collections.emptyList();

        try {
            messageList = GarsatixApplication.getInstance().getOrmHelper().getMessagesByDescendingSendDate();
        } catch (Exception e) {
            Log.i(this, "Unable to load the list of messages", e);
        }

        return new MessageListWrapper(messageList);
    }
}
