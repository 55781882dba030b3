package unnamed;

/** shell */
public class DialogRetryWorker {
}
