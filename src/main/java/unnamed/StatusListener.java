package unnamed;

import java.util.EventListener;

/**
 * Told of the status of a TaskChain (started, progress, finished). The chain calls statusChanged;
 * the windows name the member onStatusChanged, onProgress or onNotice, each name falling through to
 * the next.
 */
public interface StatusListener extends EventListener {
	default void statusChanged(StatusEvent event) {
		onStatusChanged(event);
	}

	default void onStatusChanged(StatusEvent event) {
		onProgress(event);
	}

	default void onProgress(StatusEvent event) {
		onNotice(event);
	}

	default void onNotice(StatusEvent event) {
	}
}
