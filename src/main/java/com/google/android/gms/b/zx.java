package com.google.android.gms.b;

/**
 * Marker interface with no members.
 */
public abstract interface zx
{
}
