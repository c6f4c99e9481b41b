package me.belratro.activity;

import me.belratro.fragment.MediaTab;
import me.belratro.listener.TaskListener;

/**
 * Shows the tab's progress while its task runs.
 */
class TabLoadListener
  implements TaskListener
{
  final TabLoadCallback callback;
  final MediaTab tab;

  TabLoadListener(TabLoadCallback paramTabLoadCallback, MediaTab paramMediaTab)
  {
    this.callback = paramTabLoadCallback;
    this.tab = paramMediaTab;
  }

  @Override
  public void onStart()
  {
    this.tab.setListShown(false);
  }

  @Override
  public void onFinish()
  {
    this.tab.setListShown(true);
  }

  @Override
  public void onTaskDone(Object result)
  {
  }
}
