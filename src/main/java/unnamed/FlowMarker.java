package unnamed;

/** Obfuscator residue: a holder set only in dead branches. */
public final class FlowMarker {

    private static FlowMarker[] markers;

    private FlowMarker() {
    }

    public static void setMarkers(FlowMarker[] value) {
        markers = value;
    }
}
