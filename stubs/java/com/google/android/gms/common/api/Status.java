/*
 * Stands in for Play services' Status (com.google.android.gms.common.api.Status), which zw receives. It serves no job.
 */
package com.google.android.gms.common.api;

public final class Status
{
}
