/*
 * Fetches one page of news from the Garsatix API, patches the raw JSON text and parses it with
 * Gson. On the first page only, it then splices ad entries into the news list before returning it.
 * Google units picked through the remote config take priority. HTML ads from getAdvHtml are
 * fetched only when no Google unit was added, so one result never holds both kinds.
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
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;
import retrofit.client.Response;

public class NewsRequest extends BaseAdvSpiceRequest<GarsatixNewsResponse> {

    public static final String POST_TYPE = "post,list_cpt";
    public static final String CATEGORY = "news";
    /**
     * Item offset of the requested page; 0 marks the first page, the only one that can receive
     * ads.
     */
    private int mOffset;
    /**
     * When false, no ads are added even to the first page.
     */
    private boolean showAdv;

    public NewsRequest(int offset, boolean showAdv) {
        super(GarsatixNewsResponse.class);
        mOffset = offset;
        this.showAdv = showAdv;
    }

    @Override
    public GarsatixNewsResponse loadDataFromNetwork() throws Exception {
        // The page size is fixed at "10" and sent as a string along with the offset.
        final Response response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getNews(
                CATEGORY, POST_TYPE, "10", String.valueOf(mOffset));
        String stringResponse = HdxUtility.getStringFromInputStream(response.getBody().in());

        // Rewrites an empty images array as an empty object so Gson sees an object value; only the
        // two spacings shown are matched, and any other passes through unchanged.
        stringResponse = stringResponse
                .replace("\"images\":[]", "\"images\":{}")
                .replace("\"images\": []", "\"images\":{}");

        // Wraps the raw body under a "news" key so it maps onto GarsatixNewsResponse.news.
        stringResponse = "{  \"news\":" + stringResponse + "}";

        GarsatixNewsResponse garsatixNewsResponse = new Gson().fromJson(stringResponse, GarsatixNewsResponse.class);

        if (mOffset == 0 && showAdv) {
            // prima prova con Google Adv

            RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

            // Set to true as soon as any Google unit is added. The HTML fallback below then runs
            // only when neither is.
            Boolean googleAdvAdded = false;

            if (remoteConfig != null) {
                // BigRectangle
                if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getRectangle())
                        && garsatixNewsResponse.news.size() >= Environment.API_ADV_NEWS_BR_POSITION) {
                    // The size check keeps the index within List.add bounds, which allow an index
                    // equal to the size. The masthead below is inserted at 0 afterwards, so this
                    // entry ends one place later, e.g. at 4 if the position were 3.
                    garsatixNewsResponse.news.add(Environment.API_ADV_NEWS_BR_POSITION, GarsatixNews.newInstance("sezione=whatsnew", LayoutType.GOOGLE_BIGRECTANGLE));
                    googleAdvAdded = true;
                }

                // Mastehead
                if (isGoogleUnit(remoteConfig.getAdvertisingUnits().getMasthead())) {
                    garsatixNewsResponse.news.add(0, GarsatixNews.newInstance("sezione=whatsnew", LayoutType.GOOGLE_MASTHEAD));
                    googleAdvAdded = true;
                }
            }

            if (!googleAdvAdded) {
                String mastHeadAdsHtml = getAdvHtml("sezione=whatsnew", AdvType.mastHead);
                String bigRectangleAdsHtml = getAdvHtml("sezione=whatsnew", AdvType.bigRectangle);

                // Same order as the Google branch: the rectangle goes in at its position first,
                // then the masthead at index 0 shifts it down by one. An empty or null HTML string
                // skips that entry.
                if (!TextUtils.isEmpty(bigRectangleAdsHtml) && garsatixNewsResponse.news.size() >= Environment.API_ADV_NEWS_BR_POSITION) {
                    garsatixNewsResponse.news.add(Environment.API_ADV_NEWS_BR_POSITION, GarsatixNews.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
                }

                if (!TextUtils.isEmpty(mastHeadAdsHtml)) {
                    garsatixNewsResponse.news.add(0, GarsatixNews.newInstance(mastHeadAdsHtml, LayoutType.MASTHEAD));
                }
            }
        }

        return garsatixNewsResponse;

    }
}
