/*
 * Fetches one page of the sponsored section feed, whose URL comes from the remote config, and
 * parses it into a news response. Limit and offset are added to the URL's params and the Retrofit
 * call is made. The body is read as a string, its empty images arrays are rewritten, and it is
 * wrapped for Gson. Only on the first page, and only when showAdv is set, ad entries are then put
 * into the list. Google units are used when the remote config names them; otherwise HTML from
 * getAdvHtml is used.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixNews;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixNewsResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.models.remoteConfig.SponsoredSectionItem;
import it.garsatix.radiodeejay.spice.retrofit.RetrofitUrl;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

public class SponsoredSectionRequest extends BaseAdvSpiceRequest<GarsatixNewsResponse> {

    /**
     * Page size, sent as the limit query parameter on every page.
     */
    private static final String LIMIT = "10";

    /**
     * Index of the first item to fetch; zero marks the first page, which is the only page that
     * gets ads.
     */
    private int mOffset;
    private boolean showAdv;

    public SponsoredSectionRequest(int offset, boolean showAdv) {
        super(GarsatixNewsResponse.class);
        this.mOffset = offset;
        this.showAdv = showAdv;
    }

    @Override
    public GarsatixNewsResponse loadDataFromNetwork() throws Exception {

        SponsoredSectionItem sponsoredSectionItem = GarsatixApplication.getInstance().getRemoteConfig().getSponsoredSection();

        final RetrofitUrl retrofitObj = sponsoredSectionItem.getFeedUrl();
        // When the feed URL already carries params, limit and offset are written into that same
        // map, which the remote config's RetrofitUrl also holds; otherwise a fresh map is used.
        final Map<String, String> params = retrofitObj.params != null ? retrofitObj.params : new HashMap<String, String>();

        params.put("limit", LIMIT);
        params.put("offset", mOffset + "");

        GarsatixRetrofitFactory retrofitFactoryInstance = GarsatixRetrofitFactory.getInstance();
        Response response = retrofitFactoryInstance.getJsonApiInterface(retrofitObj.baseUrl).getData(retrofitObj.filePath, params);

        InputStream streamFromServer = response.getBody().in();
        String jsonString = HdxUtility.getStringFromInputStream(streamFromServer);

        // Turns an empty images array into an empty object. Only these two exact spellings, with
        // and without a space after the colon, are matched.
        jsonString = jsonString.replace("\"images\":[]", "\"images\":{}");
        jsonString = jsonString.replace("\"images\": []", "\"images\":{}");
        // The feed is a bare JSON array, so it is wrapped as {"news": [...]} to fit
        // GarsatixNewsResponse.
        jsonString = "{" + "  \"news\":" + jsonString + "}";
        Gson gson = new Gson();
        GarsatixNewsResponse newsResponse = gson.fromJson(jsonString, GarsatixNewsResponse.class);

        // Later pages are returned exactly as parsed, so ads appear once at the top of the list.
        if (this.mOffset == 0 && showAdv) {

            Boolean googleAdvAdded = false;

            RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

            if (remoteConfig != null && isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())) {
                googleAdvAdded = true;
                // With enough items the rectangle goes at the configured position; a shorter list
                // gets it appended instead. For example, with a position of 3 and only two news
                // items, it becomes the third and last entry.
                if (newsResponse.news.size() >= Environment.API_ADV_SPECIALE_BR_POSITION) {
                    newsResponse.news.add(Environment.API_ADV_SPECIALE_BR_POSITION, GarsatixNews.newInstance("sezione=speciale", LayoutType.GOOGLE_BIGRECTANGLE));
                } else {
                    newsResponse.news.add(GarsatixNews.newInstance("sezione=speciale", LayoutType.GOOGLE_BIGRECTANGLE));
                }
            }

            if (remoteConfig != null && isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {
                googleAdvAdded = true;
                // The masthead is inserted after the rectangle, so it pushes the rectangle one
                // place further down.
                newsResponse.news.add(0, GarsatixNews.newInstance("sezione=speciale", LayoutType.GOOGLE_MASTHEAD));
            }

            // The HTML fallback runs only when no Google unit was added, including when the remote
            // config is null.
            if(!googleAdvAdded) {

                String mastHeadAdsHtml = this.getAdvHtml(sponsoredSectionItem.getAdvSection(), AdvType.mastHead);
                String bigRectangleAdsHtml = this.getAdvHtml(sponsoredSectionItem.getAdvSection(), AdvType.bigRectangle);

                // Unlike the Google path, a list shorter than the position gets no HTML rectangle
                // at all.
                if (!TextUtils.isEmpty(bigRectangleAdsHtml) && newsResponse.news.size() >= Environment.API_ADV_SPECIALE_BR_POSITION) {
                    newsResponse.news.add(Environment.API_ADV_SPECIALE_BR_POSITION, GarsatixNews.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
                }

                if (!TextUtils.isEmpty(mastHeadAdsHtml)) {
                    newsResponse.news.add(0, GarsatixNews.newInstance(mastHeadAdsHtml, LayoutType.MASTHEAD));
                }
            }

        }

        return newsResponse;
    }

}
