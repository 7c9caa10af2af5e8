/*
 * Fluent builder for MessageImpl1. Each setter stores a field and returns this, and create()
 * passes all fields to the constructor, then resets every one to its default, so one builder can
 * produce a sequence of messages without carrying values over. Content starts as Constants.EMPTY
 * and the send date as the time of construction or last reset.
 */
package it.garsatix.radiodeejay.models.content;

import android.support.annotation.NonNull;

import de.akquinet.android.androlog.Log;

import it.garsatix.radiodeejay.Constants;

import java.util.Calendar;

public class MessageBuilder {
    @NonNull
    private Content content = Constants.EMPTY;
    @NonNull
    private String text = "", email = "", deviceUuid = "";
    @NonNull
    private Long phone = 0L;
    /**
     * This time is taken when the builder is made or reset, not when create() runs, so an idle
     * builder stamps an older time unless setSendDate is called.
     */
    @NonNull
    private Calendar sendDate = Calendar.getInstance();

    /**
     * The reset runs after the message is built, so the returned message keeps the values set
     * before this call.
     */
    public MessageImpl1 create() {
        MessageImpl1 msg = new MessageImpl1(content, sendDate, text, email, deviceUuid, phone);
        content = Constants.EMPTY;
        text = "";
        email = "";
        deviceUuid = "";
        phone = 0L;
        // A fresh Calendar, so the next message does not share the instance handed to the previous
        // one.
        sendDate = Calendar.getInstance();
        return msg;
    }

    public MessageBuilder setContent(@NonNull Content content) {
        this.content = content;
        return this;
    }

    public MessageBuilder setDeviceUuid(@NonNull String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public MessageBuilder setEmail(@NonNull String email) {
        this.email = email;
        return this;
    }

    public MessageBuilder setPhoneString(@NonNull String phone) {
        try {
            // Every non-digit is stripped first, so "+39 333-12" becomes 3933312. A string with no
            // digits becomes "", and that, like a digit run too long for a long, makes the parse
            // throw.
            this.phone = Long.valueOf(phone.replaceAll("\\D+", ""));
        } catch (NumberFormatException e) {
            // On failure the phone falls back to 0, the same value as never set.
            Log.w("Cannot convert number to string", e);
            this.phone = 0L;
        }
        return this;
    }

    public MessageBuilder setSendDate(@NonNull Calendar sendDate) {
        this.sendDate = sendDate;
        return this;
    }

    public MessageBuilder setText(@NonNull String text) {
        this.text = text;
        return this;
    }
}
