package unnamed;

import annotations.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The edition of the running licence, told by the licence manager when it changes, and the questions
 * the windows ask about it: viewer only, extended (standard and up) or full (expert and up).
 */
public final class LicenseEvents {
    @NonNull
    private static volatile LicenseLevel current = LicenseLevel.UNDEFINED;

    private LicenseEvents() {
    }

    /** The licence manager's new edition. */
    public static void licenseTypeChanged(LicenseLevel level) {
        record(level);
    }

    /** Makes the given edition the current one. */
    public static void record(LicenseLevel level) {
        current = level == null ? LicenseLevel.UNDEFINED : level;
    }

    @NonNull
    public static LicenseLevel current() {
        return current;
    }

    @NonNull
    public static LicenseLevel getInstance() {
        return current;
    }

    /** A licence is in force. */
    public static boolean isEnabled() {
        return LicenseLevel.isDefined(current);
    }

    /** No licence, or the viewer edition. */
    public static boolean isViewer() {
        return current == LicenseLevel.UNDEFINED || current == LicenseLevel.DISCOVERPLUS;
    }

    /** The standard editions and up. */
    public static boolean isExtended() {
        return !isViewer();
    }

    /** The expert editions and up. */
    public static boolean isFull() {
        return current == LicenseLevel.EXPERT || current == LicenseLevel.EDFAVANCEE || current == LicenseLevel.DISTRIB;
    }

    /** The network domain of this machine (its host name less the first label), or "" if it has none. */
    public static String currentDomain() {
        try {
            String host = InetAddress.getLocalHost().getCanonicalHostName();
            int dot = host.indexOf('.');
            return dot < 0 ? "" : host.substring(dot + 1);
        } catch (UnknownHostException e) {
            return "";
        }
    }
}
