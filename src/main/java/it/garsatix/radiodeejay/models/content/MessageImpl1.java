/*
 * OrmLite stores each message as one row and getBody() turns it into an OkHttp multipart form for
 * sending. The Content object goes into a single serialized column, and the date is kept as epoch
 * milliseconds. getSendDate rebuilds a Calendar from that date on each call. Both constructors
 * start with status DELIVERABLE through the field initializer; a row read back takes the stored
 * status instead.
 */
package it.garsatix.radiodeejay.models.content;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A message a listener sends to the station: a text with an optional picture or audio, the
 * sender's email, phone and device. It is stored (table messageimpl1) until it is sent; a new
 * message is DELIVERABLE.
 */
@DatabaseTable
public class MessageImpl1 implements Message, Serializable {
    /**
     * Fixed so that serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert; 0 before that.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Stored as one serialized blob, so Content's class must stay serialization-compatible with
     * rows already saved.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Content content;

    /**
     * DATE_LONG keeps epoch milliseconds, the same number getBody sends as sendDate.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date sendDate;

    @DatabaseField
    private String text;

    @DatabaseField
    private String email;

    @DatabaseField
    private String deviceUuid;

    /**
     * A boxed Long, so it may be null; String.valueOf then sends the text "null".
     */
    @DatabaseField
    private Long phone;

    @DatabaseField
    private Status status = Status.DELIVERABLE;

    /**
     * Used by OrmLite.
     */
    MessageImpl1() {
    }

    /**
     * Calendar.getTime() yields a separate Date, so later changes to the passed Calendar don't
     * reach the message; a null Calendar throws here.
     */
    public MessageImpl1(Content content, Calendar sendDate, String text, String email, String deviceUuid, Long phone) {
        this.content = content;
        this.sendDate = sendDate.getTime();
        this.text = text;
        this.email = email;
        this.deviceUuid = deviceUuid;
        this.phone = phone;
    }

    /**
     * A multipart form with the fields text, email, deviceUuid, phone and sendDate (milliseconds),
     * plus a part file holding the content when there is one.
     */
    @NotNull
    @Override
    public RequestBody getBody() {
        // All five fields are always sent as text: a sendDate of 1000 ms after the epoch goes out
        // as "1000".
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("text", text)
                .addFormDataPart("email", email)
                .addFormDataPart("deviceUuid", deviceUuid)
                .addFormDataPart("phone", String.valueOf(phone))
                .addFormDataPart("sendDate", String.valueOf(sendDate.getTime()));
        // Only content of a known type adds the file part; its name is the last path segment (e.g.
        // /a/b/pic.jpg gives pic.jpg), typed by getMediaType and filled from getFileData.
        if (content.getType() != Content.Type.UNKNOWN) {
            builder.addFormDataPart("file", new File(content.getFilePath()).getName(),
                    RequestBody.create(MediaType.parse(content.getMediaType()), content.getFileData()));
        }
        return builder.build();
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }

    @NotNull
    @Override
    public Content getContent() {
        return content;
    }

    @NotNull
    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * A new Calendar on each call.
     */
    @NotNull
    @Override
    public Calendar getSendDate() {
        // Calendar.getInstance uses the default time zone and locale; a fresh object each time
        // means callers can't alter the stored date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sendDate);
        return calendar;
    }
}
