/*
 * Runs Validator on the given camera state and options behind an indeterminate progress panel,
 * keeping the returned Config for getResult. A null result or a missing valid flag counts as
 * invalid, and then the message text is shown in an information dialog before the progress panel
 * is hidden.
 */
package unnamed;

import javax.swing.JOptionPane;

import camera.CameraState;

class ValidationTask extends BackgroundTask {
	ValidationTask(ProgressPanel progressPanel, CameraState context, Options options) {
		super(progressPanel);
		
		this.context = context;
		this.request = options;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		setTaskProgress(0);
		
		// Start task
		ProgressPanel progressPanel = getProgressPanel();
		ProgressPanel.startTask(progressPanel, Messages.get(STRINGS[0], new Object[0]), 0d);
		if (progressPanel != null) {
			progressPanel.setIndeterminate(true);
		}
		
		this.result = Validator.validate(this.context, this.request);
		boolean valid = this.result != null ? this.result.getBoolean("valid", false) : false;
		String message = this.result != null ? this.result.getString("message", "") : "";
		
		if (!valid) {
			// The same message is used as both the dialog title and its body.
			JOptionPane.showMessageDialog(Workspace.getInstance().getFrame(), message, message, JOptionPane.INFORMATION_MESSAGE);
		}
		Log.logger.debug(STRINGS[1]);
		
		setTaskProgress(Math.min(100, 100));
		ProgressPanel.hideProgress(progressPanel);
		return null;
	}
	
	@Override
	public void onFinished() {
		
	}
	
	public Config getResult() {
		return this.result;
	}
	
	/**
	 * Null until doInBackground has run Validator, and it stays null if Validator returns null.
	 */
	private Config result;
	
	private final CameraState context;
	private final Options request;
	
	private static final String[] STRINGS;
	
	static {
		// Decode the string table from two length-prefixed blobs
		int[] mask = { 124, 81, 120, 9, 93, 75, 12 };
		String[] data = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 15;
		int position = -1;
		int key = 58;
		boolean secondBlob = false;
		// Two blobs are decoded in turn, each chunk XORed with the key and a cycling mask and the
		// char after each chunk giving the next length; the second blob restarts with a length of
		// 3.
		while (true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(data, count, data.length, ""); break; }
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int h = 0;
			do {
				chars[h] = (char) (chars[h] ^ (key ^ mask[h % 7]));
				h++;
			} while (h < chars.length);
			data[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = 3;
			position = -1;
			key = 58;
		}
		STRINGS = data;
	}
}
