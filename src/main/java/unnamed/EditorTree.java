package unnamed;

import java.util.ArrayList;

/** The 4D window's project table: the session's archives ({@link Session#getRoot()}). */
public class EditorTree extends BaseTree implements Editor {

    private static final long serialVersionUID = 1L;

    private final Session source;

    public EditorTree(Session source, TreeModelData model, String[] columnNames, Config settings, boolean editable,
            int depth, Config renderers, Config widths, ArrayList<Config> hiddenColumns, Config icons) {
        super(model, settings, editable, depth, renderers, widths, hiddenColumns, icons);
        this.source = source;
    }

    @Override
    protected TreeNode3 getRootNode() {
        return source.getRoot();
    }

    /** A new schedule: the document's files closed, as the close button does. */
    public void createNew(MainFrame4 frame) {
        new CloseAction(frame, "", frame).actionPerformed(null);
    }

    /** Schedule files chosen and loaded, as the load button does. */
    public void openFile(MainFrame4 frame) {
        new LoadFileAction(frame, "", frame).actionPerformed(null);
    }

    /** The schedule file written where the user chooses, as the save button does. */
    public void saveFile(MainFrame4 frame) {
        new SaveFileAction(frame, "", frame).actionPerformed(null);
    }

    /** The bar becomes the chart's selected bar (the others are not), and the chart is drawn again. */
    public void editCurve(MainFrame4 frame, CurveSelection curve) {
        for (CurveSelection bar : frame.getController().getCurves().values()) {
            bar.selected = false;
        }
        curve.selected = true;
        frame.repaint();
    }

    /** The entries the bar works on are selected in this table, shown on its tab. */
    public void selectCurve(MainFrame4 frame, CurveSelection curve) {
        selectValues(curve.getEntries().map(ConfigNode.class::cast).toList(), "");
        showSelection();
        showTab(frame);
    }

    /** The entries selected in this table are linked to the bar. */
    @Override
    public void applyCurve(Document3 document, CurveShape curve) {
        for (ConfigNode value : getNodeValues(getSelectedNodes())) {
            if (value instanceof Entry entry) {
                curve.addEntry(entry, true);
            }
        }
    }
}
