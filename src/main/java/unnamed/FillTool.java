package unnamed;

import java.awt.Color;
import java.util.List;

/** Fills a picked closed outline: it becomes a solid face of the tool's colour. */
public class FillTool extends DrawingTool {

    private Color color = Color.LIGHT_GRAY;

    public FillTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    /** The colour the next fill takes (as the colour picker gives it). */
    public void setColor(Color color) {
        if (color != null) {
            this.color = color;
        }
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return List.of(new ColumnSpec(Segment.class, null, null));
    }

    @Override
    public boolean validate(Object item) {
        return super.validate(item) && ((Segment) item).isClosed();
    }

    @Override
    public Object buildResult() {
        Segment outline = (Segment) items.get(0);
        outline.solid = true;
        outline.setFill(color, true, false);
        return outline;
    }
}
