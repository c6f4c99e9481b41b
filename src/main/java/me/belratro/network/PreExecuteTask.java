/*
 * Wraps an ExecutableRequest so that its listener is told of the start on the UI thread before the
 * background work runs.
 */
package me.belratro.network;

public class PreExecuteTask extends AsyncTaskWrapper {

	final ExecutableRequest request;

	public PreExecuteTask(ExecutableRequest owner) {
		super(owner);
		this.request = owner;
	}

	@Override
	protected void onPreExecute() {
		request.notifyStart();
	}
}
