package me.belratro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.belratro.App;

public class Preferences extends PreferenceActivity
  implements AdHostActivity
{
  private static final String DIRECTORY_MOVIES_KEY = "movies_folder";
  private static final String DIRECTORY_MUSIC_KEY = "music_folder";
  public static final String QUALITY_WARNING = "quality_warning_1";
  private static final String VIDEO_QUALITY = "video_quality";
  public static final String WARNING_SETTINGS = "warning_settings";

  private static Integer cachedVideoQuality = null;
  static SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
  private LifecycleListener lifecycleListener;

  /**
   * The restricted variant uses the app-specific external folder and ignores the user's folder
   * preference.
   */
  private static File getDirectory(String type)
  {
    File localFile;
    if (App.isRestrictedVariant())
    {
      localFile = App.getContext().getExternalFilesDir(type);
    }
    else
    {
      Map localHashMap = new HashMap();
      localHashMap.put(Environment.DIRECTORY_MUSIC, DIRECTORY_MUSIC_KEY);
      localHashMap.put(Environment.DIRECTORY_MOVIES, DIRECTORY_MOVIES_KEY);
      String key = (String)localHashMap.get(type);
      String defaultPath = Environment.getExternalStoragePublicDirectory(type).toString();
      // The preference keyed by folder type overrides the public default path.
      localFile = new File(defaultPrefs.getString(key, defaultPath));
      if (!localFile.exists())
        localFile.mkdirs();
      // A plain file blocks the path, so try numbered alternatives
      int i = 0;
      // Adds a counter to the path while it is a plain file, e.g. Music, then Music0, then
      // Music01.
      while (localFile.isFile())
      {
        localFile = new File(localFile.getPath() + i);
        localFile.mkdirs();
        i++;
      }
    }
    return localFile;
  }

  public static File getMoviesDirectory()
  {
    return getDirectory(Environment.DIRECTORY_MOVIES);
  }

  public static File getMusicDirectory()
  {
    return getDirectory(Environment.DIRECTORY_MUSIC);
  }

  /**
   * cachedVideoQuality only sets the default; a stored "video_quality" preference takes priority.
   */
  public static int getVideoQuality(Activity paramActivity)
  {
    if (cachedVideoQuality == null)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        // Default quality index is the smallest one that covers the screen size
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramActivity.getWindowManager().getDefaultDisplay().getRealMetrics(localDisplayMetrics);
        int height = localDisplayMetrics.heightPixels;
        int width = localDisplayMetrics.widthPixels;
        // The two arrays are the same length, and index i means the same quality level in both.
        int[] heights = { 180, 360, 480, 720 };
        int[] widths = { 360, 640, 854, 1280 };
        double longSide;
        if (height > width)
          longSide = height;
        else
          longSide = width;
        double shortSide;
        if (height < width)
          shortSide = height;
        else
          shortSide = width;
        // For screens wider than 16:9 (1.777...), the short side is matched against the heights.
        if (longSide / shortSide > 1.7777777777777777D)
        {
          int i = -1;
          do
          {
            i++;
          }
          while ((i < heights.length) && (1.0625D * heights[i] < shortSide));
          // Past the end is clamped to the last index, 3.
          cachedVideoQuality = i == heights.length ? heights.length - 1 : i;
        }
        else
        {
          int i = -1;
          do
          {
            i++;
          }
          while ((i < widths.length) && (1.0625D * widths[i] < longSide));
          cachedVideoQuality = i == widths.length ? widths.length - 1 : i;
        }
      }
      else
      {
        // Devices before API 17 cannot read the real metrics, so they default to the highest
        // index.
        cachedVideoQuality = 3;
      }
    }
    return Integer.parseInt(defaultPrefs.getString(VIDEO_QUALITY, "" + cachedVideoQuality));
  }

  @Override
  public void addLifecycleListener(LifecycleListener paramLifecycleListener)
  {
    // Holds only one listener; a new call replaces the previous one.
    this.lifecycleListener = paramLifecycleListener;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
  }

  @Override
  protected void onDestroy()
  {
    if (this.lifecycleListener != null)
      this.lifecycleListener.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    if (this.lifecycleListener != null)
      this.lifecycleListener.onPause();
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    if (this.lifecycleListener != null)
      this.lifecycleListener.onResume();
    super.onResume();
  }
}
