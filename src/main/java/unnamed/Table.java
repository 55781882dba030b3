/*
 * Builds a table description from an XML element: the record count, a file offset and one
 * SampleDecoder per child element of the first prototype element, kept in column order alongside
 * their names. Rows and samples are filled by handing one Filter per column, with the column index
 * matching the filter index. Iteration opens a RowIterator on the Archive2 context's stream, and
 * reading problems produce an empty iterator instead of an exception. A static block builds the
 * message table used in the error paths and reads the assertion setting.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements Iterable<Row> {

    /**
     * Column names in the same order as variables, so index i names variables[i].
     */
    protected final List<String> names;

    final Archive2 context;

    final SampleDecoder[] variables;

    /**
     * Shared sample row built once in the constructor; createSample returns a fresh ValueRow
     * instead.
     */
    public final ValueRow sample;

    int recordLength;

    long total;

    long step;

    public Table(Archive2 context, Element node) throws IOException {
        this.context = context;
        this.step = Long.parseLong(node.getAttribute("fileOffset"));
        this.total = Long.parseLong(node.getAttribute("recordCount"));
        // Expects at least one prototype element; only its direct element children become columns,
        // while text and comment nodes are skipped.
        Element varsNode = (Element) node.getElementsByTagName("prototype").item(0);
        NodeList varNodes = varsNode.getChildNodes();
        if (varNodes == null) {
            throw new IOException(strings[9]);
        } else {
            ArrayList<Node> varElements = new ArrayList<Node>(varNodes.getLength());
            for (int i = 0; i < varNodes.getLength(); i++) {
                Node n = varNodes.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    varElements.add(n);
                }
            }
            int n = varElements.size();
            names = new ArrayList<String>(n);
            this.variables = new SampleDecoder[n];
            for (int i = 0; i < n; i++) {
                SampleDecoder var = new SampleDecoder((Element) varElements.get(i));
                this.variables[i] = var;
                names.add(var.nodeName);
            }
        }
        sample = new ValueRow(this);
        // Two, plus the length of the joined names, plus seven per column; for a single column
        // named "x" this gives 2 + 1 + 7 = 10.
        this.recordLength = 2 + String.join(strings[1], names).length() + getColumnCount() * 7;
    }

    public ValueRow createSample(Filter[] filters) throws IOException {
        return fillSample(new ValueRow(this), filters);
    }

    public ValueRow fillSample(ValueRow target, Filter[] filters) throws IOException {
        // These checks run only when assertions are enabled for Archive2; otherwise a short
        // filters array fails later with an index error, and a longer one writes past values.
        if (!assertionsDisabled && filters.length != variables.length) {
            throw new AssertionError(strings[10]);
        }
        for (int i = 0; i < filters.length; i++) {
            Filter f = filters[i];
            if (!assertionsDisabled && !f.isValid()) {
                throw new AssertionError(strings[6] + names.get(i) + strings[8] + f.getPosition() + strings[3]);
            }
            Number value = f.getValue();
            target.values[i] = value;
        }
        return target;
    }

    /**
     * Row creation fills values through fillRow, which also sets the row's count.
     */
    public Row createRow(int offset, Filter[] filters) throws IOException {
        Row target = new Row(this, offset);
        fillRow(target, filters);
        return target;
    }

    private int fillRow(Row target, Filter[] filters) throws IOException {
        if (!assertionsDisabled && filters.length != variables.length) {
            throw new AssertionError(strings[7]);
        }
        int n = target.length;
        // Each filter writes into its column's buffer between 0 and n and returns how far it
        // filled. For example, with length 100, if the first filter returns 60, then n becomes 60
        // and later filters must reach 60 or an IOException is thrown.
        for (int i = 0; i < variables.length; i++) {
            Filter f = filters[i];
            int next = f.apply(target.values[i], 0, n);
            // only the first column may shorten the row; later ones must fill it
            if (next < n) {
                if (i == 0) {
                    n = next;
                } else {
                    throw new IOException(strings[2]);
                }
            }
        }
        target.count = n;
        return n;
    }

    public long getTotal() {
        return total;
    }

    public int getColumnCount() {
        return variables.length;
    }

    public boolean hasName(String name) {
        return names.indexOf(name) != -1;
    }

    /**
     * Any IOException from opening the stream is logged and replaced by an EmptyIterator, so
     * callers never see the failure.
     */
    public Iterator<Row> rowsFrom(int offset) {
        try {
            return new RowIterator(context.getStream(), Table.this, context.source.parser).startAt(offset);
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
            return new EmptyIterator(Table.this);
        }
    }

    @Override
    public Iterator<Row> iterator() {
        // Starts from Archive2.defaultMode, used here as the start offset.
        return rowsFrom(Archive2.defaultMode);
    }

    private static final String[] strings;

    static final boolean assertionsDisabled;

    static {
        String[] decoded = new String[11];
        int count = 0;
        // two packed literals, each a run of length-prefixed chunks
        String packed = "";
        int packedLength = packed.length();
        // Each chunk's length is read from the character just before it, and this value is the
        // length of the first chunk.
        char chunkLength = '\t';
        int pos = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 2;
                    break;
                }
                // Each character is XORed with the key combined with one of seven masks cycling by
                // position.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first literal runs out, decoding switches once to the second literal with
            // a new first-chunk length and key, then stops.
            packed = "";
            packedLength = packed.length();
            chunkLength = '=';
            pos = -1;
            key = 108;
            secondPart = true;
        }
        strings = decoded;
        assertionsDisabled = !Archive2.class.desiredAssertionStatus();
    }

}
