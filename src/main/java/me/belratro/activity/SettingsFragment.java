package me.belratro.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import me.mv.i1.R;

/**
 * Edits the music folder, the movies folder and the video quality in the default preferences.
 */
public class SettingsFragment extends PreferenceFragment
{
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    addPreferencesFromResource(R.xml.settings);
  }
}
