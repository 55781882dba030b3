package unnamed;

/** shell */
public class LicenseFetchWorker {
}
