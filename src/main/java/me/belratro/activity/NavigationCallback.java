package me.belratro.activity;

import android.app.ActionBar;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import me.mv.i1.R;
import me.belratro.callback.ResultCallback;
import me.belratro.fragment.MediaTab;
import me.belratro.fragment.MusicListTab;
import me.belratro.fragment.VideoListTab;

/**
 * Shows the tab chosen in the action bar list and keeps the choice for the next start. The
 * fragment manager takes tabs only once the activity runs, so a choice made in onCreate is shown
 * on the first onResume; callbacks wait for the tab until then.
 */
class NavigationCallback
  implements ActionBar.OnNavigationListener, LifecycleListener
{
  private final List<ResultCallback> callbacks = new ArrayList<ResultCallback>();
  private MediaTab currentTab;
  final Main main;
  private int position;

  NavigationCallback(Main paramMain)
  {
    this.main = paramMain;
    paramMain.addLifecycleListener(this);
  }

  @Override
  public boolean onNavigationItemSelected(int position, long id)
  {
    this.position = position;
    this.main.prefsEditor.putInt(Main.SELECTED_TAB, position).commit();
    if (this.currentTab != null)
      showTab();
    return true;
  }

  /**
   * Shows the tab of the chosen position: the one added before, else a new one, which loads its
   * list first unless a load already waits; other callbacks (a playlist to restore, a file to
   * open) wait after the load, and a kept playlist stays over the loaded list (MusicListTab).
   */
  private void showTab()
  {
    String tag = Main.tabTags[this.position];
    FragmentTransaction localFragmentTransaction = this.main.fragmentManager.beginTransaction();
    MediaTab localMediaTab = (MediaTab)this.main.fragmentManager.findFragmentByTag(tag);
    if (localMediaTab == null)
    {
      localMediaTab = tag.equals(MusicListTab.TAG) ? new MusicListTab() : new VideoListTab();
      localFragmentTransaction.add(R.id.container, localMediaTab, tag);
      if (this.callbacks.isEmpty() || !(this.callbacks.get(0) instanceof TabLoadCallback))
        this.callbacks.add(0, new TabLoadCallback(this.main));
    }
    else
    {
      localFragmentTransaction.show(localMediaTab);
    }
    if ((this.currentTab != null) && (this.currentTab != localMediaTab))
      localFragmentTransaction.hide(this.currentTab);
    localFragmentTransaction.commit();
    this.main.fragmentManager.executePendingTransactions();
    this.currentTab = localMediaTab;
    for (ResultCallback localResultCallback : this.callbacks)
      localResultCallback.onResult(localMediaTab);
    this.callbacks.clear();
  }

  void withCurrentTab(ResultCallback paramResultCallback)
  {
    if (this.currentTab != null)
      paramResultCallback.onResult(this.currentTab);
    else
      this.callbacks.add(paramResultCallback);
  }

  @Override
  public void onResume()
  {
    if (this.currentTab == null)
      showTab();
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onStop()
  {
  }
}
