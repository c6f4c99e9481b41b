package me.belratro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vk.sdk.VKSdk;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;

import me.belratro.activity.LoginActivity;
import me.belratro.activity.Main;
import me.belratro.provider.MySuggestionProvider;
import me.mv.i1.R;
import me.renbezo.view.AdFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.Host;
import stub.VkServer;

/** Update check, error report, Adblock Plus warning, ad banner. */
@RunWith(RobolectricTestRunner.class)
public class ChecksAndBannerTest {

	@Before
	public void setUp() {
		VkServer.start();
		VkServer.reset();
		new Logout().sendRequest();
		// A new day: the first task checks for an update
		AuthBase.prefs.edit().putLong("last_check", 0).commit();
	}

	/** The first task of a day asks /update; an available version shows the dialog, and Later runs the task. */
	@Test
	public void availableUpdateShowsTheDialogAndLaterRunsTheTask() {
		VkServer.setVersions(3, 1);
		Main main = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.new_version_available), shadowOf(dialog).getMessage());
		// The task waits on the dialog, so the list has not loaded yet.
		assertNull(tab(main).getListAdapter());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Later lets the waiting task run and the popular list arrives with its four rows.
		assertEquals(4, tab(main).getListAdapter().getCount());
	}

	/** A forced update has no Later, Update opens its URL; the check is not kept: the next task asks again, and with no update runs. */
	@Test
	public void forcedUpdateHasNoLaterAndIsAskedAgain() {
		VkServer.setVersions(3, 3);
		Main main = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://api.example/app.apk", update.getDataString());
		assertNull(tab(main).getListAdapter());
		// A forced update leaves last_check at 0, so the next task checks again.
		assertEquals(0, AuthBase.prefs.getLong("last_check", -1));

		VkServer.setVersions(2, 1);
		main = launch().get();
		// A passed check stores the check time and the task goes on.
		assertTrue(AuthBase.prefs.getLong("last_check", 0) > 0);
		assertEquals(4, tab(main).getListAdapter().getCount());
	}

	/** An auth error (a blocked profile at sign-in) shows its dialog and posts the report with its page. */
	@Test
	public void authErrorSendsTheReportWithItsPage() {
		Main main = launch().get();
		// The VK login starts LoginActivity; the test builds that screen from the started intent.
		new VkLogin().login(main);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText("boris");
		((EditText) screen.findViewById(R.id.editText2)).setText("boris7");
		screen.findViewById(R.id.button_login).performClick();
		Host.settle();
		assertEquals(main.getString(R.string.profile_blocked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The report the server received last, as a map of its posted fields.
		Map<String, String> report = VkServer.lastSign();
		assertTrue(report.get("exception").startsWith(AuthException.class.getName()));
		assertTrue(report.get("html").contains("service_msg"));
	}

	/** While Adblock Plus runs a started service a task stops with the warning: open it or uninstall it. */
	@Test
	public void runningAdblockStopsTheTaskWithTheWarning() {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		// Only a started service running in the Adblock Plus process counts.
		service.process = AdblockProcessCheck.adblockPackage;
		service.started = true;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(service));
		Main main = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.not_work_with_adblock), shadowOf(dialog).getMessage());
		assertEquals(main.getString(R.string.disable_adblock_filtering), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The neutral button asks for the Adblock Plus package's page through a package: URI.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("package:" + AdblockProcessCheck.adblockPackage, shadowOf(main).getNextStartedActivity().getDataString());
		// The warning stops the task for good: no list is loaded.
		assertNull(tab(main).getListAdapter());
	}

	/** A rotation sets the smart banner up again, with the last search keyword and the signed-in user's birthday and sex. */
	@Test
	public void rotationSetsUpTheSmartBannerWithKeywordAndProfile() throws Exception {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		shadowOf(main).clickMenuItem(R.id.action_login);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_TOKEN, VkServer.token(101)));
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "kino"));
		Host.settle();
		// The query is saved on another thread
		ReflectionHelpers.callInstanceMethod(new SearchRecentSuggestions(main, MySuggestionProvider.AUTHORITY, 1), "waitForSave");

		// Main is kept; the frame's listener sets the banner up
		assertSame(main, rotate(controller, "+land"));
		AdView landscape = ad(main);
		assertEquals(AdSize.SMART_BANNER, landscape.getAdSize());
		AdRequest request = landscape.getLastRequest();
		assertEquals(Collections.singleton("kino"), request.getKeywords());
		// The birthday and sex come from the signed-in user's profile as the server returns it.
		assertEquals(new SimpleDateFormat("d.M.yyyy").parse("12.4.1990"), request.getBirthday());
		assertEquals(AdRequest.GENDER_MALE, request.getGender());

		// Sasha's profile has a sex out of 0..2: the banner set up again asks without a gender.
		shadowOf(main).clickMenuItem(R.id.action_login);
		Host.settle();
		shadowOf(main).clickMenuItem(R.id.action_login);
		login = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_TOKEN, VkServer.token(108)));
		Host.settle();
		assertEquals(AdRequest.GENDER_UNKNOWN, ad(rotate(controller, "+port")).getLastRequest().getGender());
	}

	/** No fill for a smart banner in landscape falls back to a fixed size once; a rotation does not set a fixed size up again. */
	@Test
	public void noFillInLandscapeFallsBackToAFixedSizeOnce() {
		// The qualifiers are set before launch, so Main starts in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<Main> controller = launch();
		// The listener is called directly to stand for an ad that came back with no fill.
		ad(controller.get()).getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		Host.settle();
		AdView fixed = ad(controller.get());
		assertEquals(AdSize.BANNER, fixed.getAdSize());
		fixed.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		// A second no-fill on the fixed banner changes nothing, and the rotation keeps the same
		// view.
		assertSame(fixed, ad(rotate(controller, "+port")));
	}

	private static ActivityController<Main> launch() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Host.settle();
		return controller;
	}

	private static Main rotate(ActivityController<Main> controller, String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
		Host.settle();
		return controller.get();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.settle();
	}

	private static ListFragment tab(Main main) {
		return (ListFragment) main.getSupportFragmentManager().findFragmentByTag(Main.MUSIC_LIST);
	}

	private static AdView ad(Main main) {
		// Relies on the layout: the content's first child holds the AdFrame as its second child,
		// and the AdView is the frame's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		return (AdView) ((AdFrame) root.getChildAt(1)).getChildAt(0);
	}
}
