package me.renbezo.view;

import com.google.android.gms.ads.AdView;

import me.belratro.activity.LifecycleListener;

/**
 * Passes the host activity's pause, resume and destroy on to the frame's AdView.
 */
class AdViewLifecycleListener implements LifecycleListener {
    final AdView adView;

    AdViewLifecycleListener(AdFrame frame, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    /**
     * Start and stop need nothing; the AdView takes only pause, resume and destroy.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
