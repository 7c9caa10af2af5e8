/*
 * Builds the weekly schedule. It first decides which ads to show, then fetches the week from the
 * Garsatix API, patches and parses it, and flattens each day's programs into one programsList with
 * ads spliced in. While doing so it records where each day ends and finds the program on air now.
 * Ads are carried as strings: a Google choice is serialized by serializeGoogleAdv and later
 * recognised by checkIfIsGoogleAdvSerialized, while HTML from getAdvHtml is used as is.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPalinsestoProgram;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixPalinsestoResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;
import retrofit.client.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PalinsestoRequest extends BaseAdvSpiceRequest<GarsatixPalinsestoResponse> {

    public static final String SECTION = "radio";
    /**
     * JSON error body; wherever it appears in the wrapped response it is replaced by an empty JSON
     * string.
     */
    private static final String ERROR_EMPTY = "{\"errors\":{\"invalid_term\":[\"Termine vuoto\"]},\"error_data\":[]}";
    /**
     * Stays true when the no-argument constructor is used.
     */
    private boolean showAdv = true;

    public PalinsestoRequest() {
        super(GarsatixPalinsestoResponse.class);
    }

    public PalinsestoRequest(boolean showAdv) {
        super(GarsatixPalinsestoResponse.class);
        this.showAdv = showAdv;
    }

    @Override
    public GarsatixPalinsestoResponse loadDataFromNetwork() throws Exception {
        // Adv
        String mastHeadAdv = null;
        String bigRectangleAdv = null;
        String floorAdv = null;

        // Each of the three ad strings stays null unless chosen here, and a null or empty string
        // later skips that ad.
        if (showAdv) {
            // prima prova con Google Adv

            RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

            Boolean googleAdvAdded = false;

            if (remoteConfig != null) {
                // Mastehead
                if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {
                    mastHeadAdv = serializeGoogleAdv(LayoutType.GOOGLE_MASTHEAD, "");
                    googleAdvAdded = true;
                }

                // BigRectangle
                if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())) {
                    bigRectangleAdv = serializeGoogleAdv(LayoutType.GOOGLE_BIGRECTANGLE, "sezione=palinsesto");
                    googleAdvAdded = true;
                }

                // Floor
                if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getFloor())) {
                    floorAdv = serializeGoogleAdv(LayoutType.GOOGLE_FLOOR, "sezione=palinsesto");
                    googleAdvAdded = true;
                }
            }

            // The HTML fallback fills only the masthead and the rectangle; floorAdv stays null, so
            // no floor ad appears.
            if (!googleAdvAdded) {
                mastHeadAdv = getAdvHtml("", AdvType.mastHead);
                bigRectangleAdv = getAdvHtml("sezione=palinsesto", AdvType.bigRectangle);
            }
        }

        int programOnAirPos = -1;

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        // Monday = 1 ... Sunday = 7
        int systemDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives Sunday 0, remapped to 7. For
        // example, Wednesday gives 4 - 1 = 3, and today's entry is week index 2.
        if (systemDay == 0) systemDay = 7;

        // Both the formatting of today's date and the later parsing use the default locale, so
        // their month names agree.
        SimpleDateFormat spf = new SimpleDateFormat("dd-MMM-yyyy");
        String systemDateFormatted = spf.format(now);

        spf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

        final Response response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getPalinsesto(SECTION);
        String stringResponse = HdxUtility.getStringFromInputStream(response.getBody().in());

        stringResponse = stringResponse
                .replace("\"images\":[]", "\"images\":{}")
                .replace("\"images\": []", "\"images\":{}");

        // Wraps the raw body under a "week" key; the error replacement below then runs on the
        // wrapped text.
        stringResponse = "{  \"week\":" + stringResponse + "}";
        stringResponse = stringResponse.replace(ERROR_EMPTY, "\"\"");

        GarsatixPalinsestoResponse palinsestoResponse = new Gson().fromJson(stringResponse, GarsatixPalinsestoResponse.class);

        // programsList and index are rebuilt here from week rather than read from the JSON.
        palinsestoResponse.programsList = new ArrayList<>();
        palinsestoResponse.index = new int[palinsestoResponse.week.size()];

        int position = 0;

        // position always equals the size of programsList. After each day it is stored in
        // index[x], so day x covers min up to index[x] - 1, ads included.
        for(int x=0; x < palinsestoResponse.week.size(); x++) {
            int min = position;
            palinsestoResponse.programsList.addAll(palinsestoResponse.week.get(x).programs);
            position += palinsestoResponse.week.get(x).programs.size();

            // The rectangle is inserted once, in the day whose range [min, position) holds the
            // configured index, so it sits at that fixed place in the flat list. position++ keeps
            // the count equal to the list size.
            if (position > Environment.API_ADV_PALINSESTO_BR_POSITION && min <= Environment.API_ADV_PALINSESTO_BR_POSITION && !TextUtils.isEmpty(bigRectangleAdv)) {

                if (checkIfIsGoogleAdvSerialized(bigRectangleAdv)) {
                    GarsatixAdvObj advObj = deserializeGoogleAdv(bigRectangleAdv);
                    palinsestoResponse.programsList.add(Environment.API_ADV_PALINSESTO_BR_POSITION, GarsatixPalinsestoProgram.newInstance(advObj.htmlAdv, advObj.layoutType));
                } else {
                    palinsestoResponse.programsList.add(Environment.API_ADV_PALINSESTO_BR_POSITION, GarsatixPalinsestoProgram.newInstance(bigRectangleAdv, LayoutType.BIGRECTANGLE));
                }

                position++;

            }

            // The masthead is appended after the first day's programs, not inserted at index 0.
            if (x == 0 && !TextUtils.isEmpty(mastHeadAdv)) {

                if (checkIfIsGoogleAdvSerialized(mastHeadAdv)) {
                    GarsatixAdvObj advObj = deserializeGoogleAdv(mastHeadAdv);
                    palinsestoResponse.programsList.add(GarsatixPalinsestoProgram.newInstance(advObj.htmlAdv, advObj.layoutType));
                } else {
                    palinsestoResponse.programsList.add(GarsatixPalinsestoProgram.newInstance(mastHeadAdv, LayoutType.MASTHEAD));
                }

                position++;
            }

            // Added only after the last day, and only when the floor string is a serialized Google
            // ad.
            if (x == palinsestoResponse.week.size() - 1 && !TextUtils.isEmpty(floorAdv)) {

                if (checkIfIsGoogleAdvSerialized(floorAdv)) {
                    GarsatixAdvObj advObj = deserializeGoogleAdv(floorAdv);
                    palinsestoResponse.programsList.add(GarsatixPalinsestoProgram.newInstance(advObj.htmlAdv, advObj.layoutType));
                    position++;
                }

            }

            palinsestoResponse.index[x] = position;


            // today: look for the program currently on air
            if (x == systemDay - 1) {
                // Scans today's range, ads included, and skips anything that is not a
                // REAL_PROGRAM.
                for (int z = min; z < position; z++) {
                    if (palinsestoResponse.programsList.get(z).layoutType == LayoutType.REAL_PROGRAM) {

                        // Start and end are parsed as today's date plus their time text, so a time
                        // that does not fit HH:mm throws ParseException and fails the whole
                        // request.
                        Date currentTimeStart = spf.parse(systemDateFormatted + " " + palinsestoResponse.programsList.get(z).timeStart);
                        Date currentTimeEnd = spf.parse(systemDateFormatted + " " + palinsestoResponse.programsList.get(z).timeEnd);

                        // Both bounds are exclusive, and an end earlier than its start on the same
                        // date never matches.
                        if (now.after(currentTimeStart) && now.before(currentTimeEnd)) {
                            programOnAirPos = z;
                            break;
                        }
                    }
                }

                // Holds an index into programsList, or -1 if nothing matched; it is not set here
                // when week has fewer entries than systemDay.
                palinsestoResponse.indexOnAir = programOnAirPos;
            }


        }

        return palinsestoResponse;
    }
}
