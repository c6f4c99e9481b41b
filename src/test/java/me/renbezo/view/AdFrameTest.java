package me.renbezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.provider.SearchRecentSuggestions;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vk.sdk.VKSdk;

import java.text.SimpleDateFormat;
import java.util.Collections;

import me.belratro.activity.Main;
import me.belratro.auth.Logout;
import me.belratro.provider.MySuggestionProvider;
import me.mv.i1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.Host;
import stub.VkServer;

/** J17: the ad banner in Main's layout. */
@RunWith(RobolectricTestRunner.class)
public class AdFrameTest {

	@Before
	public void setUp() {
		VkServer.start();
		VkServer.reset();
		new Logout().sendRequest();
	}

	/** A rotation sets the smart banner up again; its request has the last search keyword and the signed-in user's birthday and sex. */
	@Test
	public void rotationSetsUpTheSmartBannerWithKeywordAndProfile() throws Exception {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		AdFrame frame = frame(main);
		AdView portrait = ad(frame);
		assertEquals(AdSize.SMART_BANNER, portrait.getAdSize());
		// Signed in with the VK SDK, then a search
		shadowOf(main).clickMenuItem(R.id.action_login);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_TOKEN, VkServer.token(101)));
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "kino"));
		Host.settle();
		// The query is saved on another thread
		ReflectionHelpers.callInstanceMethod(new SearchRecentSuggestions(main, MySuggestionProvider.AUTHORITY, 1), "waitForSave");

		rotate(controller, "+land");
		AdView landscape = ad(frame);
		assertEquals(AdSize.SMART_BANNER, landscape.getAdSize());
		AdRequest request = landscape.getLastRequest();
		assertEquals(Collections.singleton("kino"), request.getKeywords());
		assertEquals(new SimpleDateFormat("d.M.yyyy").parse("12.4.1990"), request.getBirthday());
		assertEquals(AdRequest.GENDER_MALE, request.getGender());
	}

	/** No fill for a smart banner in landscape falls back to a fixed size once; a rotation does not set a fixed size up again. */
	@Test
	public void noFillInLandscapeFallsBackToAFixedSizeOnce() {
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<Main> controller = launch();
		AdFrame frame = frame(controller.get());
		ad(frame).getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		Host.settle();
		AdView fixed = ad(frame);
		assertEquals(AdSize.BANNER, fixed.getAdSize());
		assertNotNull(fixed.getLastRequest());
		fixed.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		rotate(controller, "+port");
		assertSame(fixed, ad(frame));
	}

	private static ActivityController<Main> launch() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Host.settle();
		return controller;
	}

	private static void rotate(ActivityController<Main> controller, String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
		Host.settle();
	}

	private static AdFrame frame(Main main) {
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		return (AdFrame) root.getChildAt(1);
	}

	private static AdView ad(AdFrame frame) {
		return (AdView) frame.getChildAt(0);
	}
}
