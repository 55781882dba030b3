package unnamed;

public class VertexAttributes {
    public static final EntryList attributes;
    public static final Class<PageFormat> elementType;
    private static final String[] strings;

    // Unpacks the class's encoded string table, then builds the default attributes.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0006';
        int pos = -1;
        int key = 127;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            key = 107;
            secondPart = true;
        }
        strings = decoded;
        attributes = DataNode.find(defaultAttributes(), 0, PageFormat.class)[0].getAttributes();
        elementType = PageFormat.class;
    }

    public static EntryList defaultAttributes() {
        EntryList options = new EntryList(-1, null);
        options.add(new ValueCodec(AttributeId.COORDS, 12, ValueType
                .XYZ_MM_SIGNED, PageRange.FULL, strings[5]));
        options.add(new ValueCodec(AttributeId.COLOR_IRGB, 4, ValueType.UNSIGNED, PageRange.FULL, strings[7]));
        options.add(new ValueCodec(AttributeId.SOURCE_ID, 4, ValueType.UNSIGNED, PageRange.FULL, strings[12]));
        return options;
    }

    public static EntryList attributesFor(boolean lowResolution, int samplesPerVertex, boolean hasNormals,
                                              int colorSamples) {
        return attributesFor(lowResolution, samplesPerVertex, hasNormals, false, colorSamples);
    }

    public static EntryList attributesFor(boolean lowResolution, int samplesPerVertex, boolean hasNormals,
                                              boolean hasSourceId, int colorSamples) {
        var description = Model.describe();
        Log.logger.debug(strings[1]);
        EntryList attOptions = new EntryList(-1);
        attOptions.add(new ValueCodec(AttributeId.COORDS, 12, ValueType.XYZ_FLOAT_MOTOR,
                PageRange.FULL, strings[8]));
        switch (colorSamples) {
            case 1:
                attOptions.add(new ValueCodec(AttributeId.COLOR_INTENSITY, 1, ValueType.UNSIGNED,
                            PageRange.FULL, strings[2]));
                if (description != null)
                    break;
            case 3:
                attOptions.add(new ValueCodec(AttributeId.COLOR_RGB, 3, ValueType.UNSIGNED,
                        PageRange.FULL, strings[10]));
                if (description != null)
                    break;
            case 4:
                attOptions.add(new ValueCodec(AttributeId.COLOR_IRGB, 4, ValueType.UNSIGNED,
                        PageRange.FULL, strings[4]));
                if (description != null)
                    break;
            default:
                Log.logger.error(strings[3] + colorSamples + strings[9]);
        }
        BuildContext.apply(attOptions, samplesPerVertex);
        if (lowResolution) {
            attOptions.add(new ValueCodec(AttributeId.QUALITY_V1, 1, ValueType.UNSIGNED,
                    PageRange.FULL, strings[6]));
        }

        if (hasNormals) {
            attOptions.add(new ValueCodec(AttributeId.NORMAL, 4, ValueType.GENERIC,
                    PageRange.FULL, strings[0]));
        }

        if (hasSourceId) {
            attOptions.add(new ValueCodec((byte) 0, 4, ValueType.GENERIC,
                    PageRange.FULL, strings[11], null));
        }
        return attOptions;
    }
}
