/*
 * Fetches the webradio list sorted by date, newest first, and gives every webradio the same two ad
 * strings. The strings are Google placeholders serialized by serializeGoogleAdv, or the
 * big-rectangle HTML from getAdvHtml when no Google unit is configured.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixWebradio;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixWebradiosListResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;

public class WebradioListRequest extends BaseAdvSpiceRequest<GarsatixWebradiosListResponse> {

    public static final String IS_FEATURED = "is_featured";
    public static final String DATE = "date";
    public static final String ASC = "asc";
    public static final String DESC = "desc";

    public WebradioListRequest() {
        super(GarsatixWebradiosListResponse.class);
    }

    @Override
    public GarsatixWebradiosListResponse loadDataFromNetwork() throws Exception {
        // The list is sorted by the date field in descending order.
        GarsatixWebradiosListResponse webradiosListResponse = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getWebradiosList(DATE, DESC);

        RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

        Boolean googleAdvAdded = false;
        // Both strings start empty, so a webradio with no configured ad carries empty strings
        // rather than null.
        String advBigRectangle = "";
        String advFloor = "";

        if (remoteConfig != null) {
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())) {
                googleAdvAdded = true;
                advBigRectangle = serializeGoogleAdv(LayoutType.GOOGLE_BIGRECTANGLE, "");
            }
            if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getFloor())) {
                googleAdvAdded = true;
                advFloor = serializeGoogleAdv(LayoutType.GOOGLE_FLOOR, "");
            }
        }

        // The fallback fills only the big rectangle; the floor stays empty unless a Google floor
        // was set.
        if (!googleAdvAdded) {
            advBigRectangle = this.getAdvHtml("", BaseAdvSpiceRequest.AdvType.bigRectangle);
        }

        // A null response is returned as is, without ads.
        if (webradiosListResponse != null) {
            for (int n = 0; n < webradiosListResponse.size(); n++) {
                GarsatixWebradio webradio = webradiosListResponse.get(n);
                // Every entry gets the same string, so all webradios show the same ads.
                webradio.htmlAdvBigrectangle = advBigRectangle;
                webradio.htmlAdvFloor = advFloor;
                webradiosListResponse.set(n, webradio);
            }
        }

        return webradiosListResponse;
    }
}
