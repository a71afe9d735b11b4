/*
 * Uploads a bitmap as a two-part form. It compresses the picture to JPEG in memory, posts it with
 * Apache HttpClient, and returns the reply body as text. execute blocks until the server answers.
 * On Android, a network call on the main thread throws NetworkOnMainThreadException, so callers
 * must run doFileUpload on a background thread.
 */
package com.group.nerva.Mattajir.Order;

import android.graphics.Bitmap;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sends a picture to the upload script as multipart/form-data: the JPEG bytes as part "myFile"
 * (file name "<millis>.jpg") and "do_upload" = "1", the same parts OrderFragment's UploadTask
 * builds.
 */
public class UploadImage {

    private static final String TAG = "UploadImage";

    /**
     * Returns the reply text, or null when the request fails.
     */
    public String doFileUpload(String url, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so the upload is as large as JPEG makes this
        // bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();

        // The name comes from the current time, e.g. a clock reading of 123 ms gives "123.jpg".
        String filename = System.currentTimeMillis() + ".jpg";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("myFile", new ByteArrayBody(data, "image/jpeg", filename));
            reqEntity.addPart("do_upload", new StringBody("1"));
            httpPost.setEntity(reqEntity);

            Log.i(TAG, "request " + httpPost.getRequestLine());
            // Blocks until the status line arrives; an IOException here, or while the body is read
            // below, ends in the catch and returns null.
            HttpResponse response = httpClient.execute(httpPost);
            Log.i(TAG, "response " + response.getStatusLine().toString());

            // Reads the whole body as text in the entity's charset, or ISO-8859-1 when the reply
            // names none.
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
