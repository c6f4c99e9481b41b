package me.belratro.activity;

/**
 * Told of the host activity's lifecycle events (an ad view follows them).
 */
public interface LifecycleListener
{
  void onDestroy();

  void onPause();

  void onResume();

  void onStart();

  void onStop();
}
