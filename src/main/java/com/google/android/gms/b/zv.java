package com.google.android.gms.b;

class zv
  implements Runnable
{
  final com.google.android.gms.common.api.q a;
  final zr c;
  final zz b;

  /**
   * Captures the client and the call so the call can be handed over later.
   */
  zv(zr paramLogger, com.google.android.gms.common.api.q paramClient, zz paramCall)
  {
    this.c = paramLogger;
    this.a = paramClient;
    this.b = paramCall;
  }

  @Override
  public void run()
  {
    // Passes the call to the client when this task runs.
    this.a.a(this.b);
  }
}
