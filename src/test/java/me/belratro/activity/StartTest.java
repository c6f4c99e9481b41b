package me.belratro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import me.belratro.App;
import me.belratro.auth.Logout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Host;
import stub.VkServer;

/** The launcher intent starts Main through App; the action bar lists Music and Video and the first tab loads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsMusicAndVideoAndLoadsTheFirstTab() {
		// The server is shared by every test class, so each test starts it and then resets it
		// before relying on any answer.
		VkServer.start();
		VkServer.reset();
		// The app keeps its session in statics that outlive a test: start as a first start, signed out.
		new Logout().sendRequest();
		// The component's package is the application id that R belongs to, not the Java package of
		// Main; the launcher intent must name it that way.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("me.mv.i1", Main.class.getName());
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);

		ActionBar bar = main.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(Main.MUSIC_POSITION, bar.getSelectedNavigationIndex());
		Spinner list = find(main.getWindow().getDecorView());
		assertEquals("Music", list.getAdapter().getItem(Main.MUSIC_POSITION).toString());
		assertEquals("Video", list.getAdapter().getItem(Main.VIDEO_POSITION).toString());

		ListFragment tab = (ListFragment) main.getSupportFragmentManager().findFragmentByTag(Main.MUSIC_LIST);
		// The tab loads its list in the background; without settling, the adapter may still be
		// empty when it is counted.
		Host.settle();
		// Nobody is signed in: the music tab shows the popular audio of the replacement server, through a shared account.
		assertEquals(4, tab.getListAdapter().getCount());
		assertTrue(tab.getListAdapter().getItem(0).toString().contains("Gruppa krovi"));
		// No old version installed and the app is up to date: no prompt.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Depth-first search of the view tree for the first Spinner, which is how the action bar's
	 * list navigation shows. Returns null when there is none.
	 */
	private static Spinner find(View view) {
		if (view instanceof Spinner)
			return (Spinner) view;
		// For a view that is not a group the loop never runs, so leaves fall through to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Spinner found = find(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
