package me.belratro.activity;

class FocusRequestRunnable
  implements Runnable
{
  final LoginActivity activity;

  FocusRequestRunnable(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  @Override
  public void run()
  {
    // Runs from the posted queue once the field is attached.
    this.activity.usernameField.requestFocus();
  }
}
