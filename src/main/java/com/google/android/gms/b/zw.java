package com.google.android.gms.b;

import com.google.android.gms.common.api.Status;

class zw
  implements com.google.android.gms.common.api.v
{
  final zr a;

  /**
   * Keeps the logger for this result callback.
   */
  zw(zr paramLogger)
  {
    this.a = paramLogger;
  }

  @Override
  public void a(Status paramStatus)
  {
    // The status is ignored, and every result leads to the same call.
    zr.c.b();
  }
}
