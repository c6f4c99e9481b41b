/*
 * An ApiException that carries a text and a bitmap together, read back through getText and
 * getImage. The text is kept in its own field rather than passed to the parent.
 */
package me.belratro.auth;

import android.graphics.Bitmap;

import me.belratro.network.ApiException;

class ImageException extends ApiException {
    private static final long serialVersionUID = 1;
    private String message;
    private Bitmap image;

    public ImageException(String message, Bitmap image) {
        this.message = message;
        this.image = image;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public String getText() {
        return this.message;
    }
}
