/*
 * Builds a table of host-and-path patterns in the constructor, each bound to a handler that reads
 * its data file fresh on every request and filters it by the query. start installs a dispatcher
 * that rebuilds the request's URL, tries the patterns in insertion order, and returns the answer
 * of the first pattern that matches the whole host and path. A handler that throws (a missing
 * file, a bad number or a bad date) gives a 500 whose body is the exception text. start must run
 * before the server is used.
 */
package it.garsatix.radiodeejay.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

/**
 * Stands for the station's web services in a run of the app (README's start command): the
 * station's API, EarOne, iTunes, the remote config, the ads (masthead and rectangle HTML, the
 * interstitial property list and its banner), oEmbed, feedback, login, the Krux mapping, webradio
 * metadata, the blog feeds (RSS) and comments, the streams, the podcast tracker and Parse's events.
 * One MockWebServer on this machine: the run points the JVM's proxy properties at it, so it sees the
 * full URL of every http:// request and answers by host and path from the data files in
 * stubs/station, in the formats the app reads. It applies what each query asks: limit and offset,
 * the category of the posts, the post, programme, song or link asked for, the days of an archive
 * (up to today), the year and month of a blog feed, the order of the webradios. Anything else: 404.
 */
public class StationServer {

    private interface Route {
        MockResponse answer(HttpUrl url, Matcher path) throws Exception;
    }

    private static final File DATA = new File("stubs/station");

    public final MockWebServer server = new MockWebServer();
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();

    public StationServer() {
        route("www.garsatix.it/app/android/config.json", (u, m) -> file("config.json"));
        route("www.garsatix.it/api/pub/v1/posts", (u, m) -> json(page(category(array("posts.json"), u.queryParameter("category")), u)));
        route("www.garsatix.it/api/pub/v1/(posts|lists)/(\\d+)", (u, m) -> json(byId(array("posts.json"), "id", m.group(2))));
        route("www.garsatix.it/api/pub/v1/virals", (u, m) -> json(page(array("virals.json"), u)));
        route("www.garsatix.it/api/pub/v1/blogs", (u, m) -> file("blogs.json"));
        route("www.garsatix.it/api/pub/v1/chart", (u, m) -> {
            JsonObject chart = read("chart.json").getAsJsonObject();
            chart.add("tracks", page(chart.getAsJsonArray("tracks"), u));
            return json(chart);
        });
        route("www.garsatix.it/api/pub/v1/podcast/chart", (u, m) -> file("podcast-chart.json"));
        route("www.garsatix.it/api/pub/v1/announcements", (u, m) -> file("announcements.json"));
        route("www.garsatix.it/api/pub/v1/ondemand", (u, m) -> file("ondemand.json"));
        route("www.garsatix.it/api/pub/v1/archive", (u, m) -> archive(u));
        route("www.garsatix.it/api/pub/v1/streaming", (u, m) -> file("streaming.json"));
        route("www.garsatix.it/api/pub/v1/onair", (u, m) -> file("onair.json"));
        route("www.garsatix.it/api/pub/v1/schedule", (u, m) -> file("schedule.json"));
        route("www.garsatix.it/api/pub/v1/webradios", (u, m) -> json(sort(array("webradios.json"), u.queryParameter("orderby"), "desc".equals(u.queryParameter("order")))));
        route("www.garsatix.it/webradio/[^/]+/metadata/?", (u, m) -> file("webradio-metadata.json"));
        route("www.garsatix.it/api/earone/now", (u, m) -> file("earone-now.json"));
        route("www.garsatix.it/api/earone/playlist", (u, m) -> file("earone-playlist.json"));
        route("www.garsatix.it/api/earone/program_playlist", (u, m) -> {
            JsonObject playlist = read("earone-playlist.json").getAsJsonObject();
            playlist.add("result", matching(playlist.getAsJsonArray("result"), "programId", u.queryParameter("program_id")));
            return json(playlist);
        });
        route("[^/]+/itunes/lookup", (u, m) -> itunes(matching(itunes(), "trackId", u.queryParameter("id")), u));
        route("[^/]+/itunes/search", (u, m) -> itunes(containing(itunes(), "trackName", u.queryParameter("term")), u));
        route("(www.garsatix.it|www.youtube.com|www.station.example)/oembed/?", (u, m) -> json(read("oembed.json").getAsJsonObject().get(u.queryParameter("url"))));
        route("www.garsatix.it/api/krux/mapping", (u, m) -> {
            JsonElement section = read("krux.json").getAsJsonObject().get(u.queryParameter("url"));
            return json(section != null ? section : new JsonObject());
        });
        route("www.garsatix.it/apngateway/login", (u, m) -> file("login.json"));
        route("feedback.example/radio/message/index.php/?", (u, m) -> new MockResponse().setBody("ok"));
        route("ads.garsatix.it/ads/masthead/.*", (u, m) -> file("masthead.html"));
        route("ads.garsatix.it/ads/rectangle/.*", (u, m) -> file("rectangle.html"));
        route("ads.garsatix.it/ads/interstitial/.*", (u, m) -> file("interstitial.plist"));
        route("ads.garsatix.it/ads/banner.png", (u, m) -> file("banner.png").setHeader("Content-Type", "image/png"));
        route("blog.garsatix.it/(\\d{4})/(\\d{1,2})/feed/?", (u, m) -> blogFeed(m.group(1), m.group(2)));
        route("blog.garsatix.it/(\\d{4})/feed/?", (u, m) -> blogFeed(m.group(1), null));
        route("blog.garsatix.it/\\d{4}/\\d{2}/\\d{2}/[^/]+/feed/?", (u, m) -> file("blog-comments.xml"));
        route("blog.garsatix.it/(.*/)?wp-comments-post.php/?", (u, m) -> new MockResponse());
        route("stream.garsatix.it/.*", (u, m) -> file("stream.m3u8").setHeader("Content-Type", "application/vnd.apple.mpegurl"));
        route("click.kataweb.it/podcast/play", (u, m) -> new MockResponse());
        route("parse.garsatix.it/parse/.*", (u, m) -> new MockResponse().setBody("{}"));
    }

    /** A route for the URLs whose host and path match the pattern (its dots match themselves too). */
    private void route(String hostAndPath, Route route) {
        routes.put(Pattern.compile(hostAndPath), route);
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Through a proxy the request line holds the full URL; otherwise the Host header names the host.
                String path = request.getPath();
                HttpUrl url = HttpUrl.parse(path.startsWith("http") ? path : "http://" + request.getHeader("Host") + path);
                if (url != null) {
                    for (Map.Entry<Pattern, Route> route : routes.entrySet()) {
                        Matcher matcher = route.getKey().matcher(url.host() + url.encodedPath());
                        if (matcher.matches()) {
                            try {
                                return route.getValue().answer(url, matcher);
                            } catch (Exception e) {
                                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                            }
                        }
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static MockResponse file(String name) throws IOException {
        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File(DATA, name).toPath())));
    }

    private static String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(text(name));
    }

    private static JsonArray array(String name) throws IOException {
        return read(name).getAsJsonArray();
    }

    private static MockResponse json(JsonElement body) {
        return body == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** The items from the query's offset on, at most its limit of them. */
    private static JsonArray page(JsonArray items, HttpUrl url) {
        int offset = url.queryParameter("offset") != null ? Integer.parseInt(url.queryParameter("offset")) : 0;
        int limit = url.queryParameter("limit") != null ? Integer.parseInt(url.queryParameter("limit")) : items.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++)
            page.add(items.get(i));
        return page;
    }

    /** The items whose field has that value (as text). */
    private static JsonArray matching(JsonArray items, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items)
            if (item.getAsJsonObject().has(field) && item.getAsJsonObject().get(field).getAsString().equals(value))
                found.add(item);
        return found;
    }

    /** The items whose field holds that text, whatever the case. */
    private static JsonArray containing(JsonArray items, String field, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items)
            if (text != null && item.getAsJsonObject().get(field).getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                found.add(item);
        return found;
    }

    private static JsonElement byId(JsonArray items, String field, String id) {
        JsonArray found = matching(items, field, id);
        return found.size() > 0 ? found.get(0) : null;
    }

    /** The posts with a category term of that slug; all posts when no category is asked. */
    private static JsonArray category(JsonArray posts, String category) {
        if (category == null)
            return posts;
        JsonArray found = new JsonArray();
        for (JsonElement post : posts)
            for (JsonElement term : post.getAsJsonObject().getAsJsonArray("terms"))
                if ("category".equals(term.getAsJsonObject().get("taxonomy").getAsString())
                        && category.equals(term.getAsJsonObject().get("slug").getAsString()))
                    found.add(post);
        return found;
    }

    private static JsonArray sort(JsonArray items, String field, boolean descending) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        if (field != null)
            list.sort((a, b) -> (descending ? -1 : 1) * a.getAsJsonObject().get(field).getAsString()
                    .compareTo(b.getAsJsonObject().get(field).getAsString()));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    private static JsonArray itunes() throws IOException {
        return read("itunes.json").getAsJsonObject().getAsJsonArray("results");
    }

    /**
     * Unlike the iTunes Search API, whose response also carries a resultCount beside results and
     * whose search term is matched against artist, album and other fields too, this answer holds
     * only results, and the search route matches the term within trackName alone.
     */
    private static MockResponse itunes(JsonArray results, HttpUrl url) {
        JsonObject response = new JsonObject();
        response.add("results", page(results, url));
        return json(response);
    }

    /**
     * One entry for each day from date_from to date_till (in either order, none after today): the
     * episode archive.json holds for the podcast_id, its "{day}" written as the day (yyyyMMdd).
     */
    private static MockResponse archive(HttpUrl url) throws IOException {
        JsonElement episode = read("archive.json").getAsJsonObject().get(url.queryParameter("podcast_id"));
        LocalDate from = LocalDate.parse(url.queryParameter("date_from"));
        LocalDate till = url.queryParameter("date_till") != null ? LocalDate.parse(url.queryParameter("date_till")) : from;
        if (till.isBefore(from)) {
            LocalDate first = till;
            till = from;
            from = first;
        }
        JsonArray days = new JsonArray();
        for (LocalDate day = from; episode != null && !day.isAfter(till) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            JsonObject entry = new JsonObject();
            entry.add(day.toString(), JsonParser.parseString(episode.toString().replace("{day}", day.toString().replace("-", ""))));
            days.add(entry);
        }
        return json(days);
    }

    /** blog-feed.xml with only the items published in that year (and month). */
    private static MockResponse blogFeed(String year, String month) throws Exception {
        String feed = text("blog-feed.xml");
        SimpleDateFormat pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder kept = new StringBuilder();
        Matcher item = Pattern.compile("(?s)<item>.*?</item>\\s*").matcher(feed);
        while (item.find()) {
            Matcher date = Pattern.compile("<pubDate>(.*?)</pubDate>").matcher(item.group());
            Calendar published = Calendar.getInstance();
            if (date.find())
                published.setTime(pubDate.parse(date.group(1)));
            if (published.get(Calendar.YEAR) == Integer.parseInt(year)
                    && (month == null || published.get(Calendar.MONTH) + 1 == Integer.parseInt(month)))
                kept.append(item.group());
        }
        int start = feed.indexOf("<item>");
        int end = feed.lastIndexOf("</item>") + "</item>".length();
        String body = start < 0 ? feed : feed.substring(0, start) + kept + feed.substring(end).replaceFirst("^\\s*", "");
        return new MockResponse().setHeader("Content-Type", "application/rss+xml").setBody(body);
    }
}
