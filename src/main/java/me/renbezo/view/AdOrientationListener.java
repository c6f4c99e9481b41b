/*
 * Rebuilds the ad on a configuration change only while the frame still uses a smart banner and
 * isOrientationChanged reports a change; fixed sizes are kept.
 */
package me.renbezo.view;

import android.content.res.Configuration;

import com.google.android.gms.ads.AdSize;

class AdOrientationListener extends OrientationListener {
    final AdRequestTask task;

    AdOrientationListener(AdRequestTask task) {
    	super(task.frame);
        this.task = task;
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
    	if(task.frame.adSize == AdSize.SMART_BANNER && isOrientationChanged(newConfig))
    		task.frame.setupAds();
    }
}
