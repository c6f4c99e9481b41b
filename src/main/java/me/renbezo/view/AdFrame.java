/*
 * Builds and hosts one banner ad inside a frame layout, and sets it up on construction unless a
 * boolean preference turns ads off. setupAds clears the frame and creates an AdView with a unit id
 * chosen by App.kind and the current adSize. It attaches a failure listener, registers a lifecycle
 * listener with the host, and starts an AdRequestTask that reads the latest search keyword through
 * getKeyword. The fields adSize and orientation are package-visible state that the listeners read
 * and change before calling setupAds again. The context must be an Activity that also implements
 * AdHostActivity.
 */
package me.renbezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import me.mv.i1.R;
import me.belratro.App;
import me.belratro.activity.AdHostActivity;
import me.belratro.provider.MySuggestionProvider;

/**
 * Container for ads. It incapsulate details of displaying ads in the specific
 * ad network.
 * 
 * @see AdNetwork
 */
public class AdFrame extends FrameLayout {
    private String publisherId;
    private OrientationListener configListener;

    public AdFrame(Context context) {
        super(context);
        setupAds();
    }

    public AdFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAds();
    }

    public AdFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAds();
    }
    
    AdSize adSize = AdSize.SMART_BANNER;
    int orientation;
    final void setupAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference defaults to true when unset; when it is false, setup returns before any
        // view is removed or created and orientation is not recorded.
        boolean showAds = prefs.getBoolean("palau", true);
        if(!showAds)
            return;
    	
        // Both casts take the same context, so a context of another type throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        final AdHostActivity host = (AdHostActivity) getContext();
        // Clears the previous ad view so that a repeated setup after a no-fill or a rotation
        // leaves a single child.
        removeAllViews();
        switch (AdNetwork.getCurrent()) {
        case ADMOB: 
        	AdView adView = new AdView(activity);
            adView.setAdUnitId(getPublisherId());
            adView.setAdSize(adSize);
            adView.setAdListener(new AdFailureListener(this));
        	addView(adView);
        	host.addLifecycleListener(new AdViewLifecycleListener(this, adView));
        	// The request runs asynchronously; the task later loads the ad and installs the
        	// orientation listener.
        	new AdRequestTask(this, adView).start();

        	break;
        } 
        // AdFailureListener compares this value with landscape to decide whether to switch to a
        // fixed size.
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Each finished AdRequestTask replaces this listener, so only the latest one is held.
     */
    final void setOnConfigurationChangedListener(OrientationListener l) {
        this.configListener = l;
    }

    /**
     * Passes configuration changes to the registered listener.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Until the first ad request finishes, no listener is set and configuration changes are
        // ignored.
        if(configListener != null)
            configListener.onOrientationChanged(newConfig);
    }

    /**
     * Retrieves the latest search keyword from content provider. 
     */
    final String getKeyword() {
        Uri uri = new Uri.Builder()
                .authority(MySuggestionProvider.AUTHORITY)
                .appendPath("suggestions")
                .scheme("content")
                .build();
        String[] columns = { "query" };
        // The rows are sorted by date descending, so the first row holds the most recent query.
        Cursor cur = getContext().getContentResolver().query(uri, columns, null, null, "date desc");
        // Stays null when no suggestion is stored.
        String res = null;
        if(cur.moveToNext()) {
            res = cur.getString(0);
        }
        cur.close();
        return res;
    }

    private String getPublisherId() {
        // The id is computed once and cached; if App.kind matches no branch, it stays null and is
        // looked up again on the next call.
        if (publisherId == null) {
        	if(App.kind.equals(App.international)) {
        		publisherId = "ca-app-pub-0000000000000000/0000000001";
        	}
        	else if(App.kind.equals(App.mv)) {
            	publisherId = "ca-app-pub-0000000000000000/0000000002";
        	} 
        	else if(App.kind.equals(App.restricted)) {
        		publisherId = "ca-app-pub-0000000000000000/0000000003";
        	}
        	else if(App.kind.equals(App.yandex)) {
        		publisherId = "ca-app-pub-0000000000000000/0000000004";
        	} else if(App.kind.equals(App.amazon)) {
        		publisherId = "ca-app-pub-0000000000000000/0000000005";
        	} else if(App.kind.equals(App.ua)) {
        		publisherId = "ca-app-pub-0000000000000000/0000000006";
        	}
        }
        return publisherId;
    }

	/**
	 * Picks the fixed size used after a smart banner gets no fill. For example, with tablet_10
	 * false and tablet true, the result is FULL_BANNER; with both false, it is BANNER.
	 */
	final AdSize getSize() {
		return getContext().getResources().getBoolean(R.bool.tablet_10)?AdSize.LEADERBOARD:(isTablet()?AdSize.FULL_BANNER:AdSize.BANNER);
	}
	
	private boolean isTablet() {
		return getContext().getResources().getBoolean(R.bool.tablet);
	}
}
