package unnamed;

/** Obfuscator residue: the Marker holder callers test against null; it is never null, so the live branches run. */
public final class MarkerState {

    private static final Marker[] CURRENT = new Marker[0];

    private MarkerState() {
    }

    public static Marker[] current() {
        return CURRENT;
    }
}
