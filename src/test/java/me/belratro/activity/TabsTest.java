package me.belratro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import com.vk.sdk.VKSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.belratro.Prefs;
import me.belratro.auth.AuthBase;
import me.belratro.auth.Logout;
import me.belratro.config.LegacyPackages;
import me.belratro.fragment.MusicListTab;
import me.belratro.provider.MySuggestionProvider;
import me.belratro.service.DownloadService;
import me.mv.i1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.Host;
import stub.VkServer;

/** Main's tabs against the replacement VK server: start, switching tabs, the lists, search, settings, restoring the playlist. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * The video rows shown signed out, in order; the tests use indexOf on this list to pick the
	 * position to tap.
	 */
	private static final List<String> CATALOG = Arrays.asList("Cat plays piano", "Moscow timelapse", "Guitar lesson", "Night city");
	private Application app;

	@Before
	public void setUp() {
		VkServer.start();
		VkServer.reset();
		// Up to date: the update check of the first task of the day lets the task run on.
		VkServer.setVersions(1, 1);
		new Logout().sendRequest();
		app = RuntimeEnvironment.getApplication();
		// Static in the app: it still holds the default preferences of the first test's app.
		Preferences.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Signed in is static in the app: the next test class starts signed out. */
	@After
	public void tearDown() {
		new Logout().sendRequest();
	}

	/** An old version installed gets the uninstall prompt; its button asks the system to remove that package. */
	@Test
	public void startOffersToUninstallAnOldVersion() {
		PackageInfo old = new PackageInfo();
		// Marking the first listed legacy package as installed is enough to get the prompt.
		old.packageName = LegacyPackages.PACKAGES[0];
		shadowOf(app.getPackageManager()).installPackage(old);
		Main main = start(Intent.ACTION_MAIN).get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.uninstall_old_version), shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click only posts its work; idling the main looper runs it before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent delete = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + old.packageName, delete.getDataString());
	}

	/** Signed out: the video tab chosen in the action bar shows the catalog, and the next start opens it again. */
	@Test
	public void chosenTabIsShownLoadedAndKept() {
		Main main = start(Intent.ACTION_MAIN).get();
		select(main, Main.VIDEO_POSITION);
		assertEquals(CATALOG, rows(main, Main.VIDEO_LIST));
		// Within one Main the music tab is hidden, not removed, when the video tab is chosen.
		assertTrue(tab(main, Main.MUSIC_LIST).isHidden());

		// A second Main, built fresh, reads the kept choice and opens on the video tab.
		ActivityController<Main> controller = start(Intent.ACTION_MAIN);
		// A new intent without an action changes nothing in the running Main.
		controller.newIntent(new Intent());
		Main next = controller.get();
		assertEquals(Main.VIDEO_POSITION, next.getActionBar().getSelectedNavigationIndex());
		// A Main that starts on the video tab never creates the music tab.
		assertNull(tab(next, Main.MUSIC_LIST));
		assertEquals(CATALOG, rows(next, Main.VIDEO_LIST));
	}

	/** Signed in: the user's own audio and videos; the copy kept of a list shows first, here while a captcha holds up the new load. */
	@Test
	public void signedInTabsShowTheUsersListsAndTheKeptCopyFirst() {
		ActivityController<Main> controller = start(Intent.ACTION_MAIN);
		Main main = controller.get();
		// Menu Log in; the VK sign-in screen answers with Ivan's token.
		shadowOf(main).clickMenuItem(R.id.action_login);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		// Stands in for the VK sign-in screen's result; the token decides which user the server
		// answers for.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_TOKEN, VkServer.token(101)));
		Host.settle();
		// A start from the recent tasks list loads the current tab again.
		controller.newIntent(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
		Host.settle();
		// The user's own audio replaces the popular list, in the server's order, Cyrillic titles
		// included.
		assertEquals(Arrays.asList("Kino - Gruppa krovi", "Aria - Bespechny angel", "Zemfira - Iskala", "Кино - Звезда по имени Солнце"), rows(main, Main.MUSIC_LIST));
		select(main, Main.VIDEO_POSITION);
		// Only two of the four catalog videos belong to this user.
		List<String> videos = Arrays.asList("Cat plays piano", "Moscow timelapse");
		assertEquals(videos, rows(main, Main.VIDEO_LIST));

		// Anna's API calls get a captcha until one is answered.
		Prefs.put(AuthBase.ACCESS_TOKEN, VkServer.token(104));
		// The new Main opens on the kept video tab and shows the kept copy at once; the captcha
		// dialog comes from the reload.
		Main next = start(Intent.ACTION_MAIN).get();
		assertEquals(videos, rows(next, Main.VIDEO_LIST));
		assertEquals(app.getString(R.string.enter_code), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** A search in each tab lists the matches and its query becomes a suggestion; an empty query does not. */
	@Test
	public void searchInEachTabListsMatchesAndKeepsTheQuery() throws InterruptedException {
		ActivityController<Main> controller = start(Intent.ACTION_MAIN);
		// Searching first with an empty query lets the final check show that it is never stored as
		// a suggestion.
		search(controller, "", Main.MUSIC_POSITION);
		search(controller, "kino", Main.MUSIC_POSITION);
		assertEquals(Arrays.asList("Kino - Gruppa krovi"), rows(controller.get(), Main.MUSIC_LIST));
		// The stored video search options: with HD by default
		search(controller, "i", Main.VIDEO_POSITION);
		assertEquals(Arrays.asList("Cat plays piano"), rows(controller.get(), Main.VIDEO_LIST));
		// The search screen asks the provider for recent queries; they are saved on another thread.
		Set<String> queries = new HashSet<>();
		// Polls for up to 300 × 10 ms = 3 s and stops as soon as both queries are found.
		for (int i = 0; i < 300 && queries.size() < 2; i++) {
			Thread.sleep(10);
			// With an empty argument the lookup is expected to list every saved query, not filter
			// them.
			Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[]{""}, null);
			while (cursor.moveToNext())
				queries.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
			cursor.close();
		}
		// Set equality: exactly these two queries, and the empty one is absent.
		assertEquals(new HashSet<>(Arrays.asList("kino", "i")), queries);
	}

	/** The quality and the movies folder set on the settings screen decide the URL and the file of a tapped video. */
	@Test
	public void settingsReachTheVideoDownload() {
		File folder = new File(app.getFilesDir(), "Films");
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		Host.settle();
		PreferenceFragment settings = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) settings.findPreference("video_quality")).setValue("3");
		((EditTextPreference) settings.findPreference("movies_folder")).setText(folder.getPath());
		// Storage must read as mounted and the bind must reach a real DownloadService, or the
		// tapped video would never be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));

		Main main = start(Intent.ACTION_MAIN).get();
		select(main, Main.VIDEO_POSITION);
		// The row is tapped with no view and id 0; only the position is used to find the video.
		tab(main, Main.VIDEO_LIST).getListView().performItemClick(null, CATALOG.indexOf("Guitar lesson"), 0);
		Host.settle();
		// It has 240p (2048 bytes) and 480p (4096 bytes): 720p chosen gives the best below it.
		assertEquals(4096, new File(folder, "Guitar lesson.mp4").length());
	}

	/**
	 * RESTORE_PLAYLIST shows the music tab with the list it showed last, here a search of an earlier Main, also in a
	 * running Main whose music tab is new; with no list kept (a new process) the tab loads its list.
	 */
	@Test
	public void restorePlaylistShowsTheLastMusicList() throws ReflectiveOperationException {
		// The kept music list lives in a static field named "playlist". Clearing it by reflection
		// stands for a new process; renaming the field breaks this test.
		Field kept = MusicListTab.class.getDeclaredField("playlist");
		kept.setAccessible(true);
		kept.set(null, null);
		// Four rows is the popular list loaded from the server, since nothing was kept.
		assertEquals(4, rows(start("me.belratro.action.RESTORE_PLAYLIST").get(), Main.MUSIC_LIST).size());

		ActivityController<Main> controller = start(Intent.ACTION_MAIN);
		search(controller, "kino", Main.MUSIC_POSITION);
		select(controller.get(), Main.VIDEO_POSITION);
		// A running Main on the video tab, which has never shown music
		ActivityController<Main> running = start(Intent.ACTION_MAIN);
		running.newIntent(new Intent("me.belratro.action.RESTORE_PLAYLIST"));
		Host.settle();
		assertEquals(Arrays.asList("Kino - Gruppa krovi"), rows(running.get(), Main.MUSIC_LIST));

		// Back on the video tab, so the next start must switch to music by itself.
		select(running.get(), Main.VIDEO_POSITION);
		Main main = start("me.belratro.action.RESTORE_PLAYLIST").get();
		assertEquals(Main.MUSIC_POSITION, main.getActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("Kino - Gruppa krovi"), rows(main, Main.MUSIC_LIST));
	}

	/**
	 * setup() runs create, start and resume; settle lets the tab's first load finish before the
	 * caller looks.
	 */
	private static ActivityController<Main> start(String action) {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent(action)).setup();
		Host.settle();
		return controller;
	}

	private static void select(Main main, int position) {
		main.getActionBar().setSelectedNavigationItem(position);
		Host.settle();
	}

	private static void search(ActivityController<Main> controller, String query, int position) {
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra(Main.SELECTED_TAB, position));
		Host.settle();
	}

	private static ListFragment tab(Main main, String tag) {
		return (ListFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Returns an empty list while the tab has no adapter yet.
	 */
	private static List<String> rows(Main main, String tag) {
		ListAdapter adapter = tab(main, tag).getListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i).toString());
		return rows;
	}
}
