package unnamed;

/** shell */
public class DialogKeyLicenseWorker {
}
