package me.belratro.activity;

import android.widget.CompoundButton;

class PasswordToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final LoginActivity activity;

  PasswordToggleListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean showPassword)
  {
    // 145: visible password text, 129: hidden password text
    if (showPassword)
    {
      // Switching the input type moves the cursor, so it is put back at the end.
      this.activity.passwordField.setInputType(145);
      this.activity.passwordField.setSelection(this.activity.passwordField.getText().length());
    }
    else
    {
      this.activity.passwordField.setInputType(129);
      this.activity.passwordField.setSelection(this.activity.passwordField.getText().length());
    }
  }
}
