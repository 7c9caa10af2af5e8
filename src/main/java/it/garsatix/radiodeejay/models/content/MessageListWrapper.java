/*
 * Serializable wrapper around a list of MessageImpl1. The constructor takes the caller's list as
 * is, replacing the field's initial ArrayList.
 */
package it.garsatix.radiodeejay.models.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageListWrapper implements Serializable {
    /**
     * Shared empty instance backed by Collections.emptyList, which rejects additions, so its list
     * must not be modified.
     */
    public static final MessageListWrapper EMPTY = new MessageListWrapper(Collections.<MessageImpl1>emptyList());
    private static final long serialVersionUID = 1L;

    @NotNull
    public List<MessageImpl1> messages = new ArrayList<>();

    public MessageListWrapper(@NotNull List<MessageImpl1> messages) {
        // Stores the reference, so later changes to the caller's list show through this wrapper.
        this.messages = messages;
    }
}
