package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public abstract class AbstractSession {

	protected SessionHandler getHandler() {
		return this.handler;
	}

	private final List<Runnable> pendingTasks = new LinkedList<>();
	private final List<Map<String, String>> pendingResults = new LinkedList<>();
	private final Map<String, CompletableFuture<Map<String, String>>> pendingFutures = new HashMap<>();
	protected SessionHandler handler;
	private boolean wasEnabled;
	private boolean wasActive;
	private static final String[] messageStrings;

	static {
		final String[] decoded = new String[4];
		int count = 0;
		// two encoded blocks of length-prefixed segments, each with its own key
		String str = "";
		int strLength = "".length();
		char segmentLength = '\f';
		int i = -1;
		int key = 51;
		boolean secondBlock = false;
		while (true) {
			if (str.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			i++;
			char[] chars = str.substring(i, i + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 91;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			i += segmentLength;
			if (i < strLength) {
				segmentLength = str.charAt(i);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			str = "";
			strLength = "".length();
			segmentLength = '\f';
			i = -1;
			key = 88;
		}
		messageStrings = decoded;
	}

	/**
	 * Constructor, which delegates to {@link #AbstractSession(SessionHandler)} with parameter value:
	 * {@code SessionHandler.getDefault()}
	 */
	public AbstractSession() {
		this(SessionHandler.getDefault());
	}

	/**
	 * Initializes session with given {@code SessionHandler} implementation
	 *
	 * @param handler handler that is told about state changes and receives messages
	 * @see #setHandler(SessionHandler)
	 */
	public AbstractSession(SessionHandler handler) {
		setHandler(handler);
	}

	/**
	 * Sets the {@code SessionHandler} implementation and flushes pending work
	 *
	 * @param handler handler that is told about state changes and receives messages
	 */
	public void setHandler(SessionHandler handler) {
		this.handler = handler;
		flush();
	}

	/**
	 * Tells the handler about the current enabled and active state
	 *
	 * @param force {@code true} to always notify, {@code false} to only notify when
	 *              the state changed.
	 */
	protected void updateState(boolean force) {
		boolean changed = false;

		if (isEnabled() != wasEnabled) {
			wasEnabled = isEnabled();
			changed = true;
		}
		if (isActive() != wasActive) {
			wasActive = isActive();
			changed = true;
		}

		if (handler != null && (force || changed)) {
			handler.stateChanged(isEnabled(), isActive());
		}
	}

	/**
	 * When active, runs the pending tasks (if enabled) and hands the stored messages
	 * to the handler
	 */
	protected void flush() {
		if (isActive()) {
			synchronized (this.pendingTasks) {
				if (this.isEnabled()) {
					this.pendingTasks.forEach(Runnable::run);
					this.pendingTasks.clear();
				}
			}
			synchronized (this.pendingResults) {
				if (handler != null) {
					this.pendingResults.forEach(handler::handleMessage);
					this.pendingResults.clear();
				}
			}
			if (handler != null) {
				handler.onFlush();
			}
		}
		updateState(true);
	}

	/**
	 * Completes the future registered under the given key with the response,
	 * or completes it exceptionally when the response carries an error
	 *
	 * @param requestType key of the request to which these are the results
	 * @param results     results of request
	 */
	public void onResponse(String requestType, Map<String, String> results) {
		CompletableFuture<Map<String, String>> future;
		synchronized (this.pendingFutures) {
			future = this.pendingFutures.get(requestType);
		}
		if (future != null && !future.isDone()) {
			if (results.containsKey(messageStrings[2])) {
				future.completeExceptionally(new TimeoutException(results.get(messageStrings[0])));
			} else {
				future.complete(results);
			}
		}
	}

	/**
	 * Passes the message to the handler, or stores it until a handler is set
	 *
	 * @param message message to process
	 */
	public void send(Map<String, String> message) {
		if (this.handler != null) {
			this.handler.handleMessage(message);
		} else {
			//store message for later processing
			synchronized (this.pendingResults) {
				this.pendingResults.add(message);
			}
		}
	}

	/**
	 * Lets the handler answer the message on a new thread and passes the answer to
	 * {@link #notifyListener(String, Map)}; without an available handler, an error
	 * answer is passed instead.
	 *
	 * @param type	the command-type as string.
	 * @param params the parameters to send as map.
	 */
	public void dispatch(final String type, final Map<String, String> params) {
		if (this.handler != null && this.handler.isAvailable()) {
			new Thread(() -> {
				try {
					Config answer = new Config();
					AbstractSession.this.handler.handleRequest(params, answer);
					Map<String, String> map = answer.stringMap();

					if (isEnabled())
						notifyListener(type, map);
				} catch (Throwable t) {
					Log.v.error(Log.describe(t));
				}
			}).start();
		} else if (isEnabled()) {
			Map<String, String> map = new HashMap<>();
			map.put(messageStrings[1], messageStrings[3]);
			notifyListener(type, map);
		}
	}

	/**
	 *
	 * Adds given task into pending task list if session is not enabled, otherwise registers
	 * a completable future for it under its key
	 *
	 * @param message  message for other side
	 * @param callback callback to execute after the answer arrives
	 * @return completable future that completes after the callback ran
	 * @see CompletableFuture
	 */
	public CompletableFuture<Void> request(Map<String, String> message, Consumer<Map<String, String>> callback) {
		CompletableFuture<Map<String, String>> future = new CompletableFuture<>();

		if (!this.isEnabled()) {
			// collect tasks to perform when connected
			synchronized (this.pendingTasks) {
				this.pendingTasks.add(() -> AbstractSession.this.request(message, future::complete));
			}
		} else {
			synchronized (this.pendingFutures) {
				String key = buildKey(message);
				this.pendingFutures.put(key, future);
			}
		}

		return future.thenAccept(callback);
	}

	public abstract boolean isEnabled();

	protected abstract boolean isReady();

	public abstract boolean isActive();

	/**
	 * Opens the session's connection
	 *
	 * @throws Exception something went wrong
	 */
	public abstract void connect() throws Exception;

	/**
	 * Sets the session mode
	 *
	 * @param mode the mode to set
	 * @throws Exception something went wrong
	 */
	public abstract void setMode(int mode) throws Exception;

	public abstract boolean isValid(Map<String, String> message);

	public abstract String buildKey(Map<String, String> message);

	public abstract void notifyListener(String key, Map<String, String> result);

}
