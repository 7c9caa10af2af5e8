/*
 * Builds one GarsatixProgramDetailResponse from three sources, in order: the program, its archive
 * calendar and the EarOne playlist. The archive is fetched through ProgramCalendarRequest, over
 * SEARCH_BACK_DAYS days when searching back. The chosen day key then sets both the episode shown
 * and the playlist date. A failed program lookup or archive fetch is thrown on to RoboSpice, while
 * a failed playlist only leaves the playlist null.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.earone.EarOnePlaylistResponse;
import it.garsatix.radiodeejay.models.earone.EarOneSong;
import it.garsatix.radiodeejay.models.garsatix.GarsatixArchiveOnDemandDay;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnDemandResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramCalendarResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixProgramDetailResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.garsatix.radiodeejay.utils.Utilities;
import it.zenvolio.handroix.utils.HdxUtility;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The detail of a program on one day: the program (given, or looked up by id in the station's
 * on-demand list), its reloaded episode and podcasts of that day from its archive, and the EarOne
 * playlist of that day. With searchBack, a day without an episode gives the latest episode of the
 * days before it. Null when the program is not found.
 */
public class ProgramDetailRequest extends SpiceRequest<GarsatixProgramDetailResponse> {

    /**
     * How many days before the given one an episode is searched for.
     */
    private static final int SEARCH_BACK_DAYS = 7;

    /**
     * Both the archive's day keys and the EarOne date parameter use this format.
     */
    private static final String ARCHIVE_DAY_FORMAT = "yyyy-MM-dd";

    private String mProgramId;
    private GarsatixOnDemand mGarsatixOnDemand;
    private Date mDate;
    private boolean mSearchBack;

    public ProgramDetailRequest(String programId, GarsatixOnDemand garsatixOnDemand, Date date, boolean searchBack) {
        super(GarsatixProgramDetailResponse.class);
        mProgramId = programId;
        mGarsatixOnDemand = garsatixOnDemand;
        // A null date means today, taken when the request is built rather than when it runs.
        mDate = date != null ? date : new Date();
        mSearchBack = searchBack;
    }

    @Override
    public GarsatixProgramDetailResponse loadDataFromNetwork() throws Exception {
        // A given program skips the network lookup; the id is used only when no program is given.
        GarsatixOnDemand program = mGarsatixOnDemand != null ? mGarsatixOnDemand : findProgram(mProgramId);
        if (program == null)
            return null;

        // The archive days are keyed "yyyy-MM-dd", so keys compare like the dates they stand for.
        String dayKey = DateUtilities.convertDateToString(mDate, ARCHIVE_DAY_FORMAT);
        // Only with searchBack are keys other than dayKey read, so only then is the wider range
        // requested.
        GarsatixProgramCalendarResponse calendar = mSearchBack
                ? new ProgramCalendarRequest(program, mDate, SEARCH_BACK_DAYS).loadDataFromNetwork()
                : new ProgramCalendarRequest(program, mDate).loadDataFromNetwork();

        String episodeKey = null;
        // An exact match wins even when its value is null; episodeDay is then null, but the
        // requested day is still used as the date.
        if (calendar.calendarHashMap.containsKey(dayKey)) {
            episodeKey = dayKey;
        } else if (mSearchBack) {
            // Keeps the greatest key earlier than dayKey whose day has data, whatever order the
            // HashMap yields. Example: with dayKey D and data on D-6, D-2 and D+2, D+2 is not
            // earlier, and D-2 compares greater than D-6, so D-2 is chosen.
            for (Map.Entry<String, GarsatixArchiveOnDemandDay> entry : calendar.calendarHashMap.entrySet()) {
                if (entry.getValue() != null && entry.getKey().compareTo(dayKey) < 0
                        && (episodeKey == null || entry.getKey().compareTo(episodeKey) > 0))
                    episodeKey = entry.getKey();
            }
        }
        // Null when no day matched, so reloaded and podcasts are left unset.
        GarsatixArchiveOnDemandDay episodeDay = episodeKey != null ? calendar.calendarHashMap.get(episodeKey) : null;
        // Without a match the requested date is kept, so the response date and the playlist date
        // both point at the day that was asked for.
        Date episodeDate = episodeKey != null ? DateUtilities.convertStringToDate(episodeKey, ARCHIVE_DAY_FORMAT) : mDate;

        GarsatixProgramDetailResponse response = new GarsatixProgramDetailResponse();
        response.id = program.id;
        response.title = program.title;
        response.images = program.images;
        response.imageUrlDetail = Utilities.getProgrammaImageForDetail(program.images);
        response.speakers = program.speakers;
        response.garsatixOnDemand = program;
        // Formatted for display, unlike the archive key format.
        response.date = DateUtilities.convertDateToString(episodeDate, "dd/MM/yyyy");
        if (episodeDay != null) {
            response.reloaded = episodeDay.reloaded;
            response.podcasts = episodeDay.podcasts;
        }
        // The playlist follows the episode's date, so an episode found by searching back shows the
        // songs of its own day.
        response.playlist = loadPlaylist(program.id, episodeDate);
        return response;
    }

    /**
     * The program with this id in the station's on-demand list; null when there is none.
     */
    private static GarsatixOnDemand findProgram(String programId) throws Exception {
        // A null or empty id gives null without any network call.
        if (TextUtils.isEmpty(programId))
            return null;
        // Reads the raw body as text, so the JSON can be patched before Gson parses it.
        String body = HdxUtility.getStringFromInputStream(GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface()
                .getOnDemand(OnDemandRequest.SECTION).getBody().in());
        // As in OnDemandRequest: empty images arrays become objects, and the list is wrapped.
        body = body.replace("\"images\":[]", "\"images\":{}").replace("\"images\": []", "\"images\":{}");
        // Gson then fills GarsatixOnDemandResponse.programs from the wrapped array.
        GarsatixOnDemandResponse programs = new Gson().fromJson("{  \"programs\":" + body + "}", GarsatixOnDemandResponse.class);
        // Linear search in which the first program with an equal id wins; a program whose id is
        // null never matches.
        if (programs != null && programs.programs != null) {
            for (GarsatixOnDemand program : programs.programs) {
                if (programId.equals(program.id))
                    return program;
            }
        }
        return null;
    }

    /**
     * The songs EarOne lists for the program on that day; null when they cannot be read.
     */
    private static List<EarOneSong> loadPlaylist(String programId, Date date) {
        try {
            // Sends the user agent header and the method name program_playlist, with the program
            // id and the day as query values.
            EarOnePlaylistResponse playlist = GarsatixRetrofitFactory.getInstance().getEarOneApiInterface()
                    .getProgramPlaylist(Utilities.getUserAgent(GarsatixApplication.getInstance()), "program_playlist",
                            programId, DateUtilities.convertDateToString(date, ARCHIVE_DAY_FORMAT));
            // A null response gives null rather than throwing.
            return playlist != null ? playlist.result : null;
        } catch (Exception e) {
            return null;
        }
    }
}
