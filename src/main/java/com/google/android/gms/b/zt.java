package com.google.android.gms.b;

import java.util.concurrent.ThreadFactory;

class zt
  implements ThreadFactory
{
  final zr a;

  /**
   * Keeps a reference to the logger that created this factory.
   */
  zt(zr paramLogger)
  {
    this.a = paramLogger;
  }

  @Override
  public Thread newThread(Runnable paramRunnable)
  {
    // Every thread is named ClearcutLoggerApiImpl and wraps the task in zu.
    return new Thread(new zu(this, paramRunnable), "ClearcutLoggerApiImpl");
  }
}
