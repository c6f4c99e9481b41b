/*
 * Carries the update url, whether the update is forced, and the request that found it. As an
 * ApiException, AsyncTaskWrapper records it as the task's error.
 */
package me.belratro.network;

public class UpdateRequiredException extends ApiException {

	final UpdateRequest request;
	private String url;
	private boolean forced;

	private static final long serialVersionUID = 1L;

	public UpdateRequiredException(UpdateRequest request, String url, boolean forced) {
		super();
		this.request = request;
		this.url = url;
		this.forced = forced;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isForced() {
		return forced;
	}

}
