package unnamed;

/** Fetches the licence again, this time activating it online, under a wait dialog. */
class DialogRetryWorker extends DialogLicenseWorker {
    DialogRetryWorker(LicenseParser parser, WaitDialog waitDialog) {
        super(parser, waitDialog, true);
    }
}
