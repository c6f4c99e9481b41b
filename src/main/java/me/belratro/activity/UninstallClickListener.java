package me.belratro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  final String packageName;

  UninstallClickListener(Main paramMain, String packageName)
  {
    this.main = paramMain;
    this.packageName = packageName;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int which)
  {
    // Asks the system to uninstall the old version.
    this.main.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", this.packageName, null)));
  }
}
