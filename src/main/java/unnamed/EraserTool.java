package unnamed;

import java.util.List;

/** Erases a picked shape: it leaves its archive. */
public class EraserTool extends DrawingTool {

    public EraserTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return List.of(new ColumnSpec(Entry.class, null, null));
    }

    /** The shape erased. */
    @Override
    public Object buildResult() {
        Entry shape = (Entry) items.get(0);
        Archive archive = shape.getParent();
        if (archive != null) {
            archive.removeEntry(shape);
        }
        return shape;
    }
}
