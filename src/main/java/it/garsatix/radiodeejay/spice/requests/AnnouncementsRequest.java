/*
 * Fetches the announcements for one post from the Garsatix API, passing the fixed section argument
 * film-dettaglio. The raw JSON body is read as a string, patched, and parsed with Gson into a
 * GarsatixAnnouncementsListResponse.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixAnnouncementsListResponse;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixNewsResponse;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;

public class AnnouncementsRequest extends BaseAdvSpiceRequest<GarsatixNewsResponse> {

    private String postId;

    public AnnouncementsRequest(String postId) {
        super(GarsatixNewsResponse.class);

        this.postId = postId;
    }

    @Override
    public GarsatixAnnouncementsListResponse loadDataFromNetwork() throws Exception {
        retrofit.client.Response response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getAnnouncements(
                "film-dettaglio",
                postId);

        String json = HdxUtility.getStringFromInputStream(response.getBody().in());

        // The server sends empty "images" as an array instead of an object
        json = json.replace("\"images\":[]", "\"images\":{}");
        // Only these two spacings are rewritten; any other whitespace around the empty array
        // reaches Gson unchanged.
        json = json.replace("\"images\": []", "\"images\":{}");

        return new Gson().fromJson(json, GarsatixAnnouncementsListResponse.class);
    }
}
