package me.belratro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import me.mv.i1.R;

public class VideoPlayer extends Activity
{
  private MediaController mediaController;
  private SharedPreferences preferences;
  private SharedPreferences.Editor prefsEditor;
  private VideoView videoView;

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.preferences = getPreferences(MODE_PRIVATE);
    this.prefsEditor = this.preferences.edit();
    // Starting a new player resets the saved position to the beginning; a player recreated, e.g.
    // on rotation, keeps it.
    if (paramBundle == null)
      this.prefsEditor.putInt("position", 0);
    this.prefsEditor.commit();
    setContentView(R.layout.a_video_player);
    Uri localUri = getIntent().getData();
    this.videoView = ((VideoView)findViewById(R.id.video));
    this.videoView.setVideoURI(localUri);
    this.mediaController = new MediaController(this);
    this.videoView.setMediaController(this.mediaController);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Saves the position so that onResume can seek back to it.
    this.prefsEditor.putInt("position", this.videoView.getCurrentPosition());
    this.prefsEditor.commit();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Resumes from the saved position, which is 0 right after a new player's onCreate.
    this.videoView.seekTo(this.preferences.getInt("position", 0));
    this.videoView.start();
    this.mediaController.show();
  }
}
