package unnamed;

/**
 * Obfuscator residue tested by LanguageComboBox: its loops run plainly (bounds checked first, stop at
 * the first match) when the markers are set, so they always are.
 */
public class Globals {
    private static final Marker[] markers = new Marker[0];

    public static Marker[] getMarkers() {
        return markers;
    }
}
