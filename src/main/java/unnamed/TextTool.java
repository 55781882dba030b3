package unnamed;

import java.util.List;

/** Puts a text at a picked point: a labelled point whose text is the tool's. */
public class TextTool extends DrawingTool {

    private String text = "";

    public TextTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    /** The text the next label takes. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return points(1);
    }

    @Override
    public Object buildResult() {
        Segment label = new Segment(null, project());
        label.setPoints(List.of(point(0)));
        label.setLabelText(text);
        return place(label);
    }
}
