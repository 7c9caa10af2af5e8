/*
 * Orders MessageImpl1 values newest first by comparing the second message's send date to the
 * first's, so sorting yields descending send dates.
 */
package it.garsatix.radiodeejay.models.content;

import java.util.Comparator;

public class DescendingSendDateComparator implements Comparator<MessageImpl1> {
    @Override
    public int compare(MessageImpl1 o1, MessageImpl1 o2) {
        return o2.getSendDate().compareTo(o1.getSendDate());
    }
}
