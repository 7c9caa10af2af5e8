/*
 * Expands a short-link code by prefixing it with the j.mp host, requesting that URL and reading
 * where the connection ended up after redirects. The network work runs in an AsyncTask, and the
 * listener is called on the main thread with the final URL, or with an empty string when the link
 * cannot be expanded.
 */
package it.garsatix.radiodeejay.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlExpander {

    /**
     * This is the prefix that resolveUrl puts in front of the code. For example, "abc" becomes
     * baseUrl + "abc".
     */
    private static String baseUrl = "http://j.mp/";

    private static String zipUrl = "http://bit.ly/";

    private UrlExpanderListener listener;

    public UrlExpander(UrlExpanderListener listener) {
        this.listener = listener;
    }

    private class ConnectionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = "";
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(strings[0]).openConnection();
                // follows the redirect so that getURL() reports the final location
                con.getResponseCode();

                // If the final URL still points at either short-link host, no redirect to a target
                // was followed. The link is then treated as unresolved and gives an empty string.
                if (con.getURL().toString().startsWith(baseUrl) || (con.getURL().toString().startsWith(zipUrl)))
                    return url;
                else
                    url = con.getURL().toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null)
                    con.disconnect();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            Log.i("RECEIVEDRESPONSE", "RESOLVED " + url);
            listener.resolvedUrl(url);
        }
    }

    public void resolveUrl(String url) {
        new ConnectionTask().execute(baseUrl + url);
    }

    public interface UrlExpanderListener {
        public void resolvedUrl(String url);
    }
}
