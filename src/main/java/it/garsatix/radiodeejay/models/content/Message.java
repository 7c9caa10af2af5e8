/*
 * Contract for an outgoing message: its text, attached Content, send date, a two-value delivery
 * Status and an OkHttp RequestBody form. All results are declared non-null.
 */
package it.garsatix.radiodeejay.models.content;

import com.squareup.okhttp.RequestBody;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public interface Message {
    enum Status {
        DELIVERABLE, SENT
    }
    @NotNull
    RequestBody getBody();

    @NotNull
    String getText();

    @NotNull
    Content getContent();

    @NotNull
    Status getStatus();

    @NotNull
    Calendar getSendDate();
}
