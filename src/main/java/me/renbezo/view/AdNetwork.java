/*
 * Lists ad networks; getCurrent lazily defaults to ADMOB, the only constant.
 */
package me.renbezo.view;

/**
 * Encapsulate details of ad network.
 */
public enum AdNetwork {
    ADMOB;

    private static AdNetwork current;

    public static AdNetwork getCurrent() {
        if(current == null)
            current = ADMOB;
        return current;
    }
}
