/*
 * Builds the HTML for a blog post's detail screen and the HTML for its comments page in one
 * background request. The post body is scanned for station, YouTube, Vimeo and Repubblica links.
 * Each match is resolved through an oEmbed endpoint and replaced by the returned player markup, a
 * gallery block or an article card, while the text between matches is copied through unchanged.
 * The body is then merged into an asset template, gallery divs are rewritten, and ad placeholders
 * are filled or commented out. The post's comment feed is rendered into a second template. One
 * counter numbers the galleries from both passes, so their ids and map keys stay unique.
 */
package it.garsatix.radiodeejay.spice.requests;

import android.text.TextUtils;
import android.util.Log;

import com.octo.android.robospice.request.SpiceRequest;

import it.garsatix.radiodeejay.Constants;
import it.garsatix.radiodeejay.GarsatixApplication;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixParsedDetailBlogPostResponse;
import it.garsatix.radiodeejay.models.embed.GarsatixEmbed;
import it.garsatix.radiodeejay.models.remoteConfig.RemoteConfigItem;
import it.garsatix.radiodeejay.models.rss.Item;
import it.garsatix.radiodeejay.models.rss.Rss;
import it.garsatix.radiodeejay.spice.retrofit.JsonApiInterface;
import it.garsatix.radiodeejay.spice.retrofit.factory.GarsatixRetrofitFactory;
import it.garsatix.radiodeejay.utils.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import retrofit.RetrofitError;

/**
 * The only input is the Item passed to the constructor, and its content field is rewritten in
 * place before matching starts.
 */
public class ParseDetailBlogPostRequest extends SpiceRequest<GarsatixParsedDetailBlogPostResponse> {

    // Group indexes of REGEX_PATTERN
    private static final int GARSATIX_GENERIC = 2;
    private static final int GARSATIX_FOTO = 5;
    private static final int GARSATIX_NEWS = 6;
    private static final int GARSATIX_VIDEO = 8;
    private static final int YOUTUBE = 9;
    private static final int VIMEO = 12;
    private static final int REPUBBLICA = 13;
    /**
     * Every alternative begins with \s, so a URL matches only when whitespace precedes it, and the
     * match includes that character. Counting opening parentheses gives: outer group 1; station
     * audio/video 2 (3 and 4 inside); foto 5; news/ospiti 6 (7 inside); bare video host 8; YouTube
     * 9 (10 and 11 inside); Vimeo 12; Repubblica 13. Adding or removing any group shifts the
     * constants above.
     */
    private static final String REGEX_PATTERN = "((\\shttp:\\/\\/(www|video)\\.station\\.example\\/(audio|video)\\S*)|(\\shttp:\\/\\/www\\.station\\.example\\/foto\\S*)|(\\shttp:\\/\\/www\\.station\\.example\\/(news|ospiti)\\S*)|" +
            "(\\shttp:\\/\\/video\\.station\\.example\\S*)|(\\s(http|https):\\/\\/" +
            "(www\\.youtube\\.com\\/|youtu\\.be\\/)\\S*)|" +
            "(\\shttp:\\/\\/www\\.vimeo\\.com\\/\\S*)|" +
            "(\\shttp:\\/\\/video\\.repubblica\\.it\\S*))";

	Item item;

	public ParseDetailBlogPostRequest(Item item) {
		super(GarsatixParsedDetailBlogPostResponse.class);
		this.item = item;
	}

	/**
	 * Reads a bundled asset template whole into a String, sizing the buffer from available() and
	 * decoding with the platform default charset.
	 */
	private String readHtml(String assetname){
		byte[] buffer = null;
		try {

			InputStream is = GarsatixApplication.getInstance().getAssets().open(assetname);

			int size = is.available();

			buffer = new byte[size];

			is.read(buffer);

			is.close();

		} catch (IOException ex) {
			Log.i("DetailPostRequest", ex.getMessage());
		}

		return new String(buffer);

	}

	@Override
	public GarsatixParsedDetailBlogPostResponse loadDataFromNetwork() throws Exception {
		
		Pattern pattern = Pattern.compile(REGEX_PATTERN);
        item.content = item.content.replace(">", "> ").replace("</", " </");
        Matcher matcher = pattern.matcher(this.item.content);

        StringBuilder newBody = new StringBuilder();
        boolean parsed = false;
        int lastIndex = 0;
        int photoGalleryCount = -1;
        HashMap<String, ArrayList<String>> photogalleriesMap = new HashMap<String, ArrayList<String>>();
        // Each match is replaced by generated markup, and lastIndex marks where the untouched text
        // resumes.
        while (matcher.find()) {
        	
            // The extra space stands in for the whitespace character that the match consumed.
            newBody.append(this.item.content.substring(lastIndex, matcher.start()) + " ");
            lastIndex = matcher.end();
            Constants.EmbedType type = null;

            if(!TextUtils.isEmpty(matcher.group(GARSATIX_FOTO))) type = Constants.EmbedType.GARSATIX_FOTO;
            else if(!TextUtils.isEmpty(matcher.group(GARSATIX_NEWS))) type = Constants.EmbedType.GARSATIX_NEWS;
            else if(TextUtils.isEmpty(matcher.group(GARSATIX_GENERIC)) && TextUtils.isEmpty(matcher.group(GARSATIX_VIDEO))) {
            	if(!TextUtils.isEmpty(matcher.group(YOUTUBE))) type = Constants.EmbedType.YOUTUBE;
                else if(!TextUtils.isEmpty(matcher.group(VIMEO))) type = Constants.EmbedType.VIMEO;
                else if(!TextUtils.isEmpty(matcher.group(REPUBBLICA))) type = Constants.EmbedType.REPUBBLICA;
            }
            else type = Constants.EmbedType.GARSATIX;

            String embedUrl = null;
            String appId = null;
            // Only the station's own oEmbed endpoint receives an appId; YouTube and Vimeo are
            // queried without one.
            switch(type) {
                case VIMEO:
                    embedUrl = "https://vimeo.com/api/oembed.json";
                    break;
                case YOUTUBE:
                    embedUrl = "http://www.youtube.com/oembed";
                    break;
                case GARSATIX_FOTO:
                case GARSATIX_NEWS:
                case GARSATIX:
                case REPUBBLICA:
                    embedUrl = "http://www.station.example/oembed";
                    appId = "YOUR_APP_ID";
                    break;
                default:
                    break;
            }

            JsonApiInterface jsonApiInterface = GarsatixRetrofitFactory.getInstance().getJsonApiInterface(embedUrl);
            GarsatixEmbed embed = null;
            // Drops the leading whitespace character so the oEmbed call gets the bare URL.
            String url = matcher.group().substring(1);
            
            try {
            	
                embed = jsonApiInterface.getOembed(url, appId);
                
            } catch (RetrofitError e) {

            	Log.i("ERROR: ", "Get Oembed Error: "+(e.getResponse() != null ? e.getResponse().getStatus() : e.getMessage()));
            	// On an HTTP failure the raw URL is kept as plain text and embed stays null, so
            	// nothing else is appended for this match. Errors other than RetrofitError are not
            	// caught and end the whole request.
            	newBody.append(url);
            	
            }

            if(embed != null) {

            	if(type.equals(Constants.EmbedType.GARSATIX_FOTO)) {

            		// Only the first image URL goes into the gallery template; the full list is
            		// stored in photogalleriesMap. For data-full-image-src="a.jpg", the name plus
            		// "=" take 20 characters, so index 21 also skips the opening quote, leaving
            		// a.jpg.
            		String regex = "data-full-image-src=\\S*";
                	Pattern urlPattern = Pattern.compile(regex);
                	Matcher matchers = urlPattern.matcher(embed.html);
                	
                	ArrayList<String> urls = new ArrayList<String>();
                	
                	while (matchers.find()) {
                		
                		// strip the attribute name, the "=" and the surrounding quotes
                		String link = matchers.group().substring(21, matchers.group().length()-1);
                		
                		if(!TextUtils.isEmpty(link)){
                			
                    		urls.add(link);

                		}
                		
                	}
                	
                	if(urls.size() > 0){
                		// The counter starts at -1, so the first gallery becomes "#PHOTOGALLERY_0"
                		// with map key "0". A gallery with no image URLs appends nothing.
                		photoGalleryCount++;
                		newBody.append(readHtml("articlePhotogalleryHTML.html").replace("#gallery-id#", "#PHOTOGALLERY_"+photoGalleryCount).replace("#url#", urls.get(0)));
                		photogalleriesMap.put(photoGalleryCount+"", urls);
                	}
            		
            	} else if(type.equals(Constants.EmbedType.GARSATIX_NEWS)) {

            		// Both values default to empty, so the card is still emitted when the embed
            		// HTML has no section or image, or when parsing throws.
            		String url2 = "";
            		String imageUrl = "";
            		
            		try{
            			
	            		Document doc = Jsoup.parse(embed.html);
	            		Elements newElements = doc.getElementsByTag("section");
	            		
	            		// Takes the id from the first matched section that has one, or an empty
	            		// string.
	            		url2 = newElements.attr("id");
	
	            		Elements paragraphs = newElements.select("figure");
	            		// The two breaks keep only the first img of the first figure.
	            		for (Element paragraph : paragraphs) {
	            			
	            			Elements imgs = paragraph.select("img");
	            			
	            			for (Element img : imgs) {
	            				imageUrl = img.attr("src");
	            				break;
	            				
	            			}
	            			break;
	            		}
	            		
            		}catch(Exception e) {}

            		if(!TextUtils.isEmpty(url2)) {
            			
            			// For example, an id of "article-123" becomes "123" in the card link.
            			url2 = url2.replace("article-", "");
            			
            		}
            		
            		newBody.append(readHtml("articleLinkHTML.html").replace("#imageurl#", imageUrl).replace("#url#", url2).replace("#title#", embed.title));
            		
            	} else {
	            	// YouTube, Vimeo, Repubblica and generic station embeds are wrapped as
	            	// returned, inside a sizing box.
	            	newBody.append("<div class=\"aspect-ratio-box\">");
	            	newBody.append(embed.html);
	            	newBody.append("</div>");
            	}
            }

            parsed = true;
        }

        // With no matches, the body is the content with only the spacing from the earlier rewrite.
        // Otherwise the text after the last match is appended.
        if(!parsed) newBody.append(item.content);
        else if(item.content.length() > lastIndex) newBody.append(this.item.content.substring(lastIndex));

        // The subtitle placeholder is always blanked.
        String html = readHtml("articleDetail.html").replace("#title#", this.item.title).replace("#subtitle#", "").replace("#body#", newBody.toString());

        try{
        	
	        Document doc = Jsoup.parse(html);
	        // This second pass rewrites every div.gallery in the assembled page. It continues the
	        // same counter and map, so ids never collide with the galleries built from oEmbed
	        // above.
	        Elements newElements = doc.select("div.gallery");

	        for (Element paragraph : newElements) {

                String imageUrl = "";

                ArrayList<String> urls = new ArrayList<String>();

                Elements imgs = paragraph.select("img");
                for (Element img : imgs) {

                    String link = img.attr("data-full-image-src");

                    if(!TextUtils.isEmpty(link)){
                        urls.add(link);
                    }

                }

                if(urls.size() > 0){

                    photoGalleryCount++;
                    imageUrl = urls.get(0);
                    paragraph.html(readHtml("articlePhotogalleryHTML.html").replace("#gallery-id#", "#PHOTOGALLERY_"+photoGalleryCount).replace("#url#", imageUrl));
                    photogalleriesMap.put(photoGalleryCount+"", urls);

                }

            }

        	// If parsing throws, html keeps the unprocessed template output.
        	html = doc.outerHtml();
        	
        }catch(Exception e) {}
        
        RemoteConfigItem remoteConfig = GarsatixApplication.getInstance().getRemoteConfig();

        // The top ad is filled when no masthead unit is configured, using the default adstream
        // URL, or when the configured unit has a URL. The random number is substituted after
        // composing, and the start/end markers are removed.
        if(remoteConfig.getAdvertisingUnits().getMasthead() == null || !TextUtils.isEmpty(remoteConfig.getAdvertisingUnits().getMasthead().url)) {
        
	        if(!TextUtils.isEmpty("sezione=whatshot_postblog")) {
		        
	        	html = html.replace("#adv-top-url#", BaseAdvSpiceRequest.composeAdvString(remoteConfig.getAdvertisingUnits().getMasthead() != null ? remoteConfig.getAdvertisingUnits().getMasthead().url : "http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/site.and/masthead/1[RANDOM-NUMBER]@Top", "sezione=whatshot_postblog", remoteConfig.getAdvertisingUnits()).replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber())).replace("#adv-top-start#", "").replace("#adv-top-end#", "");
	        	
	        } else {
	        	
	        	html = html.replace("#adv-top-start#", "<!--").replace("#adv-top-end#", "--!>");
	        	
	        }
        
        } else {
        	
        	// When the unit exists but has an empty URL, the top ad block is hidden between
        	// comment markers instead.
        	html = html.replace("#adv-top-start#", "<!--").replace("#adv-top-end#", "--!>");
        	
        }
        
        // The bottom ad follows the same rules using the rectangle unit.
        if(remoteConfig.getAdvertisingUnits().getRectangle() == null || !TextUtils.isEmpty(remoteConfig.getAdvertisingUnits().getRectangle().url)) {
        
	        if(!TextUtils.isEmpty("sezione=whatshot_postblog")) {
		        
	        	html = html.replace("#adv-bottom-url#", BaseAdvSpiceRequest.composeAdvString(remoteConfig.getAdvertisingUnits().getRectangle() != null ? remoteConfig.getAdvertisingUnits().getRectangle().url : "http://oas.adserver.example/RealMedia/ads/adstream_sx.ads/site.and/rectangle/1[RANDOM-NUMBER]@Top", "sezione=whatshot_postblog", remoteConfig.getAdvertisingUnits()).replace("[RANDOM-NUMBER]", Utilities.generateAdvRandomNumber())).replace("#adv-bottom-start#", "").replace("#adv-bottom-end#", "");
	        	
	        } else {
	        	
	        	html = html.replace("#adv-bottom-start#", "<!--").replace("#adv-bottom-end#", "--!>");

	        }
        
        } else {
        	
        	html = html.replace("#adv-bottom-start#", "<!--").replace("#adv-bottom-end#", "--!>");
        	
        }

        // Comments come from the post link's feed. A failure here is not caught, so the whole
        // request fails even though the article HTML is ready.
        Rss rss =  GarsatixRetrofitFactory.getInstance().getXmlApiInterface(this.item.link+"/feed").getBlogComments();
        
        GarsatixParsedDetailBlogPostResponse garsatixParsedDetailBlogPostResponse = new GarsatixParsedDetailBlogPostResponse();
        
        String htmlComments = readHtml("htmlPageCanvas.html");
        String sendComment = readHtml("sendComment.html").replace("#post_id#",this.item.getId());

        // With a null item list, the page holds only the send-comment form.
        if(rss.channel.items != null) {
        
	        if(rss.channel.items.size() > 0) {
	        	
	        	sendComment += "<div class=\"comments\">\n";
	        	sendComment += "<div class=\"heading\">\n";
	        	sendComment += "<h1>COMMENTI</h1>\n";
	        	sendComment += "</div>\n";
	        	sendComment += "<ul>\n";
	        	
	        }
	        
	        // The first two comments are visible; the rest go in a hidden div opened before index
	        // 2. For example, with 5 comments, 0 and 1 show, 2 to 4 are hidden, and the hide link
	        // plus the closing div come before </ul>.
	        for (int i = 0; i < rss.channel.items.size(); i++) {
	        	
	        	// comments after the second one are hidden behind a "show more" toggle
	        	if(i == 2) {
	        		
	        		sendComment += "<a href=\"#\" id=\"additionalComments-show\" class=\"showMore\" onclick=\"showHide('additionalComments');return false;\"><img src=\"file:///android_asset/blog_more.png\" /></a>";
	        		sendComment += "<div id=\"additionalComments\" class=\"more\">";
	        		
	        	}
	        	
	        	Item comment = rss.channel.items.get(i);
	
	        	String commentCreator = "";
	        	String commentDescription = "";
	        	
	        	// The author is reduced to plain text, while the description keeps only basic
	        	// formatting tags.
	        	if(!TextUtils.isEmpty(comment.creator)) commentCreator = Jsoup.clean(comment.creator, Whitelist.none());
	        	if(!TextUtils.isEmpty(comment.description)) commentDescription = Jsoup.clean(comment.description, Whitelist.basic());
	        	
	        	sendComment += "<li><a class=\"comment\"><p>"+commentDescription+"</p><p class=\"commentAuthor\">"+commentCreator+"</p></a></li>";
	        	
	        }
	        
	        if(rss.channel.items.size() > 2) sendComment += "<p><a href=\"#\" id=\"additionalComments-hide\" class=\"hideMore\" onclick=\"showHide('additionalComments');return false;\"><img src=\"file:///android_asset/blog_less.png\" /></a></p></div>";
	        if(rss.channel.items.size() > 0) sendComment += "</ul>";
	        if(rss.channel.items.size() > 0) sendComment += "</div>";
	        
        }
        
	    // The comments markup replaces the marker inside the page canvas template.
	    htmlComments = htmlComments.replace("<!--#CONTENT#-->", sendComment);
	    
	    // photogalleriesMap keys match the numeric suffix of the #PHOTOGALLERY_ ids written into
	    // html.
	    garsatixParsedDetailBlogPostResponse.html = html;
	    garsatixParsedDetailBlogPostResponse.htmlCommments = htmlComments;
	    garsatixParsedDetailBlogPostResponse.photogalleriesMap = photogalleriesMap;

        return garsatixParsedDetailBlogPostResponse;
	}

}
