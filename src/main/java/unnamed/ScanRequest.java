package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * A point of interest waiting for its scan: the store it is inserted into, completed once the scan
 * import dialog closes, with whether the scan was opened in the workspace.
 */
public class ScanRequest extends CompletableFuture<Boolean> {

    private final String storeId;

    public ScanRequest(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    /** Answers the request once it is closed: whether the scan was opened. */
    public void complete(boolean opened, boolean closed) {
        if (closed) complete(opened);
    }
}
