package me.belratro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.Map;

import me.belratro.activity.LoginActivity;
import me.belratro.activity.Main;
import me.belratro.network.UpdateRequest;
import me.mv.i1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;
import stub.VkServer;

/** The checks around a task: the daily update check (J14), the error report (J15), the Adblock Plus warning (J16). */
@RunWith(RobolectricTestRunner.class)
public class DailyChecksTest {
	private static final String CHECK = UpdateRequest.LAST_CHECK;

	@Before
	public void setUp() {
		VkServer.start();
		VkServer.reset();
		new Logout().sendRequest();
		// A new day: the first task checks for an update
		AuthBase.prefs.edit().putLong(CHECK, 0).commit();
	}

	/** J14: the first task of a day asks /update; an available version shows the dialog, and Later runs the task. */
	@Test
	public void availableUpdateShowsTheDialogAndLaterRunsTheTask() {
		VkServer.setVersions(3, 1);
		Main main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.new_version_available), shadowOf(dialog).getMessage());
		assertNull(tab(main).getListAdapter());
		assertEquals(main.getString(R.string.later), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertEquals(4, tab(main).getListAdapter().getCount());
	}

	/** A forced update has no Later and Update opens its URL; the check is not kept, so the next task asks again and, with no update, runs. */
	@Test
	public void forcedUpdateHasNoLaterAndIsAskedAgain() {
		VkServer.setVersions(3, 3);
		Main main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://api.example/app.apk", update.getDataString());
		assertNull(tab(main).getListAdapter());
		assertEquals(0, AuthBase.prefs.getLong(CHECK, -1));

		VkServer.setVersions(2, 1);
		main = launch();
		assertTrue(AuthBase.prefs.getLong(CHECK, 0) > 0);
		assertEquals(4, tab(main).getListAdapter().getCount());
	}

	/** J15: an auth error (a blocked profile at sign-in) shows its dialog and posts the report with the page to /sign. */
	@Test
	public void authErrorSendsTheReportWithItsPage() {
		Main main = launch();
		new VkLogin().login(main);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("boris");
		((EditText) screen.findViewById(R.id.editText2)).setText("boris7");
		screen.findViewById(R.id.button_login).performClick();
		Host.settle();
		assertEquals(main.getString(R.string.profile_blocked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Map<String, String> report = VkServer.lastSign();
		assertTrue(report.get("exception").startsWith(AuthException.class.getName()));
		assertEquals("boris", report.get("text"));
		assertTrue(report.get("html").contains("service_msg"));
	}

	/** J16: while Adblock Plus runs a started service a task stops with the warning, which offers to open or uninstall it. */
	@Test
	public void runningAdblockStopsTheTaskWithTheWarning() {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = AdblockProcessCheck.adblockPackage;
		service.started = true;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
		Main main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.not_work_with_adblock), shadowOf(dialog).getMessage());
		assertEquals(main.getString(R.string.disable_adblock_filtering), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.settle();
		Intent uninstall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + AdblockProcessCheck.adblockPackage, uninstall.getDataString());
		assertNull(tab(main).getListAdapter());
	}

	private static Main launch() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.settle();
		return main;
	}

	private static ListFragment tab(Main main) {
		return (ListFragment) main.getSupportFragmentManager().findFragmentByTag(Main.MUSIC_LIST);
	}
}
