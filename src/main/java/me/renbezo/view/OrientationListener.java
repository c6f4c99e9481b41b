package me.renbezo.view;

import android.content.res.Configuration;

/**
 * Gets the configuration changes of an AdFrame and tells whether one changed the orientation
 * that the frame had when this listener was made.
 */
public abstract class OrientationListener {
    private final int orientation;

    public OrientationListener(AdFrame frame) {
        // Fixed at creation; later changes to the frame do not move it.
        this.orientation = frame.orientation;
    }

    public abstract void onOrientationChanged(Configuration newConfig);

    boolean isOrientationChanged(Configuration newConfig) {
        // Compares with the creation value, so turning back reads as unchanged.
        return newConfig.orientation != orientation;
    }
}
