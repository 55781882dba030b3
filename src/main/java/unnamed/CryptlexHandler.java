package unnamed;

/** shell */
public enum CryptlexHandler {
}
