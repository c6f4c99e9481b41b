/*
 * Background task that writes WebView cookies to storage with CookieManager.flush. AuthBase starts
 * it only on Lollipop and later, where flush is available.
 */
package me.belratro.auth;

import android.annotation.SuppressLint;
import android.webkit.CookieManager;

import me.belratro.network.SimpleAsyncTask;

class CookieFlushTask extends SimpleAsyncTask {

    final AuthBase owner;

    CookieFlushTask(AuthBase owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("NewApi")
    protected void doWork() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.flush();
    }
}
