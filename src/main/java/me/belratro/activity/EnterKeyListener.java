package me.belratro.activity;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener
  implements View.OnKeyListener
{
  final LoginActivity activity;

  EnterKeyListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key down of the Enter key
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
    {
      this.activity.attemptLogin();
      return true;
    }
    return false;
  }
}
