/*
 * Performs blocking HTTP GET and form POST calls with 30-second connect and read timeouts. Both
 * build on open, which sets the timeouts, and on read, which turns a status of 400 or more into an
 * IOException and otherwise collects the whole body. Each public method catches IOException, logs
 * it, returns null and disconnects in every case.
 */
package com.android.viewerlib.network;

import com.android.viewerlib.utility.AppLogger;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking HTTP calls for the reader's background tasks. Each returns the body, or null when the
 * call fails.
 */
public class HttpClient {
    private static final String TAG = "viewerlib.HttpClient";
    private static final int TIMEOUT_MS = 30000;

    public static String get(String url) {
        byte[] body = getBytes(url);
        // Decodes the body as UTF-8.
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** Form POST of the pairs. */
    public static String post(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // Joins the pairs as name=value with &, each side URL-encoded as UTF-8; a null
                // value is sent as empty, so the pairs a=1 and b=null give a=1&b=.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream here completes the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(read(connection), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLogger.error(TAG, "POST " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The raw body of a GET, such as a page image. */
    public static byte[] getBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return read(connection);
        } catch (IOException e) {
            AppLogger.error(TAG, "GET " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        // Error statuses throw instead of returning the error body, so callers get null.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
