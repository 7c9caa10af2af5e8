/*
 * Builds the full HTML page for one article. It uses the given post or downloads it by numeric id,
 * turns recognised media links in the body and paragraphs into embedded players, photo galleries
 * or link cards via oEmbed calls, then fills asset HTML templates with title, byline, ad slots and
 * paragraphs. parseArticleContent runs first on the description and then on each paragraph's
 * media, and all runs share photogalleryCounter and photogalleriesMap, so gallery ids stay unique
 * across the whole article. The finished page, the post and the gallery URL map go back together
 * in one response.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.Constants;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.garsatix.GarsatixParagraph;
import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixDetailPostResponse;
import it.garsatix.radiodeejay.models.embed.GarsatixEmbed;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.DateUtilities;
import it.garsatix.radiodeejay.utils.Utilities;
import it.garsatix.radiodeejay.webtrekk.WebTrekkUtils;
import it.zenvolio.handroix.utils.HdxUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit.client.Response;

public class DetailPostRequest extends SpiceRequest<GarsatixDetailPostResponse> {

    /**
     * Every alternative begins with \s, so a link is recognised only when whitespace precedes it,
     * and that character is part of the match. The numbered capture groups are what the constants
     * below index; groups 3, 4, 7 and 10 are inner alternations and are never read.
     */
    private static final String REGEX_PATTERN = "((\\shttp:\\/\\/(www|video)\\.deejay\\.it\\/(audio|video)\\S*)|(\\shttp:\\/\\/www\\.deejay\\.it\\/foto\\S*)|(\\shttps?:\\/\\/www\\.deejay\\.it\\/(news|ospiti)\\S*)|(\\shttp:\\/\\/video\\.deejay\\.it\\S*)|(\\shttps?:\\/\\/(www\\.youtube\\.com\\/|youtu\\.be\\/)\\S*)|(\\shttps?:\\/\\/vimeo\\.com\\/\\S*)|(\\shttp:\\/\\/video\\.repubblica\\.it\\S*))";
    /**
     * Used with find(), so any substring running from http or https to a jpg, gif or png ending
     * counts as an image, even inside longer text.
     */
    private static final String REGEX_IMAGE = "\\s?https?:\\S*(?:jpg|gif|png)";

    private GarsatixPost garsatixPost;
    private String id;
    private boolean isList = false;
    private Context context;
    private Boolean isFilm = false;

    /**
     * Capture-group indices into REGEX_PATTERN, not embed types; groups 2 and 8 both map to the
     * generic embed type.
     */
    private final static int GARSATIX_GENERIC = 2;
    private final static int GARSATIX_FOTO = 5;
    private final static int GARSATIX_NEWS = 6;
    private final static int GARSATIX_VIDEO = 8;
    private final static int YOUTUBE = 9;
    private final static int VIMEO = 11;
    private final static int REPUBBLICA = 12;


    public DetailPostRequest(Context context, String id, boolean isList, GarsatixPost garsatixPost, Boolean isFilm) {
        super(GarsatixDetailPostResponse.class);
        this.id = id;
        this.garsatixPost = garsatixPost;
        this.isList = isList;
        this.context = context;
        this.isFilm = isFilm;
    }

    /**
     * Builds the third argument of every oEmbed call from the app version with dots turned into
     * underscores, e.g. 2.3.1 becomes 2_3_1, plus the device name; if the package lookup fails,
     * the version segment is simply empty.
     */
    private String getVisitFromString()  {
        String version = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(pinfo.versionName)){
                version = pinfo.versionName.replace(".", "_");
            }
        } catch(Exception ex) {
            // version stays empty
        }

        String deviceName = WebTrekkUtils.getDeviceName();

        return "webapp.garsatix_it."+version+",Android,"+deviceName+".whats_hot";
    }


    /**
     * Rebuilds the text by copying the gaps between matches and replacing each matched link with
     * HTML from a blocking oEmbed request, so each recognised link costs one network call.
     */
    private String parseArticleContent(String description) {
        boolean parsed = false;

        Pattern pattern = Pattern.compile(REGEX_PATTERN);
        Matcher matcher = pattern.matcher(description);
        StringBuilder res = new StringBuilder();
        int currentEnd = 0;
        while (matcher.find()) {
            // A space takes the place of the whitespace character the match consumed at its start.
            res.append(description.substring(currentEnd, matcher.start())+ " ");

            currentEnd = matcher.end();
            parsed = true;
            Constants.EmbedType type = null;
            if (!TextUtils.isEmpty(matcher.group(GARSATIX_FOTO)))
                type = Constants.EmbedType.GARSATIX_FOTO;
            else if (!TextUtils.isEmpty(matcher.group(GARSATIX_NEWS)))
                type = Constants.EmbedType.GARSATIX_NEWS;
            else if (!TextUtils.isEmpty(matcher.group(GARSATIX_GENERIC)) || !TextUtils.isEmpty(matcher.group(GARSATIX_VIDEO)))
                type = Constants.EmbedType.GARSATIX;
            else if (!TextUtils.isEmpty(matcher.group(YOUTUBE)))
                type = Constants.EmbedType.YOUTUBE;
            else if (!TextUtils.isEmpty(matcher.group(VIMEO)))
                type = Constants.EmbedType.VIMEO;
            else if (!TextUtils.isEmpty(matcher.group(REPUBBLICA)))
                type = Constants.EmbedType.REPUBBLICA;


            String apiUrl = null;
            String sourceId = null;
            switch (type) {
                case GARSATIX:
                case GARSATIX_NEWS:
                case GARSATIX_FOTO:
                case REPUBBLICA:

                    // Only these four types send a source id; YouTube and Vimeo requests pass null
                    // for it.
                    sourceId = "app-garsatix-android";
                    apiUrl = "http://www.garsatix.it/oembed";
                    break;
                case YOUTUBE:
                    apiUrl = "http://www.youtube.com/oembed";
                    break;
                case VIMEO:
                    apiUrl = "https://vimeo.com/api/oembed.json";
                    break;
                default:
                    break;
            }


            // Drops the leading whitespace character so the bare URL is sent to the oEmbed
            // endpoint.
            String id = matcher.group().substring(1);
            GarsatixEmbed garsatixEmbed = GarsatixRetrofitFactory.getInstance().getJsonApiInterface(apiUrl).getOembed(id, sourceId, getVisitFromString());

            if (type.equals(Constants.EmbedType.GARSATIX_FOTO)) {
                // The outer matcher keeps the pattern it was created with, so rebinding this
                // variable does not change the outer scan.
                pattern = Pattern.compile("data-full-image-src=\\S*");


                ArrayList<String> urls = new ArrayList<>();

                Matcher matcher1 = pattern.matcher(garsatixEmbed.html);
                while (matcher1.find()) {
                    String data = matcher1.group();
                    // \S* keeps the quotes, so the prefix including the opening quote is cut and
                    // the last character dropped: data-full-image-src="a.jpg" gives a.jpg.
                    String url = data.substring("data-full-image-src=\"".length(), matcher1.group().length() -1);
                    if (!TextUtils.isEmpty(url))
                        urls.add(url);
                }

                // The counter starts at -1, so the first gallery becomes #PHOTOGALLERY_0 with its
                // URLs stored under key "0". The template shows only the first image, and the full
                // list travels in photogalleriesMap.
                photogalleryCounter = photogalleryCounter + 1;
                String html = readHtml("articlePhotogalleryHTML.html")
                        .replace("#gallery-id#", "#PHOTOGALLERY_" + photogalleryCounter);

                String firstImageUrl = urls.isEmpty() ? "" : urls.get(0);
                html = html.replace("#url#", firstImageUrl);
                photogalleriesMap.put("" + photogalleryCounter, urls);

                res.append(html);

            } else if (type.equals(Constants.EmbedType.GARSATIX_NEWS)) {
                String url = "";
                String image = "";

                try {
                    Elements els_sections = Jsoup.parse(garsatixEmbed.html).getElementsByTag("section");
                    // Elements.attr returns the value from the first matched section that has an
                    // id, e.g. article-123, which becomes 123 below.
                    url = els_sections.attr("id");
                    Elements els_figures = els_sections.select("figure");
                    // only the first image of the first figure is used
                    for (Element figure : els_figures) {
                        Elements els_images = figure.select("img");
                        for (Element img : els_images) {
                            image = img.attr("src");
                            break;
                        }
                        break;
                    }
                } catch (Exception ex) {
                    // keep what was read so far
                }
                if (!TextUtils.isEmpty(url))
                    url = url.replace("article-", "");
                String html = readHtml("articleLinkHTML.html")
                        .replace("#imageurl#", image)
                        .replace("#url#", url)
                        .replace("#title#", htmlText(garsatixEmbed.title));


                res.append(html);

            } else {
                // YouTube, Vimeo and the remaining embed types insert the provider's HTML
                // unchanged inside a sizing wrapper.
                res.append("<div class=\"aspect-ratio-box\">");
                res.append(garsatixEmbed.html);
                res.append("</div>");
            }
        }

        // With no match, the original text is copied whole; otherwise only the tail after the last
        // match is still missing.
        if (!parsed) {
            res.append(description);
        } else {
            if (description.length() > currentEnd)
                res.append(description.substring(currentEnd));
        }


        return res.toString();
    }

    /**
     * Strips any markup via Jsoup and HTML-encodes the plain text, so titles and authors land in
     * templates as text; null passes through as null.
     */
    private static String htmlText(String text) {
        if (text == null)
            return null;
        return TextUtils.htmlEncode(Jsoup.parse(text).text());
    }

    /**
     * Reads a whole asset into a string in the platform default charset, sizing the buffer from
     * available() and reading once.
     */
    public static String readHtml(String asset){

        byte[] buffer = null;
        InputStream myInput ;
        try {
            // Open the asset.
            myInput = GarsatixApplication.getInstance().getAssets().open(asset);
            // Construct the buffer
            buffer = new byte[myInput.available()];
            // Read the entire asset into a local byte buffer.
            myInput.read(buffer);

            // Close the input stream.
            myInput.close();

        } catch (IOException e) {
            Log.i("DetailPostRequest", e.getMessage());
        }
        return new String(buffer);
    }


    /**
     * Shared by every parseArticleContent call of this request: it maps a gallery number as a
     * string to that gallery's full-size image URLs and is returned to the caller with the page.
     */
    HashMap<String, ArrayList<String>> photogalleriesMap = new HashMap<>();
    int photogalleryCounter = -1;

    @Override
    public GarsatixDetailPostResponse loadDataFromNetwork() throws Exception {
        Response response = null;

        // A post supplied by the caller skips the download; otherwise id must parse as an integer,
        // and isList picks the list endpoint over the single-post one.
        if (garsatixPost == null) {
            if (isList)
                response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getList(Integer.valueOf(id));
            else
                response = GarsatixRetrofitFactory.getInstance().getGarsatixApiInterface().getPost(Integer.valueOf(id));



            InputStream input = response.getBody().in();
            String data = HdxUtility.getStringFromInputStream(input);

            // Empty images arrays are rewritten as empty objects before Gson reads the JSON, so
            // the field always arrives as an object.
            data = data.replace("\"images\":[]", "\"images\":{}").
                    replace("\"images\": []", "\"images\":{}");
            garsatixPost = new Gson().fromJson(data, GarsatixPost.class);
        }

        // The description is parsed before any paragraph, so its galleries take the lowest
        // numbers.
        garsatixPost.description = parseArticleContent(garsatixPost.description);


        String body = readHtml("articleDetail.html")
                .replace("#title#", htmlText(garsatixPost.title));

        Date date = DateUtilities.convertStringToDate(garsatixPost.date, "yyyy-MM-dd HH:mm:ss");


        // The byline reads di <author> / Pubblicato followed by a relative time at minute
        // resolution, such as 5 minutes ago, measured against the current clock.
        body = body.replace("#subtitle#", "di " + htmlText(garsatixPost.author) + " / Pubblicato " +
                DateUtils.getRelativeTimeSpanString(date.getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS));

        body = body.replace("#body#",garsatixPost.description);


        RemoteConfigItem remoteConfigItem = GarsatixApplication.getInstance().getRemoteConfig();
        // The section parameter defaults to the article section and becomes the sponsored section
        // when isFilm is set; it is reset before the second slot.
        String defaultSection = "sezione=whatshot_articolo";
        String section = defaultSection;
        if (isFilm) section= remoteConfigItem.getSponsoredSection().getAdvSection();
        // The top slot is shown when the masthead unit is absent, in which case a fixed fallback
        // ad URL is used, or when the unit has a non-empty url. The URL then gets the section
        // added and [RANDOM-NUMBER] filled in, while an empty url hides the slot by wrapping it in
        // comment markers.
        if ((remoteConfigItem.getAdvertisingUnits().getMasthead() == null || !TextUtils.isEmpty(remoteConfigItem.getAdvertisingUnits().getMasthead().url)) && !TextUtils.isEmpty(defaultSection)) {
            String masthead = remoteConfigItem.getAdvertisingUnits().getMasthead() != null ? remoteConfigItem.getAdvertisingUnits().getMasthead().url : "http://oas.capital.it/RealMedia/ads/adstream_sx.ads/capital.and/masthead/1[RANDOM-NUMBER]@Top";
            masthead = BaseAdvSpiceRequest.composeAdvString(masthead, section, remoteConfigItem.getAdvertisingUnits());
            body = body.replace("#adv-top-url#", masthead.replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber())).replace("#adv-top-start#", "").replace("#adv-top-end#", "");
        } else {
            body = body.replace("#adv-top-start#", "<!--").replace("#adv-top-end#", "--!>");
        }

        section = defaultSection;
        if (isFilm) section= remoteConfigItem.getSponsoredSection().getAdvSection();
        // Same rule for the bottom slot, using the rectangle unit and its own fallback URL.
        if ((remoteConfigItem.getAdvertisingUnits().getRectangle() == null || !TextUtils.isEmpty(remoteConfigItem.getAdvertisingUnits().getRectangle().url)) && !TextUtils.isEmpty(defaultSection)) {
            String bigrect = remoteConfigItem.getAdvertisingUnits().getRectangle() != null ? remoteConfigItem.getAdvertisingUnits().getRectangle().url : "http://oas.capital.it/RealMedia/ads/adstream_sx.ads/capital.and/rectangle/1[RANDOM-NUMBER]@Top";
            bigrect = BaseAdvSpiceRequest.composeAdvString(bigrect, section, remoteConfigItem.getAdvertisingUnits());
            body = body.replace("#adv-bottom-url#", bigrect.replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber())).replace("#adv-bottom-start#", "").replace("#adv-bottom-end#", "");
        } else {
            body = body.replace("#adv-bottom-start#", "<!--").replace("#adv-bottom-end#", "--!>");
        }



        String snippet = readHtml("articleDetailParagraphSnippet.html");
        StringBuilder builder = new StringBuilder();
        if (garsatixPost.paragraphs!=null) {
            for (GarsatixParagraph p : garsatixPost.paragraphs) {

                // Media containing an image URL becomes one img tag whose src is the whole encoded
                // media text. Anything else is parsed for embeds with a leading space, so a link
                // at the very start still has the whitespace every embed pattern requires.
                Pattern p2 = Pattern.compile(REGEX_IMAGE);
                Matcher m2 = p2.matcher(p.media);
                if (m2.find()) {
                    p.media = "<img src=\""+TextUtils.htmlEncode(p.media)+"\"></img>";
                } else {
                    p.media = parseArticleContent(" " +p.media);
                }

                // The title goes in as encoded text, while description and media are inserted as
                // raw HTML.
                String currentParagraphParsedHTML = snippet
                        .replace("#title#", htmlText(p.getTitle()))
                        .replace("#description#", p.description)
                        .replace("#body#", p.media);

                builder.append(currentParagraphParsedHTML);
            }
        }


        // Any #title# still present here can only have come from text substituted after the first
        // pass.
        body = body.replace("#title#",htmlText(garsatixPost.title));
        body = body.replace("<!--#paragraph#-->",builder.toString());

        GarsatixDetailPostResponse articles = new GarsatixDetailPostResponse();
        articles.post = garsatixPost;
        articles.html = body;
        articles.photogalleriesMap = photogalleriesMap;

        return articles;
    }


}
