package unnamed;

/** Told of a job's progress: the part done (0..1, null while it cannot be told) and a text (null: unchanged). */
@FunctionalInterface
public interface ProgressListener {

    void accept(Float progress, String text);
}
