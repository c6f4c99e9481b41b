package me.belratro.network;

public class PreExecuteTask extends AsyncTaskWrapper {

	final ExecutableRequest owner2;

	public PreExecuteTask(ExecutableRequest owner) {
		super(owner);
		this.owner2 = owner;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work, so listener.onStart comes before
		// onFinish.
		owner2.notifyStart();
	}
}
