/*
 * Resolves a preview URL for a song in two steps: first a direct iTunes lookup by id, then, if
 * that gives nothing, a title search filtered by artist. The result wraps the URL, which stays
 * null when neither step finds one.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.models.itunes.ItunesItem;
import it.garsatix.radiodeejay.models.itunes.ItunesResponse;
import it.garsatix.radiodeejay.models.itunes.ItunesStreamingUrlResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class ItunesStreamingUrlRequest extends SpiceRequest<ItunesStreamingUrlResponse> {

    private String iTunesId;
    private String title;
    private String artist;

    public ItunesStreamingUrlRequest(String iTunesId, String title, String artist) {
        super(ItunesStreamingUrlResponse.class);
        this.iTunesId = iTunesId;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public ItunesStreamingUrlResponse loadDataFromNetwork() throws Exception {

        String streamingUrl = null;

        // A missing id skips straight to the title search.
        if (!TextUtils.isEmpty(iTunesId)) {
            ItunesResponse itunesResponse = GarsatixRetrofitFactory.getInstance().getItunesApiInterface().lookUp(iTunesId);
            if (itunesResponse != null && itunesResponse.results != null && itunesResponse.results.size() > 0) {
                // Only a non-empty previewUrl from the first lookup result is kept. Otherwise the
                // search below runs.
                if (!TextUtils.isEmpty(itunesResponse.results.get(0).previewUrl))
                    streamingUrl = itunesResponse.results.get(0).previewUrl;
            }
        }

        if (TextUtils.isEmpty(streamingUrl)) {
            ItunesResponse itunesResponse = GarsatixRetrofitFactory.getInstance().getItunesApiInterface()
                    .search("IT", "musicTrack", "10", "music", title);

            if (itunesResponse != null && itunesResponse.results != null && itunesResponse.results.size() > 0) {
                // Only the first result matching the artist is considered
                for (ItunesItem item : itunesResponse.results) {
                    // This is a case-insensitive substring match: an artist of "abc" matches an
                    // artistName of "The ABC Band".
                    if (item.artistName.toUpperCase().contains(artist.toUpperCase())) {
                        if (!TextUtils.isEmpty(item.previewUrl))
                            streamingUrl = item.previewUrl;
                        // The loop stops at that item even when its previewUrl is empty, which
                        // leaves streamingUrl null.
                        break;
                    }
                }
            }
        }


        ItunesStreamingUrlResponse itunesStreamingUrlResponse = new ItunesStreamingUrlResponse();
        // The value may be null, but a response object is returned whenever nothing throws.
        itunesStreamingUrlResponse.streamingUrl = streamingUrl;

        return itunesStreamingUrlResponse;
    }
}
