/*
 * Turns two picked nodes, a Sphere2 and then a Segment as listed by the column specs, into one
 * SegmentSet built from them. The inherited picking flow calls validate on each candidate, and
 * buildResult reads the accepted nodes from the shared nodes list by position. The title, label,
 * column headers and error text come from the strings table filled in the static block.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class SegmentTool extends BaseTool {

    private static final String[] strings;

    public SegmentTool(List<ListItem> items, int buttonMask) {
        super(items, buttonMask);
    }

    public SegmentTool(JToolBar placement, int buttonMask) {
        super(placement, buttonMask);
    }

    public SegmentTool(int buttonMask, List<ButtonFactory> buttons) {
        super(buttonMask, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return CollectionUtil.listOf(
                new ColumnSpec(Sphere2.class, new Messages(strings[2]), strings[4]),
                new ColumnSpec(Segment.class, new Messages(strings[5]), strings[0]));
    }

    @Override
    public Messages getTitle() {
        return new Messages(strings[6]);
    }

    @Override
    public String getLabel() {
        return strings[1];
    }

    @Override
    public boolean validate(Object item) {
        if (!super.validate(item)) return false;
        // When count is 1, the incoming item is cast to Segment, so a non-Segment item here
        // throws; an open segment is logged and refused.
        if ((count == 1) && !((Segment) item).isClosed()) {
            Log.logger.error(strings[3]);
            return false;
        }
        return true;
    }

    @Override
    public Object buildResult() {
        // Expects index 0 to hold the Sphere2 and index 1 the Segment, in pick order; fewer nodes
        // or other types throw here.
        Sphere2 sphere2 = (Sphere2) nodes.get(0);
        SegmentSet segmentSet = SegmentSet.from(sphere2, (Segment) nodes.get(1));
        // A failed build yields an empty SegmentSet array, not null, so callers still get an
        // object, but not always a SegmentSet.
        if (segmentSet == null) return new SegmentSet[0];
        Catalog catalog = Catalog.getDefault();
        // The catalog is tied to the sphere's edge index before refresh, so the refresh runs with
        // that setting in place.
        segmentSet.setCatalog(catalog, sphere2.getEdgeIndex());
        segmentSet.refresh();
        return segmentSet;
    }

    // decodes the string table
    static {
        String[] decoded = new String[7];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 59;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
            pos++;
            // Each chunk is read from just past pos, and its length comes from the character that
            // follows it.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by its position
                // modulo 7.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block is read with another key
            data = "";
            dataLength = data.length();
            chunkLength = '\u001a';
            pos = -1;
            key = 12;
            secondBlock = true;
        }
        strings = decoded;
    }
}
