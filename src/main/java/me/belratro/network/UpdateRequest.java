/*
 * Asks the "update" action whether a newer build exists for the app's store. When the reply
 * parses, it raises UpdateRequiredException so that delivery routes it to the parent's error
 * dialog. An empty or unparsable reply, or a non-200 status, means no update and returns null.
 */
package me.belratro.network;

import android.content.SharedPreferences;

import java.io.IOException;

import me.belratro.App;
import me.belratro.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest extends BaseRequest {
	public static final String LAST_CHECK = "last_check";
	/**
	 * Static, so each new UpdateRequest replaces the editor that every instance writes to.
	 */
	private static SharedPreferences.Editor editor;

	public UpdateRequest(SharedPreferences.Editor editor) {
		super("update");
		UpdateRequest.editor = editor;
	}

	@Override
	public Object runInBackground() throws IOException,
			UpdateRequiredException {
		return checkForUpdate();
	}

	public Void checkForUpdate() throws IOException, UpdateRequiredException {
		String store = App.kind;
		// When the kind is App.yandex but the named package is not installed, App.russian is sent
		// instead.
		if (store.equals(App.yandex)) {
			if (!App.getInstalledPackageNames().contains("com.yandex.store")) {
				store = App.russian;
			}
		}
		params.put("store", store);
		boolean forced = false;
		String url = null;
		JSONException e = null;
		sendRequest();
		if (isSuccessful()) {
			try {
				if (!response.equals("")) {
					JSONObject object = new JSONObject(response);
					url = object.getString("url");
					forced = object.getBoolean("forced");
				}
			} catch (JSONException ex) {
				e = ex;
				Logger.log(e);
			}
		}
		// A forced update resets LAST_CHECK to 0 before the exception below ends the method.
		if (forced) {
			editor.putLong(LAST_CHECK, 0);
			editor.apply();
		}
		// Thrown only after a 200 reply with a non-empty body that parsed fully.
		if (isSuccessful() && !response.equals("") && e == null)
			throw new UpdateRequiredException(this, url, forced);
		else
			return null;
	}

}
