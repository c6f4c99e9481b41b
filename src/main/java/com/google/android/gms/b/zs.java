package com.google.android.gms.b;

import android.util.Log;

class zs
  implements Runnable
{
  final zr a;

  zs(zr paramLogger)
  {
    this.a = paramLogger;
  }

  @Override
  public void run()
  {
    // Holds the lock on f so the check and the reset of j happen as one step.
    synchronized (this.a.f)
    {
      // Disconnects only when j is still set and the comparison against d.b() holds.
      if ((zr.access$2700(this.a) <= this.a.d.b()) && (this.a.j != null))
      {
        Log.i("ClearcutLoggerApiImpl", "disconnect managed GoogleApiClient");
        this.a.j.c();
        // Clearing j lets later callers see there is no live client.
        this.a.j = null;
      }
      return;
    }
  }
}
