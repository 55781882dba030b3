package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

/** Fetches the licence of a licence key from the licence server, under a wait dialog. */
class DialogKeyLicenseWorker extends DialogLicenseWorker {
    private final String licenseKey;

    DialogKeyLicenseWorker(LicenseParser parser, WaitDialog waitDialog, String licenseKey) {
        super(parser, waitDialog);
        this.licenseKey = licenseKey;
    }

    @Override
    protected License doInBackground() {
        return LicenseValidator.validateKey(licenseKey);
    }
}
