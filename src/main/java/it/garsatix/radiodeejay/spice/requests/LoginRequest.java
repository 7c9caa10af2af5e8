/*
 * Performs the login call against a URL from remote config, or a built-in default when no config
 * is loaded, and returns the raw response body as a string. The URL is split into a base, used to
 * build the API interface, and a final path segment. That segment is sent with the user agent and
 * the login parameters from Utilities.
 */
package it.garsatix.radiodeejay.spice.requests;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;
import it.zenvolio.handroix.utils.HdxUtility;

public class LoginRequest extends SpiceRequest<String> {


    public LoginRequest() {
        super(String.class);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        String fullUrl = "https://login.example/apngateway/login";

        if (GarsatixApplication.getInstance().getRemoteConfig() != null)
            fullUrl = GarsatixApplication.getInstance().getRemoteConfig().getApnGatewayConfig().getLoginUrl();

        int lastIndex = 0;

        // Split the login url into base url and endpoint path
        String baseUrl = "";
        String apiUrl = "";
        try {
            // For example, a URL ending in /apngateway/login splits into everything before the
            // last slash and the path "login". A URL without a slash, or a null URL, throws here;
            // the error is printed and both parts stay empty.
            lastIndex = fullUrl.lastIndexOf("/");
            baseUrl = fullUrl.substring(0, lastIndex);
            apiUrl = fullUrl.substring(lastIndex + 1, fullUrl.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HdxUtility.getStringFromInputStream(GarsatixRetrofitFactory.getInstance()
                .getJsonApiInterface(baseUrl)
                .getFeedPost(GarsatixApplication.userAgent,
                        apiUrl,
                        Utilities.getLoginMapParams(GarsatixApplication.getInstance().getApplicationContext()))
                .getBody().in());
    }
}
