package unnamed;

/** A holder of mode entries that TimeSlot's describe fills while its mode marker is set. */
public class ModeEntry {
    private static ModeEntry[] entries;

    public static void register(ModeEntry[] value) {
        entries = value;
    }
}
