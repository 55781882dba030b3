package unnamed;

import java.net.URL;
import java.nio.file.Path;
import java.util.Date;

/**
 * The Cryptlex licence client, hosted (Cryptlex's own servers) or on-premise (a licence server of the
 * customer's). Cryptlex's client library is not served here, so this handler is a refusing stand-in:
 * it calls no server at all, no licence it is given is ever activated or valid, and every question
 * about a licence answers "none" (no edition, no access, no counters used or allowed).
 */
public enum CryptlexHandler {
    HOSTED,
    ON_PREMISE;

    /** The key last given to activate. */
    private String licenseKey = "";

    /**
     * Sets the handler up for a product id (hosted) or a server's address (on-premise); no server is
     * called, so neither is kept. A fresh setup forgets the key held.
     */
    public void configure(String target, boolean fresh) {
        if (fresh) {
            licenseKey = "";
        }
    }

    /** Sets up the handler and tells the callback when it is done. */
    public void initialize(String target, ProgressCallback callback, boolean fresh) {
        configure(target, fresh);
        if (callback != null) {
            callback.progress(100);
        }
    }

    /** Whether the licence server answers: none is ever called here. */
    public boolean isReachable() {
        return false;
    }

    /** Works without its server (none answers here). */
    public boolean isOffline() {
        return true;
    }

    /** Activates the key on the server: none answers, so it stays unactivated. */
    public void loadLicense(String key) {
        licenseKey = key == null ? "" : key.trim();
    }

    /** An offline activation response file: its signature cannot be checked, so it is refused. */
    public void loadFile(Path file) {
        // nothing is taken from it
    }

    /** Asks the server for the licence's state: none answers, nothing changes. */
    public void sync(boolean trueOnSync) {
        refresh();
    }

    public void refresh() {
        // no server to ask
    }

    /** Asks the server for an access token: none answers. */
    public void requestToken() {
        refresh();
    }

    public void deactivate() {
        licenseKey = "";
    }

    /** Drops what is held locally. */
    public void flush() {
        licenseKey = "";
    }

    public boolean isActivated() {
        return false;
    }

    public boolean isValidLicense() {
        return false;
    }

    public boolean hasAccess() {
        return false;
    }

    public boolean checkAccess(String message, AccessType type) {
        return false;
    }

    public LicenseLevel getLicenseLevel() {
        return LicenseLevel.UNDEFINED;
    }

    public String getEditionCode() {
        return "";
    }

    public String getLicenseName() {
        return "";
    }

    public String getLicenseId() {
        return "";
    }

    /** The key given, as the licence string. */
    public String getLicenseString() {
        return licenseKey;
    }

    public String getLicenseProperty(UserField field) {
        return "";
    }

    public String getValidationStatus() {
        return "";
    }

    public String getActivationStatus() {
        return "";
    }

    public Date getExpiryDate() {
        return null;
    }

    public String getActivationRequest() {
        return "";
    }

    public String getDeactivationRequest() {
        return "";
    }

    public String getEntitlement(String message, Entitlement key) {
        return "";
    }

    /** The portal's address: none is known. */
    public URL getUrl(boolean customerPortal) {
        return null;
    }

    /** A counter the licence allows no use of, none made. */
    public CounterInfo getCounterInfo(String label) {
        return new CounterInfo(label, 0, 0);
    }

    public int getCounter(String label) {
        return 0;
    }

    /** Counters are kept on the server: refused. */
    public boolean setCounter(String label, int value) {
        return false;
    }

    public boolean consumeCounter(String label, int value) {
        return false;
    }
}
