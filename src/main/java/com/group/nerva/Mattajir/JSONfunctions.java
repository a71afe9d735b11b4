package com.group.nerva.Mattajir;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET a URL and parse the body as one JSON object, for the screens' background tasks.
 *
 * The body is decoded one byte per character (ISO-8859-1), as the old server client did; every
 * caller then repairs the UTF-8 text with new String(s.getBytes("ISO-8859-1"), "UTF-8").
 */
public class JSONfunctions {

    /**
     * Returns null when the request fails or the body is not a JSON object.
     */
    public static JSONObject getJSONfromURL(String url) {
        String result = "";
        JSONObject jArray = null;

        // Download JSON data from URL
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
                reader.close();
                result = sb.toString();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
            return null;
        }

        // Parse the body
        try {
            jArray = new JSONObject(result);
        } catch (Exception e) {
            Log.e("log_tag", "Error parsing data " + e.toString());
        }

        return jArray;
    }
}
