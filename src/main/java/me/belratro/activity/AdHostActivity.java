package me.belratro.activity;

/**
 * An activity that can host an ad frame: it passes its lifecycle events to the frame's listener.
 */
public interface AdHostActivity
{
  void addLifecycleListener(LifecycleListener paramLifecycleListener);
}
