/*
 * Reads deliverable messages from the local database and wraps them in a MessageListWrapper.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import de.akquinet.android.androlog.Log;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.content.MessageListWrapper;

import java.util.Collections;
import java.util.List;

public class MessageDeliverableListRequest extends SpiceRequest<MessageListWrapper> {

	public static final String CACHE_KEY = "request.messageList";

	public MessageDeliverableListRequest() {
		super(MessageListWrapper.class);
	}

	@Override
	public MessageListWrapper loadDataFromNetwork() throws Exception {
        // Starts as an empty list, so a database failure still yields a wrapper, just with no
        // messages. The error is only logged at info level.
        List delMessages = Collections.emptyList();
        try {
            delMessages = GarsatixApplication.getInstance().getOrmHelper().getDeliverableMessages();
        } catch (Exception e) {
            Log.i(this, "Unable to load the list of messages", e);
        }
		return new MessageListWrapper(delMessages);
	}
}
