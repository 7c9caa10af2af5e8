/*
 * Fetches the viral posts from the Garsatix API and parses them into a viral response. The body is
 * read as a string, its empty images arrays are rewritten, and it is wrapped for Gson. Google ad
 * placeholders named in the remote config are then added to the list. If none are added, HTML ads
 * from getAdvHtml are used instead.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;

import java.io.InputStream;

import retrofit.client.Response;

public class ViralRequest extends BaseAdvSpiceRequest<GarsatixViralResponse> {

    public ViralRequest() {
        super(GarsatixViralResponse.class);
    }

    @Override
    public GarsatixViralResponse loadDataFromNetwork() throws Exception {

        GarsatixRetrofitFactory retrofitFactoryInstance = GarsatixRetrofitFactory.getInstance();
        Response response = retrofitFactoryInstance.getGarsatixApiInterface().getViral("10");

        InputStream streamFromServer = response.getBody().in();
        String jsonString = HdxUtility.getStringFromInputStream(streamFromServer);

        //Correzione del json:
        jsonString = jsonString.replace("\"images\":[]", "\"images\":{}");
        // The second spelling covers a space after the colon; any other spacing is left untouched.
        jsonString = jsonString.replace("\"images\": []", "\"images\":{}");
        // The response is a bare array; wrapping it as {"virals": [...]} lets Gson fill
        // GarsatixViralResponse.
        jsonString = "{" + "  \"virals\":" + jsonString + "}";

        Gson gson = new Gson();
        GarsatixViralResponse viralResponse = gson.fromJson(jsonString, GarsatixViralResponse.class);

        RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();
        Boolean googleAdvAdded = false;

        // A null remote config skips all Google units, so only the HTML fallback below can add
        // ads.
        if (remoteConfig != null) {

            // This check is strict, while the HTML path uses at least. A list whose size equals
            // the position gets no Google rectangle, and unless another Google unit is added, it
            // falls through to the HTML rectangle.
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle()) && viralResponse.virals.size() > Environment.API_ADV_VIRAL_BR_POSITION) {
                googleAdvAdded = true;
                viralResponse.virals.add(Environment.API_ADV_VIRAL_BR_POSITION, GarsatixPost.newInstance("sezione=viral", LayoutType.GOOGLE_BIGRECTANGLE));
            }
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getFloor())) {
                googleAdvAdded = true;
                // The floor always goes at the end of the list, after any rectangle.
                viralResponse.virals.add(GarsatixPost.newInstance("sezione=viral", LayoutType.GOOGLE_FLOOR));
            }
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {
                googleAdvAdded = true;
                // The masthead is inserted last at index zero, so every earlier insertion shifts
                // down by one.
                viralResponse.virals.add(0, GarsatixPost.newInstance("", LayoutType.GOOGLE_MASTHEAD));
            }

        }

        if (!googleAdvAdded) {
            // The masthead HTML is asked for with an empty section, while the rectangle uses the
            // viral section.
            String mastHeadAdsHtml = this.getAdvHtml("", AdvType.mastHead);
            String bigRectangleAdsHtml = this.getAdvHtml("sezione=viral", AdvType.bigRectangle);

            if (!TextUtils.isEmpty(bigRectangleAdsHtml) && viralResponse.virals.size() >= Environment.API_ADV_VIRAL_BR_POSITION) {
                viralResponse.virals.add(Environment.API_ADV_VIRAL_BR_POSITION, GarsatixPost.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
            }

            if (!TextUtils.isEmpty(mastHeadAdsHtml)) {
                viralResponse.virals.add(0, GarsatixPost.newInstance(mastHeadAdsHtml, LayoutType.MASTHEAD));
            }
        }
        return viralResponse;

    }

}
