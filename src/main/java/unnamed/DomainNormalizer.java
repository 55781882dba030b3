package unnamed;

/** Keeps the network domain a licence ties the program to, as the configuration's domain. */
public final class DomainNormalizer {
    private DomainNormalizer() {
    }

    public static void setDomain(String domain) {
        AppConfig.getInstance().setDomain(domain.trim());
    }
}
