/*
 * Checks that PalinsestoRequest flattens a seven-day schedule into one list, with Google ad slots
 * placed by day, and records where each day ends. It also finds the programme on air now. The test
 * builds each day from the clock: "before N" runs from 00:00 to one minute ago, and "on air N"
 * runs from then to three minutes ahead. That way the current weekday's on-air entry is the one
 * the request must pick.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixPalinsestoResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PalinsestoRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json",
            "{\"advertisingUnits\":{\"masthead\":{\"googleMobileAds\":{}},\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}");

    @Test
    public void flattensTheWeekWithItsAdsAndFindsTheProgramOnAir() throws Exception {
        Calendar now = Calendar.getInstance();
        // From 23:57 on, now + 3 minutes would pass midnight. At 23:58 this sleeps (60 - 58) *
        // 60000 + 1000 ms, about 121 s, which lands just after 00:00.
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 57) {
            // the programme on air below must not run past midnight while the test runs
            Thread.sleep((60 - now.get(Calendar.MINUTE)) * 60000L + 1000);
            now = Calendar.getInstance();
        }
        Calendar start = (Calendar) now.clone();
        start.add(Calendar.MINUTE, -1);
        // At 00:00 one minute back is the previous day (23:59), so the start falls back to now to
        // keep the window inside today.
        if (start.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH))
            start = now;
        Calendar end = (Calendar) now.clone();
        end.add(Calendar.MINUTE, 3);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");

        // Monday to Sunday, each with the programme before and the one on air now
        StringBuilder week = new StringBuilder("[");
        for (int day = 1; day <= 7; day++) {
            week.append(day > 1 ? "," : "").append("{\"programs\":[")
                    .append("{\"title\":\"before ").append(day).append("\",\"timeStart\":\"00:00\",\"timeEnd\":\"").append(hhmm.format(start.getTime())).append("\",\"images\":[]},")
                    .append("{\"title\":\"on air ").append(day).append("\",\"timeStart\":\"").append(hhmm.format(start.getTime()))
                    .append("\",\"timeEnd\":\"").append(hhmm.format(end.getTime())).append("\"}]}");
        }
        hosts.answer("/api/pub/v1/schedule?section=radio", week.append("]").toString());
        Await.remoteConfig();

        GarsatixPalinsestoResponse palinsesto = new PalinsestoRequest().loadDataFromNetwork();

        // the masthead closes Monday, the rectangle takes position 5 (in Wednesday), the floor closes Sunday
        assertArrayEquals(new int[]{3, 5, 8, 10, 12, 14, 17}, palinsesto.index);
        assertEquals(17, palinsesto.programsList.size());
        assertEquals(LayoutType.GOOGLE_MASTHEAD, palinsesto.programsList.get(2).layoutType);
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, palinsesto.programsList.get(5).layoutType);
        // Index 5 is the rectangle, the first entry of Wednesday, so Wednesday's first programme
        // moves to index 6.
        assertEquals("before 3", palinsesto.programsList.get(6).title);
        assertEquals(LayoutType.GOOGLE_FLOOR, palinsesto.programsList.get(16).layoutType);

        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Monday (2) gives 7 % 7 + 1
        // = 1, Sunday (1) gives 6 + 1 = 7.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        assertEquals("on air " + today, palinsesto.programsList.get(palinsesto.indexOnAir).title);
    }
}
