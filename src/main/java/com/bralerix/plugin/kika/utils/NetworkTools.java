/*
 * Provides network helpers: a connectivity check and a blocking text GET, which DataCenter uses
 * for its recommendation fetch.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTools {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Blocking GET of the body as UTF-8 text; call it off the main thread. Throws on any answer
     * other than 200.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on both connecting and reading, so a stalled server ends in an
        // exception instead of holding the caller's thread indefinitely.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are collected first and decoded once, so a multibyte character split
            // across two reads is not broken.
            return out.toString("UTF-8");
        } finally {
            // Runs on success, on a non-200 answer and on any read failure alike.
            conn.disconnect();
        }
    }
}
