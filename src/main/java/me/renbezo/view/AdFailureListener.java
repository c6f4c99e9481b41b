package me.renbezo.view;

import android.content.res.Configuration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

class AdFailureListener extends AdListener {
    final AdFrame frame;

    AdFailureListener(AdFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    /*
     * A smart banner may get no fill in landscape. In that case switch to
     * a fixed size that fits the device and set the ad up again.
     */
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
			// Only the first fallback passes this check, because adSize is no longer SMART_BANNER
			// after it, so setup cannot loop on repeated no-fill.
			if (frame.adSize == AdSize.SMART_BANNER && frame.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				frame.adSize = frame.getSize();
				frame.setupAds();
			}
		}
    }
}
