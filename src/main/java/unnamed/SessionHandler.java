package unnamed;

import java.util.Map;

/**
 * The other side of an {@link AbstractSession}: told about state changes, receives messages and
 * answers requests.
 */
public interface SessionHandler {

    /** A handler that ignores what it is told and answers no requests. */
    static SessionHandler getDefault() {
        return DefaultHandler.INSTANCE;
    }

    void stateChanged(boolean enabled, boolean active);

    void handleMessage(Map<String, String> message);

    /** Called after pending tasks and messages were flushed. */
    void onFlush();

    /** True if this handler answers requests. */
    boolean isAvailable();

    /** Answers a request by filling the answer. */
    void handleRequest(Map<String, String> request, Config answer);

    /** The handler of {@link #getDefault()}. */
    enum DefaultHandler implements SessionHandler {
        INSTANCE;

        @Override
        public void stateChanged(boolean enabled, boolean active) {
        }

        @Override
        public void handleMessage(Map<String, String> message) {
        }

        @Override
        public void onFlush() {
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public void handleRequest(Map<String, String> request, Config answer) {
        }
    }
}
