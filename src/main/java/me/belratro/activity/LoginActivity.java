package me.belratro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import me.mv.i1.R;
import me.belratro.auth.VkLogin;

public class LoginActivity extends LifecycleActivity
{
  EditText passwordField;
  EditText usernameField;

  /**
   * takePending hands over the pending login; a login that fails is pending again.
   */
  final void attemptLogin()
  {
    VkLogin.takePending().loginWithCredentials(this.usernameField.getText().toString(), this.passwordField.getText().toString(), this, new LoginCallback(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.login, paramMenu);
    return true;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // The content view is set before super.onCreate.
    setContentView(R.layout.a_login);
    super.onCreate(paramBundle);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    this.usernameField = ((EditText)findViewById(R.id.editText1));
    this.passwordField = ((EditText)findViewById(R.id.editText2));
    this.passwordField.setOnKeyListener(new EnterKeyListener(this));
    // Posted to the view's queue so focus is requested after layout.
    this.usernameField.post(new FocusRequestRunnable(this));
    ((Button)findViewById(R.id.button_login)).setOnClickListener(new LoginClickListener(this));
    ((CheckBox)findViewById(R.id.checkbox)).setOnCheckedChangeListener(new PasswordToggleListener(this));
  }

  @Override
  protected void onDestroy()
  {
    // Takes the pending login so it is not left behind after this screen closes.
    VkLogin.takePending();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    if (paramMenuItem.getItemId() == R.id.action_sign_up)
    {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/?_fm=1")));
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
}
