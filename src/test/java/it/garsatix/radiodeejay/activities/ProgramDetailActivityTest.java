/*
 * Opens ProgramDetailActivity twice with a programme id in its intent and reads the text of its
 * page. A known id shows the served programme's details and an unknown one shows nothing. A
 * listener on the service counts processed requests, which gives a point after which the unknown
 * id's empty page can be checked.
 */
package it.garsatix.radiodeejay.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceAdapter;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.LocalSpice;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.receivers.CustomParsePushBroadcastReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProgramDetailActivityTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void showsTheProgrammeOfTheIdItIsHanded() {
        Date today = new Date();
        // The served archive and playlist are keyed by today's date in yyyy-MM-dd, so they match
        // whatever day the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today);
        // Three answers chain: the programme list first, then its archive and its playlist. These
        // are reached through the podcastId, reloadedId and id of the listed entry.
        hosts.answer("/api/pub/v1/ondemand?section=radio", "[{\"id\":\"12\",\"title\":\"Deejay Chiama Italia\",\"podcastId\":\"p12\",\"reloadedId\":\"r12\"}]")
                .answer("/api/pub/v1/archive?podcast_id=p12&reloaded_id=r12",
                        "[{\"" + day + "\":{\"reloaded\":{\"title\":\"La puntata\"},\"podcasts\":[{\"title\":\"Pod\"}]}}]")
                .answer("/api/earone/program_playlist?program_id=12&date=" + day, "{\"result\":[{\"title\":\"Song\"}]}");
        // Counts the requests the service has run, so the unknown id's end can be awaited.
        AtomicInteger processed = new AtomicInteger();
        LocalSpice.bind().addSpiceServiceListener(new SpiceServiceAdapter() {
            @Override
            public void onRequestProcessed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
                if (request.isProcessable())
                    processed.incrementAndGet();
            }
        });

        TextView page = open("12");
        // A non-empty page means the first activity's data has arrived.
        Await.until(() -> page.length() > 0);
        // The expected lines are the programme title, today as dd/MM/yyyy, the reloaded episode's
        // title, the podcast's title and the song's title.
        assertEquals("Deejay Chiama Italia\n" + new SimpleDateFormat("dd/MM/yyyy").format(today) + "\nLa puntata\nPod\nSong",
                page.getText().toString());

        TextView unknown = open("99");
        // Two processed requests mean the unknown id's request has run too, so an empty page here
        // is its final state.
        Await.until(() -> processed.get() == 2);
        assertEquals("", unknown.getText().toString());
    }

    private static TextView open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra(CustomParsePushBroadcastReceiver.ID_KEY, id);
        ViewGroup content = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // Relies on the layout: the page text is the first child of the content view's first
        // child.
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
