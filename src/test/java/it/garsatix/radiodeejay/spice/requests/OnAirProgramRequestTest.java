/*
 * Checks OnAirProgramRequest against the onair endpoint, which gives the programme, its images,
 * speakers and end time. Also checks StreamingUrlsRequest, which reads the live m3u8 URL. No
 * remote config is answered because neither request uses one.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnAirProgramResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixStreamingUrlsResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnAirProgramRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void readsTheProgramOnAirAndTheLiveStream() throws Exception {
        // Forces the lazily loaded application to start before the requests run.
        RuntimeEnvironment.getApplication();
        // The answered path includes the query section=radio, so the request must send exactly
        // that query to get this body.
        hosts.answer("/api/pub/v1/onair?section=radio", "{\"program\":{\"id\":\"12\",\"name\":\"Deejay Time\",\"images\":{\"full\":\"http://img/dt.jpg\"}},"
                        + "\"speakers\":[{\"name\":\"Albertino\"},{\"name\":\"Fargetta\"}],\"time_end\":\"15:00\"}")
                .answer("/api/pub/v1/streaming", "{\"m3u8\":\"http://live.example/radio.m3u8\"}");

        GarsatixOnAirProgramResponse onAir = new OnAirProgramRequest().loadDataFromNetwork();
        assertEquals("Deejay Time", onAir.program.name);
        assertEquals("http://img/dt.jpg", onAir.program.images.get("full"));
        // Speaker names are joined in order with ", ": "Albertino" + ", " + "Fargetta".
        assertEquals("Albertino, Fargetta", onAir.getSpeakersAsString());
        assertEquals("15:00", onAir.time_end);

        GarsatixStreamingUrlsResponse streaming = new StreamingUrlsRequest().loadDataFromNetwork();
        assertEquals("http://live.example/radio.m3u8", streaming.m3u8);
    }
}
