package com.group.nerva.Mattajir;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with GET and parses the body as one JSON object.
 *
 * The body is decoded one byte per character (ISO-8859-1), as the old server client did. ASCII
 * comes out unchanged; UTF-8 text (Arabic) comes out as Latin-1 characters, which callers turn
 * back with new String(s.getBytes("ISO-8859-1"), "UTF-8").
 */
public class JsonParser {

    public JsonParser() {
    }

    /**
     * Throws IOException when the request fails (including a non-2xx status) and JSONException
     * when the body is not a JSON object.
     */
    public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            reader.close();
            return new JSONObject(sb.toString());
        } finally {
            connection.disconnect();
        }
    }
}
