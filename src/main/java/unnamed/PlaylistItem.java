/*
 * Holds one playlist entry (a source Column, a label and a MediaType kind) and converts it to and
 * from JSON through JsonConvertible. toJson writes four fields and picks the "type" tag by the
 * runtime class of the source. fromJson reads that tag back to decide how the "source" string
 * becomes a Column, and checks the RecordTableModel2 flag to decide whether to read the label. The
 * static key table supplies the type tags and log messages, and the class initializer fills it
 * before any instance method can run.
 */
package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * One entry of a playlist: a source column, a media kind and a label.
 */
public class PlaylistItem implements JsonConvertible {


    /**
     * Stays null after the no-arg constructor; toString then prints "null", and toJson fails and
     * returns false.
     */
    private Column source;
    private String   label;
    private MediaType kind;

    /**
     * Defaults are set first so that an early false return from fromJson leaves label as "" and
     * kind as NONE. The boolean result of fromJson is ignored here, so a rejected object still
     * yields an instance.
     */
    public PlaylistItem(JsonObject jo)  {
        label = "";
        kind = MediaType.NONE;
        fromJson(jo);
    }

    public PlaylistItem() {
        label = "";
        kind = MediaType.NONE;
    }

    public void setSource(Column source) {
        this.source = source;
    }

    private final static String[] keys;

    // decodes the key table
    static {
        // Holds up to 14 entries; any slot the loop does not reach is filled with "" so that
        // indexing never returns null.
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Sets the length of the first chunk. Each later chunk length is read from the character
        // at the current position, just past the previous chunk.
        char chunkLength = '!';
        int pos = -1;
        outer: while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); keys = decoded; break; }
            int seed = 87;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int key = seed;
                int state;
                if (length <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            // Mode -1 is the first pass with seed 87, and mode 0 is the second
                            // pass with seed 81 over a second packed string with a first chunk
                            // length of 10.
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    // The array is published to keys only after the last chunk of
                                    // the second pass is stored.
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\n';
                                    pos = -1;
                                    break;
                            }
                            seed = 81;
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = chars;
                    int at = index;
                    while (true) {
                        char current = target[at];
                        int mask;
                        // The mask cycles with index % 7. For example, index 8 gives 8 % 7 = 1, so
                        // mask is 121 and the character is XORed with 87 ^ 121 = 46 on the first
                        // pass.
                        switch (index % 7) {
                            case 0:
                                mask = 127;
                                break;
                            case 1:
                                mask = 121;
                                break;
                            case 2:
                                mask = 38;
                                break;
                            case 3:
                                mask = 50;
                                break;
                            case 4:
                                mask = 113;
                                break;
                            case 5:
                                mask = 91;
                                break;
                            default:
                                mask = 98;
                                break;
                        }
                        target[at] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        // Both seeds are nonzero, so this loop always handles exactly one
                        // character and returns control to the length check.
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = key;
                        target = chars;
                        at = key;
                    }
                }
            }
        }
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setKind(MediaType  kind) {
        this.kind = kind;
    }

    public PlaylistItem(@NonNull Column source) {
        label = "";
        kind = MediaType.NONE;
        this.source = source;
    }

    public PlaylistItem(MediaType kind, @NonNull Column source, String label)  {
        this.source = source;
        this.label = label;
        this.kind = kind;
    }

    public Column getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public MediaType getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return source + " " + kind + " " + label;
    }
    // JsonConvertible implementation

    /**
     * @return         true if the entry was written, false on error
     *         */
    @Override
    public boolean toJson(JsonObjectBuilder builder) {

        try {
            // The tag depends on whether the source is a ConfigProperty. A null source makes
            // getSource().toString() throw, and the catch then logs and returns false.
            builder.add("type", getSource() instanceof ConfigProperty ? keys[7] : keys[1])
                    .add("source", getSource().toString())
                    .add("label", getLabel())
                    .add("kind", getKind().name());

        } catch (Exception ignored) {
            Log.logger.error(keys[2]);
            return false;
        }
        return true;
    }

    /**
     * Reads kind, source and label from the given JSON object.
     *
     * @param jo JsonObject to read from
     */
    @Override public boolean fromJson(JsonObject jo) {

        // The flag is read once at the start, so the whole call uses a single value.
        boolean enabled = RecordTableModel2.isEnabled();
        // valueOf throws IllegalArgumentException on an unknown name, and getString throws if the
        // key is missing. Neither is caught here.
        kind = MediaType.valueOf(jo.getString("kind"));

        String uri = jo.getString("source");

        String type = jo.getString("type");
        // This branch resolves the uri as an ItemField constant by name.
        if (type.equals(keys[11])) {
            source = ItemField.valueOf(uri);
            // When the flag is set, source has already been replaced but label keeps its old
            // value, and the method returns false.
            if (enabled) {
                Log.logger.error(keys[0]);
                return false;
            }

            label = jo.getString("label");
        } else if (type.equals(keys[4])) {
            // Passes this item to the RemoteUrl along with the uri. When the flag is set, the
            // source is replaced by an ItemField lookup before returning false.
            source = new RemoteUrl(this, uri);
            if (enabled) {
                source = ItemField.valueOf(uri);
                Log.logger.error(keys[0]);
                return false;
            }

            label = jo.getString("label");
        } else {
            // For an unrecognised type tag, kind has already been updated, while source and label
            // are left unchanged.
            Log.logger.error(keys[0]);
            return false;
        }
        return true;
    }
}
