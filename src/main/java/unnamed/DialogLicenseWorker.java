package unnamed;

/**
 * A licence fetch shown by a wait dialog, which it closes when done. The dialog is shown modal on the
 * event thread, where the closing runs too, so it cannot be closed before it shows.
 */
class DialogLicenseWorker extends LicenseFetchWorker {
    private final WaitDialog waitDialog;

    DialogLicenseWorker(LicenseParser parser, WaitDialog waitDialog) {
        this(parser, waitDialog, false);
    }

    DialogLicenseWorker(LicenseParser parser, WaitDialog waitDialog, boolean live) {
        super(parser, live);
        this.waitDialog = waitDialog;
    }

    @Override
    protected void done() {
        waitDialog.dispose();
    }
}
