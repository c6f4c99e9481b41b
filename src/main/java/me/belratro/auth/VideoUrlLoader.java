/*
 * Resolves a playable URL for a video entity by scraping its web pages, then stores the URL on the
 * entity and returns the entity. Each strategy reads either source tags or a vars object holding
 * quality-keyed url fields. As a final step, extra_data is taken from the desktop page's vars.
 * Quality lookups start at the user's preferred level and step down until a URL is found.
 * Missing-file and service errors lead to a fresh login, or to the login screen when the user is
 * not authorized.
 */
package me.belratro.auth;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.belratro.Logger;
import me.belratro.activity.Preferences;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.model.VideoEntity;
import me.belratro.network.UpdateRequiredException;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoUrlLoader extends AuthBase {
    /**
     * Ordered from lowest to highest. The preference index picks the starting entry, and lookups
     * step down toward index 0.
     */
    public static String[] QUALITIES = new String[]{"240", "360", "480", "720"};

    private String pageHtml;
    /**
     * Reassigned by each findUrlFromVars call, and read by the final extra_data step.
     */
    private HashMap pageVars;
    private VideoEntity videoEntity;

    public VideoUrlLoader(VideoEntity entity) {
        this.needsLogin = false;
        this.videoEntity = entity;
        // These params are set only when mobile is false; for example, owner 5 and id 17 give
        // video=5_17.
        if (!mobile) {
            this.params.put("al", 1);
            this.params.put("act", "show");
            this.params.put("autoplay", 0);
            this.params.put("video", entity.getOwnerId() + "_" + entity.getId());
        }
    }

    @Override
    public Object compute() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        return resolveVideo();
    }

    public VideoEntity resolveVideo() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        String url = findVideoUrl();
        // A null URL leaves the entity's current URL unchanged, and the entity is returned either
        // way.
        if (url != null) {
            this.videoEntity.setUrl(url);
        }
        return this.videoEntity;
    }

    // Tries the mobile page first, then the player page, then the desktop page
    private String findVideoUrl() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        String url;

        // When the entity reports that it needs no URL, nothing is loaded and null is returned.
        if (this.videoEntity.needsUrl()) {
            // The device cookie is stored in the default cookie handler before the mobile page is
            // loaded.
            setMobileCookie();
            Logger.log("mobile no cookies");
            // The mobile page is fetched with cookies turned off and they are turned back on right
            // after, also when loadPage throws.
            this.cookiesEnabled = false;
            try {
                this.pageHtml = loadPage(buildMobileUrl());
            } finally {
                this.cookiesEnabled = true;
            }

            url = findUrlFromVideoTag(this.pageHtml);
            if (url != null) {
                return url;
            }

            Logger.log("new");
            String player = this.videoEntity.getPlayer();
            // With no player link stored, the desktop page address is saved as the player, and the
            // player page is not loaded on this pass.
            if (player.isEmpty()) {
                this.videoEntity.setPlayer(buildDesktopUrl());
            } else {
                this.pageHtml = loadPage(player);
                url = findUrlFromVars();
                if (url != null) {
                    return url;
                }
            }

            Logger.log("new page");
            this.pageHtml = loadPage(buildDesktopUrl());
            // checkResponse is run only for the desktop page load.
            checkResponse();
            url = findUrlFromVars();
            if (url != null) {
                return url;
            }

            Logger.log("instagram");
            // findUrlFromVars has just reassigned pageVars from the desktop page, so this reads
            // that page's vars. It may be null.
            if (pageVars != null) {
                return (String) pageVars.get("extra_data");
            }
        }
        return null;
    }

    private String findUrlFromVars() throws JSONException {
        // For example, a preference of 2 checks url480, then url360, then url240.
        pageVars = extractJsObject(pageHtml, "vars");
        if (pageVars != null) {
            for (int i = Preferences.getVideoQuality(this.activity); i >= 0; i--) {
                String url = (String) pageVars.get("url" + QUALITIES[i]);
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    private String buildMobileUrl() {
        return buildUrl(false);
    }

    private String buildDesktopUrl() {
        return buildUrl(true);
    }

    private String buildUrl(boolean desktop) {
        // For example, owner 5 and id 17 end the path in video5_17 on either the mobile or the
        // desktop host.
        return "https://" + (desktop ? "vk.com" : "m.vk.com") + "/video" + this.videoEntity.getOwnerId() + "_" + this.videoEntity.getId();
    }

    private String findUrlFromVideoTag(String page) {
        // Only the first video tag is read, and its source src values are gathered in page order.
        Element videoTag = Jsoup.parse(page).getElementsByTag("video").first();
        if (videoTag != null) {
            Elements urlElements = videoTag.getElementsByTag("source");
            List<String> urls = new ArrayList();
            for (Element urlElement : urlElements) {
                urls.add(urlElement.attr("src"));
            }
            int quality = Preferences.getVideoQuality(this.activity);
            // Quality comes before page order: every source is checked for the preferred label
            // before stepping down. Matching is by substring, so the label may appear anywhere in
            // the URL.
            for (int i = quality; i >= 0; i--) {
                for (String url : urls) {
                    if (url.contains(QUALITIES[i])) {
                        return url;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void showError(Exception e) {
        // An existing authorization logs in again through VkLogin; otherwise the login screen
        // opens.
        if ((e instanceof FileNotFoundException) || (e instanceof ServiceException)) {
            if (isAuthorized()) {
                new VkLogin().loginWith(this, true);
            } else {
                openLoginScreen();
            }
        } else {
            super.showError(e);
        }
    }

    private static void setMobileCookie() {
        // Builds a Set-Cookie header map so that the default CookieHandler stores the device
        // cookie as if a response had sent it.
        Map<String, List<String>> responseHeaders = new HashMap();
        List<String> cookies = new ArrayList();
        cookies.add("remixmdevice=732/412/3.5/!!!!!!!; domain=.vk.com");
        responseHeaders.put("Set-Cookie", cookies);
        try {
            CookieHandler.getDefault().put(URI.create("vk.com"), responseHeaders);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
