/*
 * Sends a blocking HTTP GET with the parameters encoded into the URL and returns the whole
 * response body as UTF-8 text.
 */
package com.calrerix.eatertime.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {

    /**
     * GETs url with params as a UTF-8 URL-encoded query string (a null value is sent empty) and
     * returns the body; throws IOException when the request fails or the status isn't 200.
     */
    public static String get(String url, Map<String, Object> params) throws IOException {
        // Pairs follow the map's iteration order. An empty map adds no '?' at all.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // The first pair gets '?' and each later pair gets '&'. For example, {query=egg,
            // page=2} gives "?query=egg&page=2". The string is added to url as it is, so url must
            // not already carry a query.
            query.append(query.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        try {
            // getResponseCode sends the request. Any status other than 200, even another 2xx,
            // throws.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs whether the body was read or an exception was thrown.
            connection.disconnect();
        }
    }
}
