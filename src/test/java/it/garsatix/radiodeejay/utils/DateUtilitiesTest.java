/*
 * Checks that DateUtilities parses and formats with the given patterns using Italian month names,
 * and returns null instead of throwing for text that does not match.
 */
package it.garsatix.radiodeejay.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DateUtilitiesTest {

    @Test
    public void readsAndWritesDatesInItalian() {
        Date date = DateUtilities.convertStringToDate("2016-03-01 10:00:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("01 marzo 2016", DateUtilities.convertDateToString(date, "dd MMMM yyyy"));
        // A date with no time part fails the full pattern, so null comes back, as for empty text.
        assertNull(DateUtilities.convertStringToDate("2016-03-01", "yyyy-MM-dd HH:mm:ss"));
        assertNull(DateUtilities.convertStringToDate("", "yyyy-MM-dd"));
    }
}
