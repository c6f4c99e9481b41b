/*
 * Stands in for Play services' PendingResult status listener in its obfuscated form
 * (com.google.android.gms.common.api.v), which zw implements. It serves no job of the app.
 */
package com.google.android.gms.common.api;

public interface v
{
  void a(Status paramStatus);
}
