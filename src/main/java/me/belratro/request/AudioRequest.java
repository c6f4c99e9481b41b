package me.belratro.request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import me.belratro.Logger;
import me.belratro.Prefs;
import me.belratro.auth.AuthBase;
import me.belratro.auth.RequestParams;
import me.belratro.model.ProfileInfo;
import me.belratro.network.HttpRequest;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * users.get: the signed-in user, or the user whose id is given. start() keeps the signed-in
 * user's profile for getProfile().
 */
public class AudioRequest extends HttpRequest {
    private static final String URL = "https://api.vk.com/method/users.get?";

    /**
     * Shared by all instances; set by onResult and fetchProfileInfo, never cleared here.
     */
    private static ProfileInfo profile;

    private final RequestParams params = new RequestParams();

    public AudioRequest() {
        // bdate and sex are the fields ProfileInfo reads.
        params.put("fields", "bdate,sex");
    }

    public AudioRequest(long userId) {
        this();
        params.put("user_ids", userId);
    }

    public static ProfileInfo getProfile() {
        return profile;
    }

    /**
     * Off the main thread only; null when not signed in or the profile cannot be loaded.
     */
    public static ProfileInfo fetchProfileInfo() {
        try {
            // Loads only once; later calls return the kept profile without a request.
            if (profile == null && AuthBase.isAuthorized())
                profile = new AudioRequest().fetch().get(0);
        } catch (IOException | JSONException e) {
            // Failures are logged, not thrown; the caller then gets the kept profile, which may be
            // null.
            Logger.log(e);
        }
        return profile;
    }

    public List<ProfileInfo> fetch() throws IOException, JSONException {
        // Put on each call, so a changed token is used on the next fetch.
        params.put(AuthBase.ACCESS_TOKEN, Prefs.get(AuthBase.ACCESS_TOKEN));
        params.put("v", "5.131");
        // URL ends in '?', so the encoded parameters follow it directly.
        HttpURLConnection connection = openConnection(URL + params);
        InputStream inputStream = connection.getInputStream();
        JSONArray users = new JSONObject(IOUtils.toString(inputStream)).getJSONArray("response");
        inputStream.close();
        connection.disconnect();
        List<ProfileInfo> profiles = new ArrayList<>();
        for (int i = 0; i < users.length(); i++)
            profiles.add(new ProfileInfo(users.getJSONObject(i)));
        return profiles;
    }

    @Override
    public Object runInBackground() throws IOException, JSONException {
        return fetch();
    }

    @Override
    protected void onResult(Object result) {
        // Only the first user is kept; for the no-id request that is the signed-in user.
        profile = ((List<ProfileInfo>) result).get(0);
    }
}
