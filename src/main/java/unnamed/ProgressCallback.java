package unnamed;

/** shell */
public interface ProgressCallback {
}
