package com.pelberex.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the pictures of notifications from the network.
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    /**
     * Downloads an http or https image.
     * @return the decoded image, or null when the download or the decode fails.
     */
    public static Bitmap downloadImage(String url) {
        Log.v(TAG, "downloadImage " + url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "Download failed: " + url, e);
            return null;
        }
    }
}
