package unnamed;

import java.util.List;

/** Picks the colour of a picked shape (null when it has none of its own). */
public class PickerTool extends DrawingTool {

    public PickerTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return List.of(new ColumnSpec(Entry.class, null, null));
    }

    @Override
    public Object buildResult() {
        return ((Entry) items.get(0)).getFill();
    }
}
