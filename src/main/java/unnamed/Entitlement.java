package unnamed;

/**
 * The feature entitlements a Cryptlex licence can carry. The program reads them through
 * {@link CryptlexHandler#getEntitlement}, which refuses every licence here, so none is named.
 */
public enum Entitlement {
}
