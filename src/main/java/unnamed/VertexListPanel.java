/*
 * Lists the vertices of a Segment context in a three-column table: index, formatted position, and
 * distance from the previous vertex. The constructor rejects contexts of any other value type.
 * createTable sets headers from messages, renderers, widths, a copy menu and a selection listener.
 * refresh collects the layer's vertices and hands them to the static populateTable, which reuses
 * existing rows, resizes the panel to show up to five rows, selects the row given by the count
 * argument and returns the total distance along the vertices.
 */
package unnamed;

import geometry.Point3;
import geometry.Point34;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class VertexListPanel extends AbstractListPanel {
    /**
     * Seven strings filled by the static block from two packed inputs.
     */
    private static final String[] messages;

    static {
        // Decodes two packed inputs: chunk lengths are stored inline, each char is XOR-ed with the input's key and a position mask.
        String[] decoded = new String[7];
        int stringIndex = 0;
        String input = "";
        int length = input.length();
        char delim = 5;
        int startPos = -1;
        int key = 77;
        // Tracks whether the second input is being read; the second input uses its own first chunk
        // length and key.
        boolean secondInput = false;

        while (true) {
            if (input.isEmpty()) { java.util.Arrays.fill(decoded, stringIndex, decoded.length, ""); break; }
            startPos++;
            char[] chars = input.substring(startPos, startPos + delim).toCharArray();
            int index = 0;
            do {
                int multiplier;
                switch (index % 7) {
                    case 0:
                        multiplier = 42;
                        break;
                    case 1:
                        multiplier = 95;
                        break;
                    case 2:
                        multiplier = 117;
                        break;
                    case 3:
                        multiplier = 16;
                        break;
                    case 4:
                        multiplier = 3;
                        break;
                    case 5:
                        multiplier = 59;
                        break;
                    default:
                        multiplier = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ multiplier));
                index++;
            } while (index < chars.length);
            decoded[stringIndex++] = new String(chars).intern();
            // While chars remain, the char after the chunk gives the next chunk length; once the
            // first input is exhausted the loop switches to the second input with chunk length 18
            // and key 52, and the second exhaustion ends it.
            if ((startPos += delim) < length) {
                delim = input.charAt(startPos);
                continue;
            }
            if (secondInput) {
                break;
            }
            input = "";
            length = input.length();
            delim = 18;
            startPos = -1;
            key = 52;
            secondInput = true;
        }
        messages = decoded;
    }

    protected VertexListPanel(PanelContext context) {
        super(context);
        // Only VERTEX_LIST contexts are accepted; any other type fails at construction rather than
        // later in getLayer.
        if (context.getType() != ValueType.VERTEX_LIST) throw new IllegalArgumentException(messages[1]);
    }

    @Override
    protected JTable createTable() {
        JTable table = new JTable();
        String artLabel = Messages.get(messages[6]);
        String unit = LengthUnit.current().getSymbol();
        // The length header joins the translated label, messages[3] and the current unit symbol.
        String lengthLabel = artLabel + messages[3] + unit + "";
        String lx_key = Messages.get(messages[5]);
        // Starts empty with three headers, the first of them empty; populateTable adds the rows
        // later.
        TableModel tableModel = new VertexTableModel(this, new Object[0][], new String[]{"", lengthLabel, lx_key});
        table.setModel(tableModel);
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // The centered renderer applies only to columns the model reports as String; column 2 gets
        // the right-aligned renderer directly.
        table.setDefaultRenderer(String.class, centerRenderer);
        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        table.getColumnModel().getColumn(0).setPreferredWidth(23);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(61);
        table.getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
        // The copy menu fetches vertices by row index through getVertex, which reads the layer at
        // the time of the copy.
        IntFunction<geometry.Locatable> supplier = this::getVertex;
        String optionText = LengthUnit.PIVOT.getSymbol();
        String label = CollectionUtil.formatWith(messages[2], new Object[]{optionText});
        ClipboardMenus.buildTableMenu(table, supplier, label);
        table.getSelectionModel().addListSelectionListener(new VertexSelectionListener(this, null, messages[0], table));
        return table;
    }

    private Point34 getVertex(int index) {
        return VectorFactory.toPoint(getLayer().vertexAt(index, false));
    }

    private Segment getLayer() {
        // Cast without a check: the context must be a Segment, otherwise ClassCastException.
        return ((Segment) getContext());
    }

    @Override
    protected void refresh(ListQuery state) {
        // Any failure is logged with messages[4] and a stack trace, and the table keeps its
        // previous contents.
        try {
            Segment layer = getLayer();
            // The count is passed as the row to select; populateTable selects nothing when it is
            // outside 0 to vertices.size() - 1.
            int count = layer.getCount();
            List<Point34> vertices = layer.getVertices(false);
            // Uses a default Formats when the layer has no options.
            populateTable(table, scrollPane, panel, layer.getWorkspace(), vertices, layer.isClosed(), count, layer.getOptions() != null ? layer.getOptions().getFormatTable() : new Formats());
        } catch (Exception e) {
            Log.logger.error(messages[4] + Log.stackTrace(e));
        }
    }

    public static float populateTable(JTable table, JScrollPane scrollPane, JPanel panel, Workspace scale, List<Point34> vertices, boolean closed, int calibration, Formats units) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
            // A null or empty list returns 0 before any row or size is touched, so existing rows
            // and the panel size stay as they were.
            if (CollectionUtil.isEmpty(vertices)) return 0;

            float calCumulativeDistance = 0; // Cumulative distance between consecutive vertices
            int rowHeight = 20;
            int headerHeight = 34;
            String selectionColumn = CollectionUtil.formatFloat(0f);
            int numVertices = vertices.size();
            // For a closed segment, previous starts at the last vertex, so row 1 shows the closing
            // edge; for an open one, row 1 keeps the formatted 0.
            Point34 last = closed ? vertices.get(numVertices - 1) : null;
            Point34 previous = last;

            // Removes surplus rows from the end downward so indices stay valid, e.g. 8 rows and 5
            // vertices remove rows 7, 6 and 5.
            for (int rowIndex = model.getRowCount() - 1; rowIndex >= numVertices; rowIndex--) {model.removeRow(rowIndex);}
            Session.KeySelection selection = Session.current().getSelection();
            for (int vertexIndex = 0; vertexIndex < numVertices; vertexIndex++) {
                Point34 vertex = vertices.get(vertexIndex);
                // A null vertex writes no row and leaves previous unchanged, so the next vertex is
                // measured from the last non-null one.
                if (vertex == null) continue;
                // Drops the space and unit symbol from the formatted position, since the header
                // already names the unit.
                String xText = ConfigStrings.format(vertex, units.getUnits(), selection).replace(" " + LengthUnit.current().getSymbol(), "");
                String vertexIndexText = String.valueOf(vertexIndex + 1);
                if (previous != null) {
                    float distance = (float)VectorMath.distance((Point3) vertex, (Point3) previous);
                    calCumulativeDistance += distance;
                    // Formats each edge in metres, while the running total sums the raw distances.
                    selectionColumn = CollectionUtil.formatLength(distance, LengthUnit.METRE);
                }
                // Rows beyond the current count are appended; existing rows are overwritten cell
                // by cell to avoid rebuilding the model.
                if (model.getRowCount() <= vertexIndex) {
                    Object[] row = new Object[]{vertexIndexText, xText, selectionColumn};
                    model.addRow(row);
                } else {
                    model.setValueAt(vertexIndexText, vertexIndex, 0);
                    model.setValueAt(xText, vertexIndex, 1);
                    model.setValueAt(selectionColumn, vertexIndex, 2);
                }

                previous = vertex;
        }

        // Height is 34 plus 20 per row for at most five rows, e.g. 3 vertices give 94 pixels and
        // 12 vertices give 134.
        int tableRowCount = Math.min(vertices.size(), 5);

                // Set desired panel size and layout bounds
                int newHeight = headerHeight + tableRowCount * rowHeight;
        Rectangle bounds = panel.getBounds();

        panel.setPreferredSize(new Dimension(bounds.width, newHeight));
        panel.setBounds(bounds.x, bounds.y, bounds.width, newHeight);

            // Resize the scroll pane as well
                scrollPane.setBounds(bounds.x, bounds.y, bounds.width, newHeight);

                // Highlight selected row and scroll into view
                if (calibration >= 0 && calibration < vertices.size()) {
                        // Selects and scrolls to the calibration row; an out-of-range value leaves
                        // the current selection as it is.
                        table.setRowSelectionInterval(calibration, calibration);
        Rectangle cellRect = table.getCellRect(calibration, 0, true);
            cellRect.setLocation(cellRect.x, cellRect.y);
        table.scrollRectToVisible(cellRect);
    }

                // Update parent panel to reflect new size
                panel.updateUI();

                // Includes the closing edge when closed, e.g. a closed 3-4-5 triangle returns 12
                // and the open path A-B-C with edges 3 and 4 returns 7.
                return calCumulativeDistance;
    }

    @Override
    protected ListQuery createFilterState() {
        Segment layer = getLayer();
        if (layer == null) return null;
        // Returns null when there is no layer; otherwise a full-list query over the layer's
        // filters.
        return new ListQuery(ListMode.FULL_LIST, layer.getFilters(false));
    }
}
