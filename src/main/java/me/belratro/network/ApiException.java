/*
 * Base checked exception for API failures, built with no message, with a description, or with a
 * JSONException as its cause.
 */
package me.belratro.network;

import org.json.JSONException;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException() {
		super();
	}

	public ApiException(String description) {
		super(description);
	}

	public ApiException(JSONException e) {
		super(e);
	}
}
