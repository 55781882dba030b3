package unnamed;

/** The outcome of bringing one rule item in line with another ({@link Item#unsupported}): no item supports it. */
public final class SyncResult {

    private SyncResult() {
    }
}
