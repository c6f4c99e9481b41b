/*
 * Stands in for Google Mobile Ads' AdListener (com.google.android.gms.ads), an ad service not on the classpath.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
