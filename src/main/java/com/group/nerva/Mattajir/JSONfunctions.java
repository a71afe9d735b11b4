package com.group.nerva.Mattajir;

import android.util.Log;

import org.json.JSONObject;

/**
 * GET a URL and parse the body as one JSON object, for the screens' background tasks.
 *
 * The body is read as JsonParser reads it, one byte per character (ISO-8859-1); every caller then
 * repairs the UTF-8 text with new String(s.getBytes("ISO-8859-1"), "UTF-8").
 */
public class JSONfunctions {

    /**
     * Returns null when the request fails or the body is not a JSON object.
     */
    public static JSONObject getJSONfromURL(String url) {
        try {
            return new JsonParser().getJSONFromUrl(url);
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection or data " + e.toString());
            return null;
        }
    }
}
