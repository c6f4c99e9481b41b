package me.belratro.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A VK user as users.get gives it (fields bdate, sex).
 */
public class ProfileInfo {
    /**
     * "" for an active profile, else "deleted" or "banned".
     */
    public String status;
    private final String displayName;
    private final String bdate;
    private final Integer sex;

    public ProfileInfo(JSONObject user) {
        // optString gives an empty string for a missing key, so an active profile reads "".
        status = user.optString("deactivated");
        // A missing part reads as empty, so only a first name X gives "X ".
        displayName = user.optString("first_name") + " " + user.optString("last_name");
        bdate = user.optString("bdate");
        // has() comes first, since optInt would give 0 for a missing key, which looks like a real
        // value.
        sex = user.has("sex") ? user.optInt("sex") : null;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null when the profile hides the birthday or its year.
     */
    public Date getBirthday() {
        try {
            // Needs three dot-separated parts; day and month alone give null.
            return bdate.split("\\.").length == 3 ? new SimpleDateFormat("d.M.yyyy", Locale.US).parse(bdate) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 0 unknown, 1 female, 2 male; null when not given.
     */
    public Integer getSex() {
        return sex;
    }
}
