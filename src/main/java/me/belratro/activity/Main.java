package me.belratro.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

import me.mv.i1.R;
import me.belratro.App;
import me.belratro.auth.AuthBase;
import me.belratro.auth.DownloadTask;
import me.belratro.auth.Logout;
import me.belratro.auth.VkLogin;
import me.belratro.config.LegacyPackages;
import me.belratro.fragment.MediaTab;
import me.belratro.fragment.MusicListTab;
import me.belratro.fragment.VideoListTab;
import me.belratro.model.DownloadEntity;
import me.belratro.model.ProfileInfo;
import me.belratro.provider.MySuggestionProvider;
import me.belratro.request.AudioRequest;

import org.apache.commons.lang3.ArrayUtils;

public class Main extends LifecycleActivity
{
  public static final String MUSIC_LIST = MusicListTab.TAG;
  public static final String SELECTED_TAB = "selected_tab";
  public static final String VIDEO_LIST = VideoListTab.TAG;
  private static ActivityResultHandler activityResultHandler;
  /**
   * The position of each tag in this array decides the tab's index in the navigation list.
   */
  static final String[] tabTags = { MUSIC_LIST, VIDEO_LIST };
  public static final int MUSIC_POSITION = Arrays.asList(tabTags).indexOf(MUSIC_LIST);
  public static final int VIDEO_POSITION = Arrays.asList(tabTags).indexOf(VIDEO_LIST);
  ActionBar actionBar;
  FragmentManager fragmentManager;
  private NavigationCallback navigationCallback;
  private Menu optionsMenu;
  SharedPreferences.Editor prefsEditor;
  private SearchRecentSuggestions recentSuggestions = new SearchRecentSuggestions(this, MySuggestionProvider.AUTHORITY, 1);
  private List primaryItems;
  private List secondaryItems;

  /**
   * freshStart is true only when called from onCreate.
   */
  private void handleIntent(Intent paramIntent, boolean freshStart)
  {
    if ((paramIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
    {
      String action = paramIntent.getAction();
      // A null action or MAIN on a new intent (freshStart false) changes nothing.
      if (((action == null) || (action.equals("android.intent.action.MAIN"))) && (freshStart))
      {
        resetTabState();
        // The old-version check runs only on a fresh launch with the MAIN action.
        uninstallOldVersions();
        return;
      }
      if (action == null)
        return;
      if (action.equals("me.belratro.action.RESTORE_PLAYLIST"))
      {
        this.actionBar.setSelectedNavigationItem(MUSIC_POSITION);
        this.navigationCallback.withCurrentTab(new RestorePlaylistCallback(this));
        return;
      }
      if (action.equals("android.intent.action.SEARCH"))
      {
        String query = paramIntent.getStringExtra("query");
        // An empty query is searched but not saved to recent suggestions.
        if (!query.equals(""))
          this.recentSuggestions.saveRecentQuery(query, null);
        int position = paramIntent.getIntExtra("selected_tab", MUSIC_POSITION);
        this.actionBar.setSelectedNavigationItem(position);
        MediaTab localMediaTab = null;
        // Any index other than the two known positions leaves localMediaTab null.
        if (position == MUSIC_POSITION)
          localMediaTab = (MediaTab)this.fragmentManager.findFragmentByTag(MusicListTab.TAG);
        else if (position == VIDEO_POSITION)
          localMediaTab = (MediaTab)this.fragmentManager.findFragmentByTag(VideoListTab.TAG);
        localMediaTab.search(query);
        return;
      }
      if (action.equals(DownloadTask.ACTION))
      {
        new DownloadTask((DownloadEntity)paramIntent.getExtras().getSerializable("entity"), true).start(this);
        return;
      }
      if (action.equals("android.intent.action.VIEW"))
      {
        this.actionBar.setSelectedNavigationItem(paramIntent.getIntExtra("selected_tab", MUSIC_POSITION));
        this.navigationCallback.withCurrentTab(new ViewIntentCallback(this, paramIntent));
        return;
      }
    }
    else
    {
      // A relaunch from the recent tasks list only reloads the current tab.
      resetTabState();
    }
  }

  private void resetTabState()
  {
    this.navigationCallback.withCurrentTab(new TabLoadCallback(this));
  }

  private void uninstallOldVersions()
  {
    // The list is the fixed package plus both legacy package lists.
    String[] oldPackages = ArrayUtils.addAll(ArrayUtils.addAll(new String[] { "me.example.vkvideo" }, LegacyPackages.EXTRA_PACKAGES), LegacyPackages.PACKAGES);
    for (String oldPackage : oldPackages)
    {
      // The installed list is fetched again on every loop pass, and each match opens its own
      // dialog.
      if (App.getInstalledPackageNames().contains(oldPackage))
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setMessage(R.string.uninstall_old_version);
        localBuilder.setPositiveButton(R.string.uninstall, new UninstallClickListener(this, oldPackage));
        localBuilder.create().show();
      }
    }
  }

  public static void setActivityResultHandler(ActivityResultHandler paramActivityResultHandler)
  {
    activityResultHandler = paramActivityResultHandler;
  }

  public List getPrimaryItems()
  {
    return this.primaryItems;
  }

  public List getSecondaryItems()
  {
    return this.secondaryItems;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    this.optionsMenu = paramMenu;
    getMenuInflater().inflate(R.menu.main, paramMenu);
    return super.onCreateOptionsMenu(paramMenu);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
  {
    // The handler is cleared only once it has consumed a result.
    if (activityResultHandler.handleResult(requestCode, resultCode, paramIntent))
      activityResultHandler = null;
    else
      super.onActivityResult(requestCode, resultCode, paramIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    setContentView(R.layout.a_main);
    SharedPreferences localSharedPreferences = getPreferences(MODE_PRIVATE);
    this.prefsEditor = localSharedPreferences.edit();
    this.fragmentManager = getSupportFragmentManager();
    this.actionBar = getActionBar();
    this.actionBar.setDisplayShowTitleEnabled(false);
    this.navigationCallback = new NavigationCallback(this);
    // List navigation fits the spinner adapter.
    this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    ArrayAdapter<CharSequence> localArrayAdapter = ArrayAdapter.createFromResource(this.actionBar.getThemedContext(), R.array.navigation_array, android.R.layout.simple_spinner_dropdown_item);
    this.actionBar.setListNavigationCallbacks(localArrayAdapter, this.navigationCallback);
    // Restores the last selected tab, or the music tab when none is saved.
    this.actionBar.setSelectedNavigationItem(localSharedPreferences.getInt(SELECTED_TAB, MUSIC_POSITION));
    handleIntent(getIntent(), true);
    super.onCreate(paramBundle);
  }

  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    handleIntent(paramIntent, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = true;
    if (paramMenuItem.getItemId() == R.id.action_login)
    {
      if (AuthBase.isAuthorized())
      {
        new Logout().start(this);
        paramMenuItem.setTitle(getString(R.string.log_in));
      }
      else
      {
        new VkLogin().start(this);
      }
    }
    else if (paramMenuItem.getItemId() == R.id.action_settings)
    {
      startActivity(new Intent(this, Preferences.class));
    }
    else
    {
      bool = super.onOptionsItemSelected(paramMenuItem);
    }
    return bool;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    MenuItem localMenuItem = paramMenu.findItem(R.id.action_login);
    ProfileInfo localProfileInfo = AudioRequest.getProfile();
    String name = localProfileInfo != null ? localProfileInfo.getDisplayName() : "";
    // Shows "log out (name)" when authorized; the name is empty if no profile is loaded.
    localMenuItem.setTitle(!AuthBase.isAuthorized() ? getString(R.string.log_in) : getString(R.string.log_out) + " (" + name + ")");
    return true;
  }

  public void setPrimaryItems(List paramList)
  {
    this.primaryItems = paramList;
  }

  public void setSecondaryItems(List paramList)
  {
    this.secondaryItems = paramList;
  }
}
