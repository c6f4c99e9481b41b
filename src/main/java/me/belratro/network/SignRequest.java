/*
 * Posts an error report to the "sign" action with the exception's stack trace and, for an
 * AuthError, its description and body as text and html.
 */
package me.belratro.network;

import java.io.PrintWriter;
import java.io.StringWriter;

import me.belratro.auth.AuthError;

public class SignRequest extends BaseRequest {

	public SignRequest(Exception e, String params, String doc) {
		super("sign");
		// Runs on the thread pool rather than the serial queue, so a report does not wait behind
		// other requests.
		useThreadPoolExecutor();
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			this.params.put("exception", sw.toString());
		}
		if (params != null)
			this.params.put("text", params);
		if (doc != null)
			this.params.put("html", doc);
	}

	/**
	 * For an exception that is not an AuthError, only the stack trace is sent.
	 */
	public SignRequest(Exception e) {
		this(e, e instanceof AuthError ? ((AuthError) e).describe() : null, 
				 e instanceof AuthError ? ((AuthError) e).getBody() : null);
	}

}
