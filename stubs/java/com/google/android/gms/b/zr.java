/*
 * Stands in for Play services' ClearcutLoggerApiImpl in its obfuscated form (com.google.android.gms.b.zr): only the
 * members zs and zw read. It serves no job of the app.
 */
package com.google.android.gms.b;

class zr
{
  /** Stands in for the pending-result counter; b() counts one down. */
  interface Counter
  {
    void b();
  }

  /** Stands in for the clock; b() is the elapsed real time. */
  interface Clock
  {
    long b();
  }

  static Counter c;
  Clock d;
  final Object f = new Object();
  com.google.android.gms.common.api.q j;
  long k;

  /** The time after which the managed client is disconnected. */
  static long access$2700(zr paramzr)
  {
    return paramzr.k;
  }
}
