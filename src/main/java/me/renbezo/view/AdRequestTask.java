/*
 * Gathers targeting data in the background and then loads an ad into the given AdView.
 * runInBackground stores the profile in userInfo and returns the latest keyword. deliverResult
 * then builds the request with that keyword, adds birthday and gender only for an authorized user,
 * loads it, and registers an orientation listener on the frame.
 */
package me.renbezo.view;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

import me.belratro.auth.AuthBase;
import me.belratro.model.ProfileInfo;
import me.belratro.network.BaseTask;
import me.belratro.request.AudioRequest;

class AdRequestTask extends BaseTask {
    ProfileInfo userInfo;
    final AdFrame frame;
    final AdView adView;

    AdRequestTask(AdFrame frame, AdView adView) {
        this.frame = frame;
        this.adView = adView;
    }

    @Override
    public void deliverResult(Object result, Exception e) {
        // The result is the keyword from runInBackground and is null when none is stored.
        loadAd((String)result, e);
    }

    @Override
    public Object runInBackground() {
        // loads the profile and the latest keyword off the main thread
        return fetchKeyword();
    }

	public String fetchKeyword() {
		userInfo = AudioRequest.fetchProfileInfo();
		return frame.getKeyword();
	}
	
	public void loadAd(String query, Exception e) {
		AdRequest.Builder builder = new AdRequest.Builder().addKeyword(query);

		// Profile fields are used only when authorized, even if a profile was fetched.
		if (AuthBase.isAuthorized()) {
			Date birthday = null;
			Integer sex = null;
			if (userInfo != null) {
				birthday = userInfo.getBirthday();
				sex = userInfo.getSex();
			}

			if (birthday != null) {
				builder.setBirthday(birthday);
			}

			if (sex != null) {
				Integer gender = null;
				// Sex 1 maps to female and 2 to male; any value outside 0 to 2 leaves gender null and
				// unset.
				switch (sex) {
				case 0:
					gender = AdRequest.GENDER_UNKNOWN;
					break;
				case 1:
					gender = AdRequest.GENDER_FEMALE;
					break;
				case 2:
					gender = AdRequest.GENDER_MALE;
					break;
				}
				if (gender != null) {
					builder.setGender(gender);
				}
			}
		}
		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);
		// The listener is registered only after loading, so orientation changes before that point
		// are not forwarded.
		frame.setOnConfigurationChangedListener(new AdOrientationListener(this));
	}
}
