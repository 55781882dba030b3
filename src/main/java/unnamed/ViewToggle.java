package unnamed;

import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * A switch put on a tool bar inside a titled border: each change of it is handed to the consumer
 * (the shape-catalog window turns its views on and off with it).
 */
public class ViewToggle extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public ViewToggle(JToolBar toolBar, Border border, boolean selected, Consumer<Boolean> onChange) {
        setSelected(selected);
        setBorder(border);
        setBorderPainted(border != null);
        addItemListener(e -> onChange.accept(isSelected()));
        toolBar.add(this);
    }
}
