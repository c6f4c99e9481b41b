/*
 * Stands in for Play services' GoogleApiClient in its obfuscated form (com.google.android.gms.common.api.q): only
 * a(call) (execute) and c() (disconnect), which zv and zs call. It serves no job of the app.
 */
package com.google.android.gms.common.api;

public interface q
{
  void a(com.google.android.gms.b.aaw paramCall);

  void c();
}
