package me.belratro.activity;

import android.app.ProgressDialog;

import me.mv.i1.R;
import me.belratro.callback.AsyncCallback;

class LoginCallback extends AsyncCallback
{
  final LoginActivity activity;
  private ProgressDialog progressDialog;

  LoginCallback(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  @Override
  public void hideProgress()
  {
    // Assumes showProgress ran first; otherwise progressDialog is null.
    this.progressDialog.dismiss();
  }

  public void onLoginFinished(String token)
  {
    // The login result is not used; the screen just closes.
    this.activity.finish();
  }

  @Override
  public void onResult(Object result)
  {
    onLoginFinished((String)result);
  }

  @Override
  public void showProgress()
  {
    // The dialog is indeterminate and cannot be cancelled by the user.
    this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.loading), true, false);
  }
}
