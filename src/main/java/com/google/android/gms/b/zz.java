package com.google.android.gms.b;

abstract class zz extends aaw
{
  /**
   * Binds every subclass to the clearcut API key.
   */
  public zz(com.google.android.gms.common.api.q paramClient)
  {
    super(com.google.android.gms.clearcut.b.c, paramClient);
  }
}
