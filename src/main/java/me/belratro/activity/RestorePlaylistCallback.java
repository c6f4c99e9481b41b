package me.belratro.activity;

import me.belratro.callback.ResultCallback;
import me.belratro.fragment.MediaTab;
import me.belratro.fragment.MusicListTab;

class RestorePlaylistCallback
  implements ResultCallback
{
  final Main mainActivity;

  RestorePlaylistCallback(Main paramMain)
  {
    this.mainActivity = paramMain;
  }

  @Override
  public void onResult(Object result)
  {
    // Expects the current tab to be the music tab; any other tab fails the cast.
    restorePlaylist((MediaTab)result);
  }

  public void restorePlaylist(MediaTab paramMediaTab)
  {
    ((MusicListTab)paramMediaTab).restorePlaylist();
  }
}
