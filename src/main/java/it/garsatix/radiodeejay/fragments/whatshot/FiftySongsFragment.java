/*
 * Supplies the chart request, the answer's track list and a row text of position and name to
 * WhatsHotListFragment, which does the loading, state saving and list display.
 */
package it.garsatix.radiodeejay.fragments.whatshot;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.garsatix.GarsatixTrack;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixChartResponse;
import it.garsatix.radiodeejay.spice.requests.FiftySongsRequest;

import java.util.List;

/**
 * The Fifty Songs page of What's Hot: the chart, with its ads, by position and name.
 */
public class FiftySongsFragment extends WhatsHotListFragment<GarsatixChartResponse, GarsatixTrack> {

    public FiftySongsFragment() {
        // Gives the base class the answer type for restoring and for matching a pending request.
        super(GarsatixChartResponse.class);
    }

    public static FiftySongsFragment newInstance() {
        return new FiftySongsFragment();
    }

    @Override
    protected SpiceRequest<GarsatixChartResponse> newRequest() {
        return new FiftySongsRequest();
    }

    @Override
    protected List<GarsatixTrack> getItems(GarsatixChartResponse response) {
        return response.tracks;
    }

    @Override
    protected CharSequence getText(GarsatixTrack track) {
        // String concatenation of the int and the name: position 3 and name "Hello" give "3.
        // Hello"; a position never set reads 0 and a null name reads "null".
        return track.position + ". " + track.name;
    }
}
