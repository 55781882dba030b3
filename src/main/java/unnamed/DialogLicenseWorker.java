package unnamed;

/** shell */
public class DialogLicenseWorker {
}
