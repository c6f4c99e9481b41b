package me.belratro.activity;

import android.content.Intent;

import me.belratro.callback.ResultCallback;
import me.belratro.fragment.MediaTab;

class ViewIntentCallback
  implements ResultCallback
{
  final Intent intent;
  final Main main;

  ViewIntentCallback(Main paramMain, Intent paramIntent)
  {
    this.main = paramMain;
    this.intent = paramIntent;
  }

  @Override
  public void onResult(Object result)
  {
    playIntentData((MediaTab)result);
  }

  public void playIntentData(MediaTab paramMediaTab)
  {
    // Passes the intent's data URI, which may be null, to the tab.
    paramMediaTab.openUri(this.intent.getData());
  }
}
