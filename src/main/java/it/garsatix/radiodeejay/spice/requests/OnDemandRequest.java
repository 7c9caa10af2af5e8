/*
 * Loads the on-demand program list for the "radio" section, patches and wraps the JSON, and parses
 * it with Gson. It then tries to add ads on every call, with no page or flag check. Google units
 * from the remote config come first. The HTML ads from getAdvHtml are used only when no Google
 * unit was added, which includes every call where the remote config is null.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixOnDemand;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixOnDemandResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;
import retrofit.client.Response;

public class OnDemandRequest extends BaseAdvSpiceRequest<GarsatixOnDemandResponse> {

    public static final String SECTION = "radio";

    public OnDemandRequest() {
        super(GarsatixOnDemandResponse.class);
    }

    @Override
    public GarsatixOnDemandResponse loadDataFromNetwork() throws Exception {
        final Response response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getOnDemand(SECTION);
        String stringResponse = HdxUtility.getStringFromInputStream(response.getBody().in());

        // Empty images arrays become empty objects, in the two spacings matched here, so Gson sees
        // an object value.
        stringResponse = stringResponse
                .replace("\"images\":[]", "\"images\":{}")
                .replace("\"images\": []", "\"images\":{}");

        // Wraps the raw body under a "programs" key so it maps onto
        // GarsatixOnDemandResponse.programs.
        stringResponse = "{  \"programs\":" + stringResponse + "}";

        GarsatixOnDemandResponse onDemandResponse = new Gson().fromJson(stringResponse, GarsatixOnDemandResponse.class);

        // prima prova con Google Adv

        RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

        Boolean googleAdvAdded = false;

        if (remoteConfig != null) {
            // BigRectangle
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())) {
                // Strictly greater than, so the rectangle always lands before the last program. A
                // list whose size equals the position, or is smaller, takes the else branch and
                // gets the rectangle appended at its end.
                if (onDemandResponse.programs.size() > Environment.API_ADV_RIASCOLTA_BR_POSITION) {
                    onDemandResponse.programs.add(Environment.API_ADV_RIASCOLTA_BR_POSITION, GarsatixOnDemand.newInstance("sezione=prog_riascolti", LayoutType.GOOGLE_BIGRECTANGLE));
                    googleAdvAdded = true;

                    // The floor unit is appended last, and only in this branch, so a short list
                    // gets no floor.
                    if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getFloor())) {
                        onDemandResponse.programs.add(GarsatixOnDemand.newInstance("sezione=prog_riascolti", LayoutType.GOOGLE_FLOOR));
                    }

                } else {
                    onDemandResponse.programs.add(GarsatixOnDemand.newInstance("sezione=prog_riascolti", LayoutType.GOOGLE_BIGRECTANGLE));
                    googleAdvAdded = true;
                }
            }

            // Mastehead
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {
                // Inserted after the rectangle, so it shifts the rectangle from its configured
                // index to one past it.
                onDemandResponse.programs.add(0, GarsatixOnDemand.newInstance("sezione=prog_riascolti", LayoutType.GOOGLE_MASTHEAD));
                googleAdvAdded = true;
            }
        }

        if (!googleAdvAdded) {
            String mastHeadAdsHtml = getAdvHtml("sezione=prog_riascolti", AdvType.mastHead);
            String bigRectangleAdsHtml = getAdvHtml("sezione=prog_riascolti", AdvType.bigRectangle);

            // Unlike the Google branch, this check uses >=, so a list whose size equals the
            // position gets the rectangle appended at its end, and shorter lists get no rectangle.
            if (!TextUtils.isEmpty(bigRectangleAdsHtml) && onDemandResponse.programs.size() >= Environment.API_ADV_RIASCOLTA_BR_POSITION) {
                onDemandResponse.programs.add(Environment.API_ADV_RIASCOLTA_BR_POSITION, GarsatixOnDemand.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
            }

            if (!TextUtils.isEmpty(mastHeadAdsHtml)) {
                onDemandResponse.programs.add(0, GarsatixOnDemand.newInstance(mastHeadAdsHtml, LayoutType.MASTHEAD));
            }
        }



        return onDemandResponse;

    }
}
