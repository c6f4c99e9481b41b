package me.belratro.activity;

import me.belratro.callback.ResultCallback;
import me.belratro.fragment.MediaTab;

class TabLoadCallback
  implements ResultCallback
{
  final Main main;

  TabLoadCallback(Main paramMain)
  {
    this.main = paramMain;
  }

  @Override
  public void onResult(Object result)
  {
    loadTab((MediaTab)result);
  }

  public void loadTab(MediaTab paramMediaTab)
  {
    // The listener keeps both this callback and the tab being loaded.
    paramMediaTab.load(new TabLoadListener(this, paramMediaTab));
  }
}
