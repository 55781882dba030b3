/*
 * Runs a sender update on a background thread, publishing progress at zero before the call and at
 * one hundred once it returns.
 */
package unnamed;

@SuppressWarnings("unused")
class NotifyTask extends BackgroundTask {
	final Workspace canvas;
	private final Sender sender;
	
	NotifyTask(Workspace canvas, ProgressPanel progressPanel, Sender sender) {
		super(progressPanel);
		this.canvas = canvas;
		this.sender = sender;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		
		publish(0);
		
		sender.update((CacheDirectory) null);
		
		publish(Math.min(100, 100));
		return null;
	}
}
