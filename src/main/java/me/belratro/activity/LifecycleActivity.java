package me.belratro.activity;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes its lifecycle events to registered listeners before the framework handles them.
 */
public class LifecycleActivity extends FragmentActivity
  implements AdHostActivity
{
  private List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

  @Override
  public void addLifecycleListener(LifecycleListener paramLifecycleListener)
  {
    // Duplicates are allowed, and a listener added twice is called twice.
    this.listeners.add(paramLifecycleListener);
  }

  @Override
  protected void onDestroy()
  {
    for (LifecycleListener localLifecycleListener : this.listeners)
      localLifecycleListener.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    for (LifecycleListener localLifecycleListener : this.listeners)
      localLifecycleListener.onPause();
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    for (LifecycleListener localLifecycleListener : this.listeners)
      localLifecycleListener.onResume();
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    for (LifecycleListener localLifecycleListener : this.listeners)
      localLifecycleListener.onStart();
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    for (LifecycleListener localLifecycleListener : this.listeners)
      localLifecycleListener.onStop();
    super.onStop();
  }

  public void removeLifecycleListener(LifecycleListener paramLifecycleListener)
  {
    this.listeners.remove(paramLifecycleListener);
  }
}
