/*
 * Shared helpers for ad requests, with four jobs. getAdvHtml builds an ad-server URL for a section
 * from the remote config and fetches the ad HTML. It picks the slot's URL or a fallback, appends
 * the section with composeAdvString, fills the random number, then splits endpoint and path at the
 * base URL's last slash. The query parameters are sent separately. serializeGoogleAdv and
 * deserializeGoogleAdv convert a layout and section to and from a pipe-separated marker string,
 * and checkIfIsGoogleAdvSerialized gates the decoding.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;
import it.garsatix.radiodeejay.models.remoteConfig.AdvertisingItem;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;
import it.zenvolio.handroix.utils.HdxUtility;

import java.io.InputStream;

import retrofit.mime.TypedInput;

public abstract class BaseAdvSpiceRequest<RESULT> extends SpiceRequest {

    /**
     * Chooses which slot's URL getAdvHtml requests.
     */
    public static enum AdvType {
        bigRectangle,
        mastHead
    }

    /**
     * First field of the serialized marker. A section that itself contains a pipe yields more than
     * three fields and is then not recognised as a marker.
     */
    private static String GOOGLE_ADV_PREFIX = "google_adv_prefix";
    private static String EMPTY_SECTION = "empty_section";

    public BaseAdvSpiceRequest(Class<RESULT> clazz) {
        super(clazz);
    }

    /**
     * Whether a slot of the remote config is served by Google ads. A slot the config lacks is null,
     * and is not.
     */
    protected static boolean isGoogleUnit(AdvertisingItem.AdvertisingUnit unit) {
        return unit != null && unit.googleMobileAds != null;
    }

    /**
     * Returns null for an empty section, a missing body, or an empty or html-less answer;
     * otherwise it returns the raw HTML. The remote config and its advertising units must be
     * available.
     */
    public static String getAdvHtml(String section, AdvType type) throws Exception {
        if (!TextUtils.isEmpty(section)) {
            RemoteConfigItem remoteItem = GarsatixApplication.getInstance().getRemoteConfig();

            String requestUrl = "";
            switch (type) {
                case mastHead:
                    if (remoteItem.getAdvertisingUnits().getMasthead() != null)
                        requestUrl = remoteItem.getAdvertisingUnits().getMasthead().url;
                    else
                        requestUrl = "http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/station.and/masthead/1[RANDOM-NUMBER]@Top";
                    break;
                case bigRectangle:
                    if (remoteItem.getAdvertisingUnits().getRectangle() != null)
                        requestUrl = remoteItem.getAdvertisingUnits().getRectangle().url;
                    else
                        requestUrl = "http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/station.and/rectangle/1[RANDOM-NUMBER]@Top";
                    break;
            }

            String advBaseUrl = requestUrl;
            requestUrl = composeAdvString(requestUrl, section, remoteItem.getAdvertisingUnits());
            requestUrl = Utilities.clearQueryElementsUrl(requestUrl.replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber()));

            String endpoint = "";
            String path = "";
            try {
                // the last path separator is searched in the base url without its query
                int questionMarkIndex = advBaseUrl.indexOf("?");
                String advUrlWithoutParams = advBaseUrl;
                if (questionMarkIndex >= 0)
                    advUrlWithoutParams = advBaseUrl.substring(0, questionMarkIndex);
                int indexOfLastSlash = advUrlWithoutParams.lastIndexOf("/");

                endpoint = requestUrl.substring(0, indexOfLastSlash);

                path = requestUrl.substring(indexOfLastSlash + 1, requestUrl.length());
                if (path.contains("?"))
                    path = path.substring(0, path.lastIndexOf("?"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Query parameters are sent separately from the path. An empty answer has no body.
            TypedInput responseBody = GarsatixRetrofitFactory.getInstance().getXmlApiInterface(endpoint).getAdv(path, Utilities.getUrlParameters(requestUrl)).getBody();
            InputStream responseStream = responseBody != null ? responseBody.in() : null;

            if (responseStream != null) {
                String htmlResponse = HdxUtility.getStringFromInputStream(responseStream);

                // An answer holding an empty html element counts as no ad.
                if (!TextUtils.isEmpty(htmlResponse) && !htmlResponse.contains("<html></html>"))
                    return htmlResponse;
                else
                    return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String composeAdvString(String advString, String section, AdvertisingItem advertisingUnits) {
        String finalAdvSectionString = "";
        if (!TextUtils.isEmpty(advertisingUnits.getAdvSectionParam())) {
            finalAdvSectionString = advertisingUnits.getAdvSectionParam() + "=" + section.replace("=", "%3d");
        } else {
            finalAdvSectionString = section;
        }

        String divisore = "?";
        if (advString.contains("?"))
            divisore = "&";
        return advString + divisore + finalAdvSectionString;
    }

    /**
     * Layout L with an empty section gives google_adv_prefix|L|empty_section, so the marker always
     * has three fields.
     */
    public static String serializeGoogleAdv(LayoutType layoutType, String section) {
        return GOOGLE_ADV_PREFIX + "|" + layoutType.name() + "|" + (TextUtils.isEmpty(section) ? EMPTY_SECTION : section);
    }

    public static boolean checkIfIsGoogleAdvSerialized(String section) {
        if (!TextUtils.isEmpty(section) && section.startsWith(GOOGLE_ADV_PREFIX)) {
            String[] splitted = section.split("\\|");

            if (splitted.length == 3)
                return true;
        }
        return false;
    }

    public static GarsatixAdvObj deserializeGoogleAdv(String section) {
        if (checkIfIsGoogleAdvSerialized(section)) {
            String[] splitted = section.split("\\|");

            // Throws IllegalArgumentException when the middle field is not a LayoutType constant
            // name.
            LayoutType layoutType = LayoutType.valueOf(splitted[1]);

            String adSection = "";
            // The empty-section token maps back to an empty string, so a section literally equal
            // to that token also comes back empty.
            if (splitted[2].equals(EMPTY_SECTION))
                adSection = "";
            else
                adSection = splitted[2];

            return new GarsatixAdvObj(adSection, layoutType);
        } else {
            return null;
        }
    }
}
