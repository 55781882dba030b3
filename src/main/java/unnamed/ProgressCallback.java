package unnamed;

/** Told how far a long step (such as starting the licence handler) has come, in percent. */
public interface ProgressCallback {
    void progress(int percent);
}
