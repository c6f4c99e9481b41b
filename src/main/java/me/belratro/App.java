package me.belratro;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.provider.Settings;

import com.vk.sdk.VKSdk;

import java.util.ArrayList;

import me.mv.i1.R;

public class App extends Application
{
  public static String restricted = null;
  public static String international = null;
  public static String mv = null;
  public static String russian = null;
  public static String yandex = null;
  public static String ua = null;
  public static String amazon = null;
  public static String kind = null;
  public static String packageName;
  private static String versionName = null;
  private static Integer versionCode = null;
  private static String appPackage = null;
  private static boolean testDevice = false;
  private static Context appContext;
  private static boolean restrictedVariant = false;

  /**
   * Returns null if the package manager cannot find this package; callers then hit a
   * NullPointerException.
   */
  private static PackageInfo getPackageInfo()
  {
    PackageInfo localPackageInfo = null;
    try
    {
      localPackageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return localPackageInfo;
  }

  public static String getAppPackage()
  {
    // Computed on first use and cached for later calls.
    if (appPackage == null)
      appPackage = App.class.getPackage().getName();
    return appPackage;
  }

  public static Context getContext()
  {
    return appContext;
  }

  /**
   * Lists the package names of every installed app, rebuilt on each call.
   */
  public static ArrayList<String> getInstalledPackageNames()
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    for (PackageInfo localPackageInfo : appContext.getPackageManager().getInstalledPackages(0))
      localArrayList.add(localPackageInfo.packageName);
    return localArrayList;
  }

  public static int getVersionCode()
  {
    // Cached after the first call, so a later change to the package is not seen.
    if (versionCode == null)
      versionCode = getPackageInfo().versionCode;
    return versionCode;
  }

  public static String getVersionName()
  {
    if (versionName == null)
      versionName = getPackageInfo().versionName;
    return versionName;
  }

  public static boolean isRestrictedVariant()
  {
    return restrictedVariant;
  }

  public static boolean isTestDevice()
  {
    return testDevice;
  }

  @Override
  public void onCreate()
  {
    // The Android ID of the current device, compared against the list below.
    String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
    // Devices with these Android IDs run with StrictMode enabled
    ArrayList<String> localArrayList = new ArrayList<String>();
    localArrayList.add("708bc1fbae69421b");
    localArrayList.add("47a52b94e2c2cddb");
    localArrayList.add("d6ecb75feed06796");
    localArrayList.add("f682a54d5b33bd69");
    localArrayList.add("2886f478667ca632");
    localArrayList.add("c7d6c9edd2583e8a");
    localArrayList.add("20acf077ba64f169");
    // StrictMode is turned on only when the device's ID is in the list.
    testDevice = localArrayList.contains(androidId);
    if (testDevice)
    {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
      // penaltyDeath makes any VM policy violation end the process on listed devices.
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().penaltyDeath().build());
    }
    // Set before getContext is used by VKSdk.initialize below.
    appContext = getApplicationContext();
    packageName = getPackageName();
    international = getString(R.string.international);
    mv = getString(R.string.mv);
    restricted = getString(R.string.restricted);
    russian = getString(R.string.russian);
    yandex = getString(R.string.yandex);
    amazon = getString(R.string.amazon);
    ua = getString(R.string.ua);
    kind = getString(R.string.kind);
    VKSdk.initialize(getContext());
    // Resource strings must be loaded first, since kind and restricted are read here.
    if (kind.equals(restricted))
      restrictedVariant = true;
    super.onCreate();
  }
}
