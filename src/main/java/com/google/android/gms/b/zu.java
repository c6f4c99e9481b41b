package com.google.android.gms.b;

class zu
  implements Runnable
{
  final zt b;
  final Runnable a;

  /**
   * Wraps a single task so it runs at lowered thread priority.
   */
  zu(zt paramFactory, Runnable paramRunnable)
  {
    this.b = paramFactory;
    this.a = paramRunnable;
  }

  @Override
  public void run()
  {
    // Runs the task at background priority
    android.os.Process.setThreadPriority(10);
    // The priority is set before the task starts, so the task runs entirely at that level.
    this.a.run();
  }
}
