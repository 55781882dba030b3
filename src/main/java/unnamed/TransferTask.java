/*
 * Tracks a batch of TaskManager items to completion and reports their combined progress. The
 * constructor registers this object as a TaskManager listener before enqueuing each item as
 * ONGOING, so no event from those items is missed. TaskManager events arrive in process, which
 * records final outcomes, while doInBackground polls once a second and finishes when no item is
 * ONGOING or PENDING. The outcome map is shared by the polling loop, process and cancel.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.CameraState;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * BackgroundTask that enqueues a list of items in the <code>TaskManager</code>
 * and waits until all of them have finished, reporting their overall progress.
 */
public class TransferTask extends BackgroundTask implements RenderListener2 {
	/**
	 * Outcome per enqueued item; an entry counts as active while ONGOING or PENDING, and process
	 * replaces it with the final status.
	 */
	private Map<Context2, Outcome> transfers;
	/**
	 * Items aborted by cancel, so that process cleans them up instead of registering their output
	 * file.
	 */
	private Set<Context2> cancelled;
	private String name;
	private Consumer<PhaseTask> listener;
	
	public TransferTask(@NonNull List<Context2> list, String name, @Nullable ProgressPanel progressPanel, Consumer<PhaseTask> listener) {
		super(progressPanel);
		
		this.transfers = new HashMap<>();
		this.cancelled = new HashSet<>();
		
		this.name = name != null ? name : STRINGS[2];
		
		// Add listener
		register();

		for (Context2 item : list) {
			this.transfers.put(item, Outcome.ONGOING);
			TaskManager.enqueue(item);
		}
		this.listener = listener;
	}
	
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		
		// Start task
		ProgressPanel progressPanel = getProgressPanel();
		if (progressPanel != null) {
			progressPanel.setCancelAction(new FirstForwardAction(this, ""));
		}
		ProgressPanel.startTask(progressPanel, this.name, 0d);
		
		if (progressPanel != null) {
			// A single item would only give 0 or 100 percent, so the bar runs indeterminate in
			// that case.
			progressPanel.setIndeterminate(this.transfers.size() == 1);
		}
		
		boolean complete = false;
		while (!(complete)) {
			try {
				Thread.sleep(1000l);
			} catch (InterruptedException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
			// An empty item list, which create produces when TaskManager returns null, ends the
			// loop after the first one-second sleep.
			if (countActive() == 0) {
				ProgressPanel.hideProgress(getProgressPanel());
				finish();
				complete = true;
			}
		}
		return null;
	}
	
	private int countActive() {
		int count = 0;
		for (Map.Entry<Context2, Outcome> entry : this.transfers.entrySet()) {
			if (entry.getValue() == Outcome.ONGOING || entry.getValue() == Outcome.PENDING) {
				count++;
			}
		}
		return count;
	}
	
	private void register() {
		TaskManager.addListener(this);
	}
	
	private void unregister() {
		TaskManager.removeListener(this);
	}
	
	@Override
	public void cancel() {
		this.stopRequested = true;
		// Only still-active items are aborted and remembered; finished items keep their outcome,
		// and the polling loop keeps waiting until each aborted item reports a final status
		// through process.
		for (Map.Entry<Context2, Outcome> entry : this.transfers.entrySet()) {
			Context2 item = entry.getKey();
			Outcome value = entry.getValue();
			if (value == Outcome.ONGOING || value == Outcome.PENDING) {
				item.abort();
				this.cancelled.add(item);
			}
		}
		
		// Write message on progress panel
		if (getProgressPanel() != null) {
			getProgressPanel().setIndeterminate(true);
			String message = Messages.get(STRINGS[1], new Object[0]);
			getProgressPanel().setLabelText(message);
			getProgressPanel().setVisibleParts(true, false, true);
		}
	}
	
	private void finish() {
		if (getProgressPanel() != null) {
			getProgressPanel().setIndeterminate(false);
		}
		unregister();
		// super.cancel is called rather than this class's cancel, which would abort items and
		// relabel the panel; unregistering first stops further events reaching process.
		super.cancel();
	}
	
	/*
	 * Called when the task is completed. Stops receiving progress updates from
	 * the TaskManager.
	 */
	@Override
	public void done() {
		super.done();
		unregister();
	}
	
	@Override
	public void process(ProgressEvent progressEvent) {
		PhaseTask task = progressEvent != null ? progressEvent.getTask() : null;
		if (task == null) {
			return;
		}
		
		Context2 item = task.getItem();
		if (item != null) {
			// Whether the item was cancelled by this task
			boolean disconnected = this.cancelled.contains(item);
			
			Outcome status = task.getStatus();
			// Only final statuses change the map; any other status leaves the item active but
			// still triggers the progress update and listener below.
			switch (status) {
			case DONE_SUCCESS:
			case DONE_FAIL:
				if (disconnected) {
					// Clean up after a cancelled item
					item.clean();
				} else {
					if (item.folder != null) {
						Path path = item.folder.resolve(STRINGS[0]);
						item.session.files.register(path.toString());
					}
				}
				this.transfers.put(item, status);
				break;
			}
		}
		
		// Progress is the finished share in percent: with 4 items and 1 still active, 100 * 3 / 4
		// gives 75.
		int progress = (int) Math.min(
				(100 * ((double) (this.transfers.size() - countActive()))) / this.transfers.size(), 100);
		setProgress(progress);
		
		if (this.listener != null) {
			this.listener.accept(task);
		}
	}
	
	/**
	 * Creates a single task in the TaskManager and starts a TransferTask that
	 * waits for it.
	 */
	public static BackgroundTask create(int type, String candidate, Capturable model,
			CameraState context, Options request, List<Diagnostics> candidates, Object parentId, Point point,
			CacheDirectory scanner, Directory counter, Path folder, ProgressPanel progressPanel, String foldername, double x, double y, Consumer<PhaseTask> listener) {
		// At most one item is built: if createTask returns null, the TransferTask starts on an
		// empty list and completes without waiting on any item.
		List<Context2> list = new ArrayList<>();
		
		// Create task
		Context2 t = TaskManager.createTask(type, candidate, model, context,
				request, parentId, point, scanner, counter, folder,
				progressPanel, foldername, x, y);
		if (t != null) {
			list.add(t);
		}
		
		// Initialize task
		BackgroundTask task = new TransferTask(list, foldername, progressPanel, listener);
		task.execute();
		return task;
	}
	
	private static final String[] STRINGS;
	
	static {
		// Decode the string table from a length-prefixed blob
		int[] mask = { 107, 111, 33, 87, 26, 91, 111 };
		String[] data = new String[3];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		int chunkLength = 11;
		int position = -1;
		int key = 24;
		// Each chunk is XORed with the key and a cycling seven-entry mask, and the char after it
		// gives the next chunk length.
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
			break;
		}
		STRINGS = data;
	}
}
