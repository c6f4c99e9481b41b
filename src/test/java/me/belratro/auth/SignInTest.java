package me.belratro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.belratro.auth.AuthBase.ACCESS_TOKEN;
import static me.belratro.auth.AuthBase.getCredentials;
import static me.belratro.auth.AuthBase.isAuthorized;
import static me.belratro.auth.PageLoader.hasSession;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import me.belratro.Prefs;
import me.belratro.activity.LoginActivity;
import me.belratro.activity.Main;
import me.belratro.request.FriendsRequest;
import me.mv.i1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;
import stub.VkServer;

/** Sign-in, log-out, captcha and security check, with their error paths, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private Main main;
	private Object result;

	@Before
	public void setUp() {
		// start binds the server only once per JVM; reset drops the sessions, tokens and captchas
		// that earlier tests left in the shared state.
		VkServer.start();
		VkServer.reset();
		AuthBase.prefs.edit().putLong("last_check", System.currentTimeMillis()).commit();
		new Logout().sendRequest();
		// Nobody is signed in: the first tab signs in with the shared account
		main = Robolectric.buildActivity(Main.class).setup().get();
		Host.settle();
	}

	@Test
	public void sdkSignInShowsTheNameInTheMenu() {
		shadowOf(main).clickMenuItem(R.id.action_login);
		Intent sdk = shadowOf(main).getNextStartedActivityForResult().intent;
		// The SDK stub signs nobody in, so the test plays its answer with a token that the server
		// maps to user 101.
		shadowOf(main).receiveResult(sdk, Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_TOKEN, VkServer.token(101)));
		Host.settle();
		assertTrue(isAuthorized());
		assertEquals("Log out (Ivan Petrov)", menuTitle());
	}

	@Test
	public void passwordSignInThenLogOut() {
		LoginActivity screen = loginScreen("olga", "wrong");
		// Enter in the password field submits the form, as the button does.
		screen.findViewById(R.id.editText2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.settle();
		// Refused: the screen stays and the shared account signs in again
		assertFalse(screen.isFinishing());
		assertFalse(isAuthorized());
		assertEquals("shared1", getCredentials().getName());

		// The same screen tries again with what its fields hold now
		((EditText) screen.findViewById(R.id.editText1)).setText("ivan");
		((EditText) screen.findViewById(R.id.editText2)).setText("secret1");
		screen.findViewById(R.id.button_login).performClick();
		Host.settle();
		assertTrue(screen.isFinishing());
		assertEquals("Log out (Ivan Petrov)", menuTitle());
		assertTrue(hasSession());

		shadowOf(main).clickMenuItem(R.id.action_login);
		// No settle here: the click has signed out by the time it returns.
		assertFalse(isAuthorized());
		assertNull(Prefs.get(ACCESS_TOKEN));
		assertFalse(hasSession());
		assertEquals("Log in", menuTitle());
	}

	@Test
	public void securityCheckAnswered() {
		loginScreen("petr", "guard3").findViewById(R.id.button_login).performClick();
		Host.settle();
		// A wrong code shows the incorrect_numbers message instead of signing in.
		answer("00000");
		assertEquals(main.getString(R.string.incorrect_numbers), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The check is still pending, so a new screen meets it again.
		LoginActivity screen = loginScreen("petr", "guard3");
		screen.findViewById(R.id.button_login).performClick();
		Host.settle();
		assertEquals("+7 916", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.begin)).getText().toString());
		// The answer is the phone's digits after the four shown in the prefix, without the last
		// two.
		answer("00011");
		assertTrue(screen.isFinishing());
		assertEquals("Log out (Petr Sidorov)", menuTitle());
	}

	@Test
	public void captchaAnsweredRunsTheRequestAgain() {
		// anna's API requests meet a captcha until one is answered
		Prefs.put(ACCESS_TOKEN, VkServer.token(104));
		new FriendsRequest().start(main, r -> result = r, null);
		Host.settle();
		// This is the code drawn on the captcha the request met; once it is solved, the request
		// runs again.
		answer(VkServer.lastCaptchaCode());
		assertTrue(String.valueOf(result).startsWith("{\"response\":"));
	}

	@Test
	public void requestWithoutSessionSignsInWithTheSharedAccount() {
		// Drops the shared session that setUp made, so the request has to sign in by itself.
		new Logout().sendRequest();
		new FriendsRequest().start(main, r -> result = r, null);
		Host.settle();
		assertEquals("shared1", getCredentials().getName());
		assertTrue(String.valueOf(result).startsWith("{\"response\":"));
	}

	private LoginActivity loginScreen(String login, String password) {
		new VkLogin().login(main);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText(login);
		((EditText) screen.findViewById(R.id.editText2)).setText(password);
		return screen;
	}

	private static void answer(String code) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	/** The title Main's menu gets when it is prepared to be shown. */
	private String menuTitle() {
		// Makes Main prepare the menu again; without it the title stays as it was before the
		// sign-in or log-out.
		main.invalidateOptionsMenu();
		Host.settle();
		return shadowOf(main).getOptionsMenu().findItem(R.id.action_login).getTitle().toString();
	}
}
