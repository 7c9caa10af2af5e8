/*
 * Downloads the blog list, patches the raw JSON so Gson can map it into GarsatixBlogResponse, then
 * splices advertising placeholders into that list. Google units from the remote config are tried
 * first, and only when none of them was inserted does the code fall back to HTML ads from
 * getAdvHtml.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;

import com.google.gson.Gson;

import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.Environment;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixBlog;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixBlogResponse;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.zenvolio.handroix.utils.HdxUtility;

import java.io.InputStream;

public class BlogsRequest extends BaseAdvSpiceRequest<GarsatixBlogResponse> {

    public BlogsRequest() {
        super(GarsatixBlogResponse.class);
    }

    @Override
    public GarsatixBlogResponse loadDataFromNetwork() throws Exception {


        InputStream input = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface()
                .getBlogs().getBody().in();

        String data = HdxUtility.getStringFromInputStream(input);

        // Empty images arrays are rewritten as empty objects, with or without a space after the
        // colon, and the bare array is wrapped as {"blogs": [...]} so it lands in response.blogs.
        data = data.replace("\"images\":[]", "\"images\":{}").
                replace("\"images\": []", "\"images\":{}");
        data = "{  \"blogs\":" + data + "}";

        GarsatixBlogResponse response = new Gson().fromJson(data, GarsatixBlogResponse.class);

        boolean isAdvInserted = false;

        // Google ad placeholders configured in the remote config
        RemoteConfigItem remoteConfigItem = GarsatixApplication.getInstance().getRemoteConfig();
        if (remoteConfigItem!=null){
            // Insertion order matters: the rectangle goes in at API_ADV_BLOG_BR_POSITION first,
            // the floor is appended, and the masthead added at 0 last shifts everything by one.
            // With position 3 and 10 blogs, the rectangle ends at index 4, still after the first
            // three blogs, and the floor ends at index 12. The rectangle is skipped when the list
            // is not longer than the position.
            if (isGoogleUnit(remoteConfigItem.getAdvertisingUnits().getRectangle()) &&
                    response.blogs.size()>Environment.API_ADV_BLOG_BR_POSITION) {
                response.blogs.add(Environment.API_ADV_BLOG_BR_POSITION, GarsatixBlog.newInstance("", LayoutType.GOOGLE_BIGRECTANGLE));
                isAdvInserted = true;
            }

            if (isGoogleUnit(remoteConfigItem.getAdvertisingUnits().getFloor())){
                response.blogs.add(GarsatixBlog.newInstance("", LayoutType.GOOGLE_FLOOR));
                isAdvInserted = true;
            }
            if (isGoogleUnit(remoteConfigItem.getAdvertisingUnits().getMasthead())){
                response.blogs.add(0, GarsatixBlog.newInstance("", LayoutType.GOOGLE_MASTHEAD));
                isAdvInserted = true;
            }
        }


        // Any single Google placeholder suppresses every HTML ad.
        if (!isAdvInserted) {
            String mastHeadAdsHtml = getAdvHtml("", AdvType.mastHead);
            String bigRectangleAdsHtml = getAdvHtml("", AdvType.bigRectangle);


            if (!TextUtils.isEmpty(bigRectangleAdsHtml)) {
                // Unlike the Google rectangle, the HTML rectangle is appended at the end when the
                // list is too short.
                if (response.blogs.size() > Environment.API_ADV_BLOG_BR_POSITION) {
                    response.blogs.add(Environment.API_ADV_BLOG_BR_POSITION, GarsatixBlog.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
                } else {
                    response.blogs.add(GarsatixBlog.newInstance(bigRectangleAdsHtml, LayoutType.BIGRECTANGLE));
                }
            }

            if (!TextUtils.isEmpty(mastHeadAdsHtml)) {
                response.blogs.add(0, GarsatixBlog.newInstance(mastHeadAdsHtml, LayoutType.MASTHEAD));
            }
        }

        return response ;
    }
}
