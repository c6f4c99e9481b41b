package me.belratro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import me.belratro.PersistentCookieHandler;
import me.belratro.Prefs;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.EntityList;
import me.mv.i1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Host;
import stub.VkServer;

/** The task framework against the replacement VK server: API calls, cache, page checks, cookies, errors. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private Activity activity;

    /**
     * A bare task that loads one page; runs counts fetch calls, so retries can be checked.
     */
    static class Page extends AuthBase {
        String url;
        int runs;

        @Override
        public void fetch() {
            runs++;
            loadPage(url);
        }
    }

    /**
     * Sets the API method and caching directly, and records every result, errors included.
     */
    static class Popular extends PopularAudioList {
        final List<Object> results = new ArrayList<>();

        Popular(String method, boolean cached) {
            this.method = method;
            this.cached = cached;
        }

        @Override
        protected void onResult(Object result) {
            results.add(result);
        }

        @Override
        public void showError(Exception e) {
            // The other dialogs would sign in; the captcha one is answered below.
            if (e instanceof ImageException)
                super.showError(e);
        }
    }

    @Before
    public void setUp() {
        VkServer.start();
        VkServer.reset();
        PageLoader.clearCookies();
        // No token means signed out.
        Prefs.remove(AuthBase.ACCESS_TOKEN);
        AuthBase.prefs.edit().putLong("last_check", System.currentTimeMillis()).commit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Popular run(Popular task) {
        task.start(activity);
        Host.settle();
        return task;
    }

    /**
     * The login form is encoded in cp1251, so non-ASCII passwords reach the server as single
     * bytes.
     */
    private static String login(String email, String pass) {
        RequestParams form = new RequestParams();
        form.setCharset("cp1251");
        form.put("act", "login");
        form.put("email", email);
        form.put("pass", pass);
        return "https://login.vk.com/?" + form;
    }

    /**
     * Returns whatever loading or the page check threw, or null when both passed.
     */
    private static Exception check(String url) {
        try {
            Page page = new Page();
            page.loadPage(url);
            page.checkResponse();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Test
    public void requestParamsEncodeInTheirCharset() {
        RequestParams params = new RequestParams();
        params.put("pass", "пароль 12");
        params.put("count", 5);
        // By default each Cyrillic letter takes two percent-encoded bytes, a space becomes '+',
        // and the int is written as decimal.
        assertEquals("pass=%D0%BF%D0%B0%D1%80%D0%BE%D0%BB%D1%8C+12&count=5", params.toString());
        params.setCharset("cp1251");
        // In cp1251 each of those letters is one byte.
        assertEquals("pass=%EF%E0%F0%EE%EB%FC+12&count=5", params.toString());
    }

    @Test
    public void listsReadBothShapesAndPublishTheCacheFirst() {
        Prefs.put(AuthBase.ACCESS_TOKEN, VkServer.token(101));
        // audio.getPopular answers a plain array, audio.get {count, items}
        EntityList popular = (EntityList) run(new Popular("audio.getPopular", false)).results.get(0);
        assertEquals(4, popular.getCount());
        assertTrue(popular.get(0).toString().contains("Gruppa krovi"));
        List<Object> first = run(new Popular("audio.get", true)).results;
        // No cache on the first cached run, so only the fresh list is published.
        assertEquals(1, first.size());
        assertEquals(4, ((EntityList) first.get(0)).getCount());

        List<Object> second = run(new Popular("audio.get", true)).results;
        // The second run publishes the cached copy first, then the fresh list, with the same
        // content.
        assertEquals(2, second.size());
        assertEquals(first.get(0).toString(), second.get(0).toString());
        assertEquals(first.get(0).toString(), second.get(1).toString());
    }

    @Test
    public void apiErrorsBecomeTheirExceptionsAndACaptchaAnswerRetries() {
        // Without a token the API error arrives as a ServiceException result.
        assertTrue(run(new Popular("audio.get", false)).results.get(0) instanceof ServiceException);
        Prefs.put(AuthBase.ACCESS_TOKEN, "unknown");
        assertTrue(run(new Popular("audio.get", false)).results.get(0) instanceof ServiceException);

        Prefs.put(AuthBase.ACCESS_TOKEN, VkServer.token(104));
        Popular task = run(new Popular("audio.get", false));
        // The captcha exception's text is the sid the server needs to check the answer.
        String sid = ((ImageException) task.results.get(0)).getText();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(VkServer.captchaCode(sid));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The answered captcha retries the call, and its list is the last result.
        assertTrue(task.results.get(task.results.size() - 1) instanceof EntityList);
    }

    @Test
    public void pageChecksTellWhatWentWrong() {
        assertTrue(check("https://m.vk.com/") instanceof ServiceException);
        // Olga's cp1251 password is right, so a captcha comes
        String sid = ((ImageException) check(login("olga", "пароль12"))).getText();
        assertNotNull(VkServer.captchaCode(sid));
        ValidationRequiredException security = (ValidationRequiredException) check(login("petr", "guard3"));
        assertEquals("+7 916", security.getBegin());
        assertEquals("22", security.getEnd());
        assertTrue(security.getForm().getAction().startsWith("https://m.vk.com/login?act=security_check&hash="));
        assertTrue(check(login("boris", "boris7")) instanceof AuthException);

        // Null means the page loaded and passed the check.
        assertEquals(null, check(login("ivan", "secret1")));
        RequestParams oauth = new RequestParams();
        oauth.put("client_id", 5550001);
        oauth.put("redirect_uri", "https://api.example/update?version=99");
        // A redirect to a URI outside the expected ones is reported as an error.
        assertTrue(check("https://oauth.vk.com/authorize?" + oauth) instanceof UnexpectedRedirectError);

        assertEquals(null, check(login("gone", "gone6")));
        Prefs.put(AuthBase.ACCESS_TOKEN, VkServer.token(106));
        oauth.put("redirect_uri", "https://oauth.vk.com/blank.html");
        assertTrue(check("https://oauth.vk.com/authorize?" + oauth) instanceof NetworkException);
    }

    @Test
    public void cookiesAreKeptOnlyWhenEnabledAndSurviveANewHandler() throws Exception {
        Page page = new Page();
        page.url = login("ivan", "secret1");
        page.cookiesEnabled = false;
        // Runs the task on the test thread; with cookies off, no session is kept.
        page.runInBackground();
        assertFalse(PageLoader.hasSession());
        page.cookiesEnabled = true;
        page.runInBackground();
        assertEquals("101", PageLoader.getCookie("l", "login.vk.com"));

        CookieHandler old = CookieHandler.getDefault();
        PersistentCookieHandler fresh = new PersistentCookieHandler();
        // A new handler reads the stored cookies back; its session matches the one PageLoader
        // kept.
        HttpCookie session = fresh.getCookieStore().get(URI.create("https://m.vk.com/")).get(0);
        assertEquals(PageLoader.getCookie("remixsid", "vk.com"), session.getValue());
        CookieHandler.setDefault(fresh);
        try {
            assertTrue(page.loadPage("https://m.vk.com/").contains("Ivan Petrov"));
        } finally {
            // Restores the default handler, so later tests keep the old cookie state.
            CookieHandler.setDefault(old);
        }
    }

    @Test
    public void aFailedTaskShowsItsErrorAndRetries() {
        Page page = new Page();
        page.url = "https://vk.com/media/none.mp3";
        page.start(activity);
        Host.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is the exception's simple class name.
        assertEquals("FileNotFoundException", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The positive button runs the task again, so fetch ran twice.
        assertEquals(2, page.runs);
    }
}
