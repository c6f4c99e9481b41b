/*
 * Fetches pages over HttpURLConnection, with cookies kept by a process-wide
 * PersistentCookieHandler that is installed when the class loads. requestPage merges any pending
 * extra params into the URL query once, then loadPage stores the body, the requested URL and the
 * final URL reached after redirects. checkResponse compares these to detect a captcha, a security
 * check, a missing session, a foreign host or an unexpected redirect, and throws the matching
 * exception. It must run after loadPage, because every check reads the stored URLs and body.
 * Static helpers read and clear cookies in the same store.
 */
package me.belratro.auth;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import me.belratro.Logger;
import me.belratro.PersistentCookieHandler;
import me.belratro.account.Credentials;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.ProfileInfo;
import me.belratro.network.ExecutableRequest;
import me.belratro.network.UpdateRequiredException;
import me.belratro.request.AudioRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;

public abstract class PageLoader extends ExecutableRequest {

    public static final String DESKTOP_URL = "https://vk.com/?_fm=1";
    public static final String VKCOM = "vk.com";
    public static final String MVKCOM = "m." + VKCOM;

    protected static final String SITE_URL = "https://vk.com/";
    protected static final String HTTPS = "https://";

    /**
     * Mobile or desktop mode, shared by every loader. Desktop mode turns on the audio and video
     * path check in checkRedirect and the desktop params in PopularAudioList.
     */
    protected static boolean mobile = true;

    private String lastBody;
    private String requestUrl;
    private String currentUrl;
    private HashMap extraParams;

    static {
        // Before Lollipop, CookieSyncManager must exist before AuthBase calls sync. cookieStore
        // casts the default handler set here back to PersistentCookieHandler, so replacing the
        // default elsewhere breaks that cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            CookieSyncManager.createInstance(context);
        CookieHandler.setDefault(new PersistentCookieHandler());
    }

    String requestPage(String url) {
        if (extraParams != null) {
            // "&=&" is collapsed to "&" so an empty pair adds no blank parameter; for example,
            // ?b=1&=&c=2 yields b=1 and c=2. The extras are added after the URL's own pairs, and
            // the query is rebuilt from the combined params.
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url.replace("&=&", "&")), "utf-8");
            RequestParams requestParams = new RequestParams();
            for (NameValuePair param : params) {
                requestParams.put(param.getName(), param.getValue());
            }
            requestParams.putAll(extraParams);
            url = Uri.parse(URI.create(url.replace("&=&", "&")).toString()).buildUpon().encodedQuery(requestParams.toString()).build().toString();
            // Extras apply to one request only; clearing them stops later loads from sending them
            // again.
            extraParams = null;
        }
        return loadPage(url);
    }

    String loadPage(String url) {
        try {
            HttpURLConnection connection = openConnection(url);
            InputStream inputStream = connection.getInputStream();
            // IOUtils.toString without a charset decodes the body with the platform default.
            lastBody = IOUtils.toString(inputStream);
            inputStream.close();
            connection.disconnect();
            // Both URLs are stored only after the body has been read, so a failed load keeps the
            // previous values.
            requestUrl = url;
            // After the read, getURL gives the address the connection ended at once redirects were
            // followed; the checks compare it with requestUrl.
            currentUrl = connection.getURL().toString();
            return lastBody;
        } catch (Throwable t) {
            // rethrow lets any throwable, checked or not, leave this method unchanged without a
            // throws clause.
            throw rethrow(t);
        }
    }

    private static CookieStore cookieStore() {
        return ((PersistentCookieHandler) CookieHandler.getDefault()).getCookieStore();
    }

    static void clearCookies() {
        cookieStore().removeAll();
    }

    static String getCookie(String name, String domain) {
        for (HttpCookie cookie : cookieStore().get(URI.create("https://" + domain))) {
            if (cookie.getName().equals(name))
                return cookie.getValue();
        }
        return null;
    }

    /**
     * A session counts as present when the remixsid cookie for vk.com exists and is not empty.
     */
    static boolean hasSession() {
        String session = PageLoader.getCookie("remixsid", VKCOM);
        return session != null && !session.equals("");
    }

    void checkResponse() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        // Each check throws on the first problem it finds, so earlier checks take precedence; for
        // example, a captcha page reports ImageException even when the session cookie is also
        // missing.
        checkCaptcha();
        checkSecurity();
        checkSession();
        checkHost();
        checkRedirect();
    }

    void setParams(HashMap extraParams) {
        this.extraParams = extraParams;
    }

    String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * When the final URL has a sid parameter and is not the captcha image itself, the image is
     * downloaded from captcha.php?sid=… and thrown as an ImageException carrying the sid. The
     * catch block passes every throwable, including that one, through rethrow unchanged.
     */
    void checkCaptcha() throws IOException {
        try {
            Uri uri = Uri.parse(currentUrl);
            if (uri.getQueryParameter("sid") != null) {
                if (!uri.getPath().equals("/captcha.php")) {
                    String sid = uri.getQueryParameter("sid");
                    RequestParams params = new RequestParams();
                    params.put("sid", sid);
                    uri = Uri.parse(SITE_URL + "captcha.php?" + params);
                    ImageLoader imageLoader = new ImageLoader(uri.toString());
                    Bitmap image = imageLoader.load();
                    throw new ImageException(sid, image);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * A final URL with act=security_check makes ValidationFactory build the exception from the
     * page body and the URL.
     */
    void checkSecurity() throws ValidationRequiredException {
        Uri uri = Uri.parse(currentUrl);
        if (uri.getQueryParameter("act") != null) {
            if (uri.getQueryParameter("act").equals("security_check")) {
                throw ValidationFactory.create(lastBody, currentUrl);
            }
        }
    }

    /**
     * A missing session cookie throws a ServiceException carrying the body and the current account
     * name.
     */
    void checkSession() throws ServiceException {
        if (!hasSession()) {
            Credentials credentials = AuthBase.getCredentials();
            throw new ServiceException(lastBody, credentials.getName());
        }
    }

    /**
     * The redirect passes when the final host contains vk.com (so m.vk.com and login.vk.com pass)
     * or equals the requested host. Otherwise the body is thrown with the final URL appended as an
     * HTML comment.
     */
    void checkHost() throws UnexpectedRedirectError {
        Uri requestUri = Uri.parse(requestUrl);
        Uri currentUri = Uri.parse(currentUrl);
        String currentHost = currentUri.getHost();
        String requestHost = requestUri.getHost();
        if (!(currentHost.contains(VKCOM) || requestHost.equals(currentHost)))
            throw new UnexpectedRedirectError(lastBody + "\n<!-- " + currentUrl + " -->");
    }

    /**
     * act=blocked throws an AuthException. In desktop mode, a request to /audio or /video must end
     * on the same host and path, or a RateLimitException is thrown. Any other path change logs
     * both URLs and runs checkProfileStatus, which may throw for a deleted or banned profile;
     * otherwise a RateLimitException carries both URLs ahead of the body. Example: a request for
     * /audio that lands on /login.
     */
    private void checkRedirect() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        Uri requestUri = Uri.parse(requestUrl);
        Uri currentUri = Uri.parse(currentUrl);
        final String name = AuthBase.getCredentials().getName();
        final String act = currentUri.getQueryParameter("act");
        if (act != null && act.equals("blocked")) {
            throw new AuthException(lastBody, name);
        }
        if (!mobile && (requestUri.getPath().equals("/audio") || requestUri.getPath().equals("/video"))) {
            String requestHostPath = requestUri.getHost() + requestUri.getPath();
            String currentHostPath = currentUri.getHost() + currentUri.getPath();
            if (!requestHostPath.equals(currentHostPath)) {
                throw new RateLimitException(lastBody, name);
            }
        }
        if (!Uri.parse(requestUrl).getPath().equals(Uri.parse(currentUrl).getPath())) {
            Logger.log(requestUrl);
            Logger.log(currentUrl);
            checkProfileStatus();
            throw new RateLimitException("<!--\n" + requestUrl + "\n" + currentUrl + "\n-->" + lastBody, name);
        }
    }

    /**
     * The user id is read from the "l" cookie on login.vk.com, and one AudioRequest fetches the
     * profile. Status "deleted" throws a NetworkException and "banned" throws an AuthException.
     * Any other status returns normally, leaving checkRedirect to throw its RateLimitException.
     */
    void checkProfileStatus() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        long userId = Long.parseLong(getCookie("l", "login." + VKCOM));
        final String name = AuthBase.getCredentials().getName();
        ProfileInfo profileInfo = new AudioRequest(userId).fetch().get(0);
        String status = profileInfo.status;
        if (!status.equals("")) {
            if (status.equals("deleted")) {
                throw new NetworkException(lastBody, name);
            } else if (status.equals("banned")) {
                throw new AuthException(lastBody, name);
            }
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
