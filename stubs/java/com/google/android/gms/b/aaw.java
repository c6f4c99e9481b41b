/*
 * Stands in for Play services' BaseImplementation.ApiMethodImpl in its obfuscated form (com.google.android.gms.b.aaw):
 * a call bound to an API key and a client. Only the constructor zz uses. It serves no job of the app.
 */
package com.google.android.gms.b;

public abstract class aaw
{
  aaw(Object paramKey, com.google.android.gms.common.api.q paramClient)
  {
  }
}
