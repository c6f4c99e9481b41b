/*
 * Stands in for Play services' ClearcutLogger in its obfuscated form (com.google.android.gms.clearcut.b): only the API
 * key c that zz binds its calls to. It serves no job of the app.
 */
package com.google.android.gms.clearcut;

public final class b
{
  public static final Object c = new Object();
}
