package me.belratro.activity;

import android.view.View;

class LoginClickListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  LoginClickListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.attemptLogin();
  }
}
