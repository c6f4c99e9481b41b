package me.belratro.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image, e.g. a captcha.
 */
class ImageLoader {
    private final String url;

    ImageLoader(String url) {
        this.url = url;
    }

    Bitmap load() throws IOException {
        InputStream inputStream = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
