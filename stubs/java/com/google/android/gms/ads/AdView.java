/*
 * Stands in for Google Mobile Ads' AdView (com.google.android.gms.ads), an ad service not on the classpath: a plain
 * View that draws a plain box the size of its AdSize and keeps the last AdRequest. It loads nothing and never calls
 * its AdListener by itself.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The id is ignored here, and loadAd works without it; the SDK's loadAd throws when no ad unit
     * id is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener a test calls to play the ad service's answer. */
    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        invalidate();
    }

    /** The request of the last loadAd, for tests. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(width, (int) (adSize.height * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        canvas.clipRect(2, 2, getWidth() - 2, getHeight() - 2);
        canvas.drawColor(Color.LTGRAY);
    }
}
