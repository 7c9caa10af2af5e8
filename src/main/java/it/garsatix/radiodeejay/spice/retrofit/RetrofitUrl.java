/*
 * Splits a URL into a base URL, a last path segment and its query params, and rebuilds a URL
 * string from those parts. The base URL runs up to the last slash of the path. Equality and hash
 * ignore the params.
 */
package it.garsatix.radiodeejay.spice.retrofit;

import it.garsatix.radiodeejay.utils.Utilities;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RetrofitUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotNull
    public final String baseUrl;

    @NotNull
    public final String filePath;

    @Nullable
    public final Map<String, String> params;

    /**
     * A shared instance with empty base URL and path.
     */
    public static RetrofitUrl EMPTY = new RetrofitUrl("", "");

    public RetrofitUrl(@NotNull String baseUrl, @NotNull String filePath) {
        this(baseUrl, filePath, null);
    }

    public RetrofitUrl(@NotNull String baseUrl, @NotNull String filePath, @Nullable Map<String, String> params) {
        this.baseUrl = baseUrl;
        this.filePath = filePath;
        this.params = params;
    }

    @Nullable
    public static RetrofitUrl parseFrom(@NotNull String url) {
        // The query params are parsed from the original string by Utilities.
        Map<String, String> params = Utilities.getUrlParameters(url);
        String retrofitPath = "";
        try {
            URI uri = new URI(url);
            // Rebuilding from scheme, authority and path drops the query and the fragment.
            retrofitPath = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int posFirstSlash = retrofitPath.lastIndexOf("/");
        RetrofitUrl retrofitUrl = null;
        // If the URI fails to parse, retrofitPath stays empty, no slash is found, and null is
        // returned.
        if (posFirstSlash != -1) {
            retrofitUrl = new RetrofitUrl(retrofitPath.substring(0, posFirstSlash), retrofitPath.substring(posFirstSlash + 1), params);
        }
        return retrofitUrl;
    }

    @NotNull
    public static String toUrl(RetrofitUrl retrofitUrl) {
        String params = "";
        if (retrofitUrl.params != null && retrofitUrl.params.keySet().size() > 0) {
            for (String key : retrofitUrl.params.keySet()) {
                // The first pair gets a question mark and later pairs an ampersand; pairs follow
                // the map's key order and are joined without encoding.
                params += (params.contains("?") ? "&" : "?") + key + "=" + retrofitUrl.params.get(key);
            }
        }
        // The base URL and filePath are joined with a single slash, mirroring the split done in
        // parseFrom.
        return retrofitUrl.baseUrl + "/" + retrofitUrl.filePath + params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RetrofitUrl that = (RetrofitUrl) o;

        // Params are not compared, so two URLs that differ only in their query are equal.
        if (!baseUrl.equals(that.baseUrl)) return false;
        if (!filePath.equals(that.filePath)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        try {
            result = baseUrl.hashCode();
            // Only baseUrl and filePath feed the hash, which keeps it consistent with equals.
            result = 127 * result + filePath.hashCode();
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
